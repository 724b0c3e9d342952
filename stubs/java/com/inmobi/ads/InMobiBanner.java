/*
 * Stand-in for the InMobi SDK's banner, a View in the activity's layout. It serves no ad: load()
 * reports success once the SDK is initialised, and failure before. Each setter keeps and logs
 * what it gets.
 */
package com.inmobi.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

public class InMobiBanner extends View {

    public enum AnimationType { ANIMATION_OFF, ANIMATION_ALPHA, ROTATE_HORIZONTAL_AXIS, ROTATE_VERTICAL_AXIS }

    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);
        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);
        void onAdDisplayed(InMobiBanner banner);
        void onAdDismissed(InMobiBanner banner);
        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);
        void onUserLeftApplication(InMobiBanner banner);
        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }

    /** What each setter got, by the setter's name; "placementId" holds the id. */
    public final Map<String, Object> settings = new HashMap<>();
    private BannerAdListener mListener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        keep("placementId", placementId);
    }

    public void setListener(BannerAdListener listener) {
        mListener = listener;
    }

    public void load() {
        keep("load", InMobiSdk.isInitialized());
        if (InMobiSdk.isInitialized()) {
            mListener.onAdLoadSucceeded(this);
        } else {
            mListener.onAdLoadFailed(this, new InMobiAdRequestStatus("SDK not initialised"));
        }
    }

    public void disableHardwareAcceleration() { keep("disableHardwareAcceleration", true); }

    public void setAnimationType(AnimationType type) { keep("setAnimationType", type); }

    public void setEnableAutoRefresh(boolean enabled) { keep("setEnableAutoRefresh", enabled); }

    public void setExtras(Map<String, String> extras) { keep("setExtras", extras); }

    public void setKeywords(String keywords) { keep("setKeywords", keywords); }

    public void setRefreshInterval(int seconds) { keep("setRefreshInterval", seconds); }

    private void keep(String name, Object value) {
        settings.put(name, value);
        Log.i("InMobiBanner", name + ": " + value);
    }
}
