/*
 * Stand-in for the InMobi SDK's interstitial. It serves no ad: load() reports success once the
 * SDK is initialised, and failure before; it is then ready, and show() reports it displayed, then
 * dismissed. Each setter keeps and logs what it gets.
 */
package com.inmobi.ads;

import android.content.Context;
import android.util.Log;

import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial {

    public interface InterstitialAdListener {
        void onAdLoadSucceeded(InMobiInterstitial interstitial);
        void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status);
        void onAdDisplayed(InMobiInterstitial interstitial);
        void onAdDismissed(InMobiInterstitial interstitial);
        void onAdInteraction(InMobiInterstitial interstitial, Map<Object, Object> params);
        void onUserLeftApplication(InMobiInterstitial interstitial);
        void onAdRewardActionCompleted(InMobiInterstitial interstitial, Map<Object, Object> rewards);
    }

    /** What each setter got, by the setter's name; "placementId" holds the id. */
    public final Map<String, Object> settings = new HashMap<>();
    private final InterstitialAdListener mListener;
    private boolean mReady;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
        mListener = listener;
        keep("placementId", placementId);
    }

    public void load() {
        keep("load", InMobiSdk.isInitialized());
        mReady = InMobiSdk.isInitialized();
        if (mReady) {
            mListener.onAdLoadSucceeded(this);
        } else {
            mListener.onAdLoadFailed(this, new InMobiAdRequestStatus("SDK not initialised"));
        }
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        keep("show", mReady);
        if (mReady) {
            mReady = false;
            mListener.onAdDisplayed(this);
            mListener.onAdDismissed(this);
        }
    }

    /**
     * Here the animation ids are only recorded before show(); the InMobi SDK plays them as the ad
     * enters and leaves.
     */
    public void show(int enterAnimationResourceId, int exitAnimationResourceId) {
        keep("animations", enterAnimationResourceId + "," + exitAnimationResourceId);
        show();
    }

    public void disableHardwareAcceleration() { keep("disableHardwareAcceleration", true); }

    public void setExtras(Map<String, String> extras) { keep("setExtras", extras); }

    public void setKeywords(String keywords) { keep("setKeywords", keywords); }

    private void keep(String name, Object value) {
        settings.put(name, value);
        Log.i("InMobiInterstitial", name + ": " + value);
    }
}
