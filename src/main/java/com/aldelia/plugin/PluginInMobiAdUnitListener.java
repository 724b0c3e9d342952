/*
 * Turns InMobi banner and interstitial callbacks into notifications on the ad unit given to the
 * constructor, labelling each with the ad type "BANNER" or "INTERSTITIAL". Every handler that
 * reports anything wraps its calls in a Runnable handed to AldeLia.runOnGLThread, so notifications
 * reach the unit only through that helper. Load results set availability and report LOADED or
 * LOAD_FAILED; display, click and dismiss report AD_STARTED, CLICKED and AD_ENDED; and a reward
 * completion reports REWARD_ENDED followed by a reward. A dismiss also asks the unit to load the
 * next ad, so the unit must be a PluginInMobi.
 */
package com.aldelia.plugin;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.aldelia.reflect.AdActionType;

import java.util.Map;

public class PluginInMobiAdUnitListener extends AldeLiaInMobiListener {
    /**
     * The unit must not be null, because every posted Runnable calls it, and both dismiss handlers
     * also cast it to PluginInMobi.
     */
    public PluginInMobiAdUnitListener(AbstractAdUnit own) {
        _unit = own;
    }

    public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                _unit.notifyAvailability(true, "BANNER");
                _unit.notifyPlayAdResult("BANNER", AdActionType.LOADED, null);
            }
        });
    }

    /**
     * Availability is cleared before LOAD_FAILED is reported, the same order the success path
     * uses; the request status is not passed on to the unit.
     */
    public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                _unit.notifyAvailability(false, "BANNER");
                _unit.notifyPlayAdResult("BANNER", AdActionType.LOAD_FAILED, null);
            }
        });
    }

    public void onAdDisplayed(InMobiBanner inMobiBanner) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                _unit.notifyPlayAdResult("BANNER", AdActionType.AD_STARTED, null);
            }
        });
    }

    public void onAdDismissed(InMobiBanner inMobiBanner) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // After AD_ENDED, the unit is cast to PluginInMobi and loadBanner is called, so a
                // new banner is requested once the current one is dismissed; with any other
                // AbstractAdUnit the cast throws ClassCastException inside the Runnable.
                _unit.notifyPlayAdResult("BANNER", AdActionType.AD_ENDED, null);
                ((PluginInMobi)_unit).loadBanner();
            }
        });
    }

    public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> extra) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                _unit.notifyPlayAdResult("BANNER", AdActionType.CLICKED, null);
            }
        });
    }

    /**
     * Leaving the application sends no notification to the unit.
     */
    public void onUserLeftApplication(InMobiBanner inMobiBanner) {
    }

    /**
     * The rewards map is not read: every completion is reported as a reward of 1.0f with the flag
     * true, after REWARD_ENDED.
     */
    public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> rewards) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                _unit.notifyPlayAdResult("BANNER", AdActionType.REWARD_ENDED, null);
                _unit.notifyRewardResult("BANNER", 1.0f, true);
            }
        });
    }

    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> rewards) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                _unit.notifyPlayAdResult("INTERSTITIAL", AdActionType.REWARD_ENDED, null);
                _unit.notifyRewardResult("INTERSTITIAL", 1.0f, true);
            }
        });
    }

    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                _unit.notifyPlayAdResult("INTERSTITIAL", AdActionType.AD_STARTED, null);
            }
        });
    }

    /**
     * Mirrors the banner dismiss, but the reload calls loadInterstitial with an empty string, and
     * it depends on the same PluginInMobi cast.
     */
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                _unit.notifyPlayAdResult("INTERSTITIAL", AdActionType.AD_ENDED, null);
                ((PluginInMobi)_unit).loadInterstitial("");
            }
        });
    }

    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> extra) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                _unit.notifyPlayAdResult("INTERSTITIAL", AdActionType.CLICKED, null);
            }
        });
    }

    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // As for the banner, availability is set before LOADED is reported.
                _unit.notifyAvailability(true, "INTERSTITIAL");
                _unit.notifyPlayAdResult("INTERSTITIAL", AdActionType.LOADED, null);
            }
        });
    }

    /**
     * Here LOAD_FAILED is reported before availability is cleared, the reverse of the order in the
     * banner failure handler.
     */
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                _unit.notifyPlayAdResult("INTERSTITIAL", AdActionType.LOAD_FAILED, null);
                _unit.notifyAvailability(false, "INTERSTITIAL");
            }
        });
    }

    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
    }

    /**
     * Assigned only in the constructor and shared by every posted Runnable.
     */
    private AbstractAdUnit _unit;
}
