package com.aldelia.reflect;

/**
 * What happened to an ad, as an ad unit reports it to the game with notifyPlayAdResult.
 */
public enum AdActionType {
    /**
     * The names go to native code as text, so renaming a constant changes what native code
     * receives.
     */
    LOADED,
    LOAD_FAILED,
    AD_STARTED,
    AD_ENDED,
    CLICKED,
    REWARD_ENDED
}
