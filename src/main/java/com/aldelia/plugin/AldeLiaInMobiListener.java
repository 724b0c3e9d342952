package com.aldelia.plugin;

import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;

/**
 * One object serves as both the banner and the interstitial listener.
 */
public abstract class AldeLiaInMobiListener
        implements InMobiBanner.BannerAdListener, InMobiInterstitial.InterstitialAdListener {
}
