package com.aldelia.plugin;

import com.aldelia.reflect.AdActionType;

/**
 * Forwards AppTracker's module callbacks to the owning ad unit as availability, play-result and
 * reward notifications, posted to the GL thread. The ad type is the placement name.
 */
public class PluginLeadBoltAdUnitListener extends AldeLiaLeadBoltListener {
    /**
     * Every notification from this listener goes to this one unit.
     */
    public PluginLeadBoltAdUnitListener(AbstractAdUnit own) {
        _unit = own;
    }

    public void onModuleCached(final String placement) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Availability is sent before LOADED, so native code already sees the unit
                // available when told that it loaded.
                _unit.notifyAvailability(true, placement);
                _unit.notifyPlayAdResult(placement, AdActionType.LOADED, null);
            }
        });
    }

    public void onModuleFailed(final String placement, String error, boolean isCache) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // This is the reverse of the caching order: LOAD_FAILED goes first, then
                // availability false.
                _unit.notifyPlayAdResult(placement, AdActionType.LOAD_FAILED, null);
                _unit.notifyAvailability(false, placement);
            }
        });
    }

    /**
     * A module is loaded when it is shown. Its placement names the reward of the media that it
     * plays, whose callback carries none.
     */
    public void onModuleLoaded(final String placement) {
        // This is set on the calling thread before posting, so a later onMediaFinished can read
        // this placement even if this runnable has not run yet.
        _shown = placement;
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                _unit.notifyPlayAdResult(placement, AdActionType.AD_STARTED, null);
            }
        });
    }

    public void onModuleClosed(final String placement) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                _unit.notifyPlayAdResult(placement, AdActionType.AD_ENDED, null);
            }
        });
    }

    public void onModuleClicked(final String placement) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                _unit.notifyPlayAdResult(placement, AdActionType.CLICKED, null);
            }
        });
    }

    public void onMediaFinished(final boolean viewCompleted) {
        // The placement is read now, because a later onModuleLoaded may replace _shown before the
        // posted runnable runs. It is null if no module has loaded yet.
        final String placement = _shown;
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                _unit.notifyPlayAdResult(placement, AdActionType.REWARD_ENDED, null);
                // The amount is always 1. viewCompleted decides only whether the reward succeeded.
                _unit.notifyRewardResult(placement, 1.0f, viewCompleted);
            }
        });
    }

    private AbstractAdUnit _unit;
    private String _shown;
}
