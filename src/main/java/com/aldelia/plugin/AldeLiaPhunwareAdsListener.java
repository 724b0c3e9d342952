/*
 * Forwards ad lifecycle events, each tagged with the ad's name, to matching static native methods.
 * Each public method wraps its arguments in a Runnable and passes it to AldeLia.runOnGLThread
 * instead of calling native code directly. No state is kept between calls, and each native method
 * receives exactly the values passed in.
 */
package com.aldelia.plugin;

/**
 * Bridges ad events to native code; every callback is queued onto the GL thread with
 * AldeLia.runOnGLThread rather than calling native code from the ad SDK's thread.
 */
public class AldeLiaPhunwareAdsListener {
    
    public String bannerName;
    public String interstitialName;
    public String videoName;
    public String rewardName;
    public String pageName;

    /**
     * Parameters are final because the anonymous Runnable captures them. The values are those at
     * call time, delivered later on the GL thread.
     */
    public void adLoaded(final String name) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeAdLoaded(name);
            }
        });
    }

    /**
     * errorCode and errorMsg pass through unchanged, so the native side gets the ad SDK's own code
     * and text.
     */
    public void adFailed(final String name, final int errorCode, final String errorMsg) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeAdFailed(name, errorCode, errorMsg);
            }
        });
    }
    
    public void adDidPresent(final String name) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeAdDidPresent(name);
            }
        });
    }
    
    public void adDidDismiss(final String name) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeAdDidDismiss(name);
            }
        });
    }

    public void willLeaveApp(final String name) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeWillLeaveApp(name);
            }
        });
    }
    
    /**
     * customDataJsonString is forwarded as a raw string with no parsing here, so malformed JSON
     * reaches native code as is.
     */
    public void reward(final String name, final float amount, final String tag, final int remainingViews, final String customDataJsonString) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeReward(name, amount, tag, remainingViews, customDataJsonString);
            }
        });
    }
    
    /**
     * Reports a new remaining-views count for the named ad without a reward event.
     */
    public void setRemainingViews(final String name, final int remainingViews) {
        AldeLia.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSetRemainingViews(name, remainingViews);
            }
        });
    }
    
    /**
     * These are implemented in native code, and calling one before its library is linked throws
     * UnsatisfiedLinkError.
     */
    private static native void nativeAdLoaded(String name);
    private static native void nativeAdFailed(String name, int errorCode, String errorMessage);
    private static native void nativeAdDidPresent(String name);
    private static native void nativeAdDidDismiss(String name);
    private static native void nativeWillLeaveApp(String name);
    private static native void nativeReward(String name, float amount, String tag, int remainingViews, String customDataJsonString);
    private static native void nativeSetRemainingViews(String name, int remainingViews);
}
