/*
 * Forwards each InMobi banner and interstitial callback to native code as a PluginInMobiEvent,
 * emitted under the name "PluginInMobiEvent". Each handler builds its event straight away, on the
 * thread that delivers the callback; only the NativeBridge.emit call is deferred into a Runnable
 * given to AldeLia.runOnGLThread. Failure events carry the InMobiAdRequestStatus object itself,
 * while interaction and reward events carry their extra map flattened to a JSON string by
 * map2json. Unlike PluginInMobiAdUnitListener, it also reports a user leaving the application, and
 * it starts no reloads.
 */
package com.aldelia.plugin;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.aldelia.jnibridge.NativeBridge;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginInMobiListener extends AldeLiaInMobiListener {
    public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
        final PluginInMobiEvent event = new PluginInMobiEvent(PluginInMobiEvent.EventType.bannerDidFinishLoading);
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeBridge.emit("PluginInMobiEvent", event);
            }
        });
    }

    public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
        // The status object is passed to the event as it is; this code neither reads nor copies
        // its contents.
        final PluginInMobiEvent event = new PluginInMobiEvent(PluginInMobiEvent.EventType.bannerDidFailToLoadWithError, inMobiAdRequestStatus);
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeBridge.emit("PluginInMobiEvent", event);
            }
        });
    }

    public void onAdDisplayed(InMobiBanner inMobiBanner) {
        final PluginInMobiEvent event = new PluginInMobiEvent(PluginInMobiEvent.EventType.bannerDidPresentScreen);
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeBridge.emit("PluginInMobiEvent", event);
            }
        });
    }

    public void onAdDismissed(InMobiBanner inMobiBanner) {
        final PluginInMobiEvent event = new PluginInMobiEvent(PluginInMobiEvent.EventType.bannerDidDismissScreen);
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeBridge.emit("PluginInMobiEvent", event);
            }
        });
    }

    public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> extra) {
        // The map is turned into a string before posting, so the emitted text is fixed at callback
        // time; a null map becomes "{}".
        final String json = map2json(extra).toString();
        final PluginInMobiEvent event = new PluginInMobiEvent(PluginInMobiEvent.EventType.bannerDidInteractWithParams, json);
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeBridge.emit("PluginInMobiEvent", event);
            }
        });
    }

    public void onUserLeftApplication(InMobiBanner inMobiBanner) {
        final PluginInMobiEvent event = new PluginInMobiEvent(PluginInMobiEvent.EventType.userWillLeaveApplicationFromBanner);
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeBridge.emit("PluginInMobiEvent", event);
            }
        });
    }

    /**
     * The rewards travel only as JSON text; for example a map {coins=10} is sent as
     * {"coins":"10"}. No amount is derived here, unlike the fixed 1.0f reward in the ad-unit
     * listener.
     */
    public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> rewards) {
        final String json = map2json(rewards).toString();
        final PluginInMobiEvent event = new PluginInMobiEvent(PluginInMobiEvent.EventType.bannerRewardActionCompletedWithRewards, json);
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeBridge.emit("PluginInMobiEvent", event);
            }
        });
    }

    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> rewards) {
        final String json = map2json(rewards).toString();
        final PluginInMobiEvent event = new PluginInMobiEvent(PluginInMobiEvent.EventType.interstitialRewardActionCompletedWithRewards, json);
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeBridge.emit("PluginInMobiEvent", event);
            }
        });
    }

    /**
     * Interstitial handlers follow the same pattern as the banner ones and differ only in the
     * event type they pass.
     */
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        final PluginInMobiEvent event = new PluginInMobiEvent(PluginInMobiEvent.EventType.interstitialDidPresent);
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeBridge.emit("PluginInMobiEvent", event);
            }
        });
    }

    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        final PluginInMobiEvent event = new PluginInMobiEvent(PluginInMobiEvent.EventType.interstitialDidDismiss);
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeBridge.emit("PluginInMobiEvent", event);
            }
        });
    }

    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> extra) {
        final String json = map2json(extra).toString();
        final PluginInMobiEvent event = new PluginInMobiEvent(PluginInMobiEvent.EventType.interstitialDidInteractWithParams, json);
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeBridge.emit("PluginInMobiEvent", event);
            }
        });
    }

    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        final PluginInMobiEvent event = new PluginInMobiEvent(PluginInMobiEvent.EventType.interstitialDidFinishLoading);
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeBridge.emit("PluginInMobiEvent", event);
            }
        });
    }

    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        final PluginInMobiEvent event = new PluginInMobiEvent(PluginInMobiEvent.EventType.interstitialDidFailToLoadWithError, inMobiAdRequestStatus);
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeBridge.emit("PluginInMobiEvent", event);
            }
        });
    }

    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        final PluginInMobiEvent event = new PluginInMobiEvent(PluginInMobiEvent.EventType.userWillLeaveApplicationFromInterstitial);
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeBridge.emit("PluginInMobiEvent", event);
            }
        });
    }

    /**
     * Builds a flat JSON object from the toString forms of each key and value, so numbers and
     * nested values arrive as strings: {level=3} gives {"level":"3"}. A null map returns an empty
     * object rather than null, which keeps the toString() calls in the handlers from failing.
     */
    private JSONObject map2json(Map<Object, Object> map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }

        // If two keys have the same toString, the later put replaces the earlier one, so that
        // entry appears only once in the result.
        for (Object k : map.keySet()) {
            try {
                // A null key or null value throws NullPointerException here, and the JSONException
                // catch does not handle it; a JSONException drops only that entry, and the loop
                // goes on.
                json.put(k.toString(), map.get(k).toString());
            }
            catch (JSONException e) {
                // nop
            }
        }

        return json;
    }

}
