package com.aldelia.plugin;

import android.content.Context;

import com.aldelia.reflect.AdActionType;

/**
 * The base of every ad unit: it keeps the unit's config and hands availability, play results and
 * rewards to the game's native code, each with the unit's id.
 */
public abstract class AbstractAdUnit {

    /**
     * Null until configure is called, because the constructor stores nothing.
     */
    protected JSON _adunit_config;

    public AbstractAdUnit(Context context) {
    }

    public void configure(JSON config) {
        _adunit_config = config;
    }

    /**
     * This id is the first argument of every native notification below.
     */
    public abstract String getId();

    public void notifyAvailability(boolean available, String adType) {
        nativeNotifyAvailability(getId(), available, adType);
    }

    public void notifyPlayAdResult(String adType, AdActionType result, String extra) {
        // The result is sent as its enum name, so renaming an AdActionType constant changes what
        // native code receives.
        nativeNotifyPlayAdResult(getId(), adType, result.name(), extra);
    }

    public void notifyRewardResult(String adType, float amount, boolean success) {
        nativeNotifyRewardResult(getId(), adType, amount, success);
    }

    private static native void nativeNotifyAvailability(String unitId, boolean available, String adType);
    private static native void nativeNotifyPlayAdResult(String unitId, String adType, String result, String extra);
    private static native void nativeNotifyRewardResult(String unitId, String adType, float amount, boolean success);
}
