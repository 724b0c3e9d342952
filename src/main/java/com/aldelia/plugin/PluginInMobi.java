/*
 * Connects a host ad framework to the InMobi SDK. It reads an ad-unit JSON config, sets up one
 * banner and any number of named interstitials, and forwards targeting, loading and display calls
 * to the SDK. configure() must run first: it installs the ad-unit listener, parses the config
 * through nativeInit() into mBannerAd and mInterstitialInfoMap, stores the config for later type
 * lookups, and preloads an interstitial. After that, play(), available() and hide() route by
 * location: a location whose configured type is "banner" drives the single InMobiBanner, and any
 * other location is treated as an interstitial name. Interstitial objects are created on first use
 * and cached per name in mInterstitialMap, and most SDK calls are posted to the main thread.
 */
package com.aldelia.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginInMobi extends AbstractAdUnit implements PluginListener {

    /**
     * Log tag passed to every AldeliaLog.e call in this class.
     */
    private static final String TAG = "InMobi";

    private String          mAccountID;
    /**
     * Raw extras string from getExtras(), kept so each interstitial created later in
     * getInterstitial() gets the same extras as the banner.
     */
    private String          mExtras;
    private Context         mContext;
    /**
     * Stays null until the posted runnable in nativeInit() builds it, and also when no banner id
     * is configured or building fails; every banner method checks for null and does nothing in
     * that case.
     */
    private InMobiBanner    mBanner;
    /**
     * Banner settings from the config; constructed empty so its string fields are "" rather than
     * null before parsing.
     */
    private AdInfo          mBannerAd;
    /**
     * Cache of SDK interstitial objects keyed by AdInfo.name, created lazily by
     * getInterstitial(AdInfo).
     */
    private Map<String, InMobiInterstitial> mInterstitialMap;
    /**
     * Holds the single interstitial of the flat config format; the versioned format builds a fresh
     * AdInfo per entry instead.
     */
    private AdInfo          mInterstitialAd;
    private AldeLiaInMobiListener mListener;
    /**
     * Interstitial settings keyed by the ad name from the config; this map is the lookup source
     * for every name-based interstitial call.
     */
    private Map<String,AdInfo>  mInterstitialInfoMap;

    /**
     * Debug hook called by the lookup code; its body is empty, so the messages built for it go
     * nowhere.
     */
    private void LogD(final String msg)
    {
    }

    public PluginInMobi(Context context)
    {
        super(context);
        mContext = context;
        mBannerAd = new AdInfo();
        mInterstitialAd = new AdInfo();
    }

    /**
     * The listener is set before nativeInit() so that nativeInit() keeps it instead of installing
     * the fallback listener. The config is stored only after parsing, and typeForLocation() reads
     * it later. The return value of nativeInit() is not checked here.
     */
    public void configure(JSON config)
    {
        super.configure(config);
        mListener = new PluginInMobiAdUnitListener(this);
        nativeInit(config, getExtras());
        _adunit_config = config;

        // An empty name makes getAdInfo() pick the first entry of mInterstitialInfoMap, so one
        // interstitial starts loading as soon as configuration ends.
        loadInterstitial("");
    }

    /**
     * Returns false without touching the SDK when the config is null, the account id is empty, or
     * neither a banner id nor any interstitial is configured. Otherwise it starts the SDK, builds
     * and loads the banner on the main thread, and returns true. Because that work is posted, true
     * only means the setup was accepted, not that the banner exists yet.
     */
    public boolean nativeInit(JSON config, String extras) {
        if (config == null) {
            AldeliaLog.e(TAG, "config json is null");
            return false;
        }
        mAccountID = config.get("account_id").getStringValue();
        if (mAccountID.length() == 0) {
            AldeliaLog.e(TAG, "account missing");
            return false;
        }
        mExtras = extras;

        mInterstitialInfoMap = new HashMap<>();
        // Without a "version" key the flat format is read: one banner id and one interstitial id,
        // and no alignment, so the banner falls back to top-centre. The flat interstitial goes
        // into mInterstitialInfoMap as "INTERSTITIAL", the entry that play() plays.
        if (config.get("version").isNull()) {
            mBannerAd.ID = config.get("banner_placement_id").getStringValue();
            mInterstitialAd.ID = config.get("interstitial_placement_id").getStringValue();
            if (mInterstitialAd.ID.length() != 0) {
                mInterstitialAd.name = "INTERSTITIAL";
                mInterstitialInfoMap.put(mInterstitialAd.name, mInterstitialAd);
            }

            mBannerAd.width = config.get("banner_w").getIntValue();
            mBannerAd.height = config.get("banner_h").getIntValue();
        } else {
            // Versioned format: each entry under "ads" is keyed by its ad name and carries type,
            // id, alignment, width and height. The type is compared without regard to case.
            final Map<String, JSON> ads = config.get("ads").getObjectElements();
            for (Map.Entry<String, JSON> entry : ads.entrySet()) {
                final String key = entry.getKey();
                final JSON value = entry.getValue();
                if ("banner".equalsIgnoreCase(value.get("type").getStringValue())) {
                    // Only one banner is kept, so a later "banner" entry overwrites the fields of
                    // an earlier one.
                    mBannerAd.name = key;
                    mBannerAd.type = value.get("type").getStringValue();
                    mBannerAd.ID = value.get("id").getStringValue();
                    mBannerAd.alignment = value.get("alignment").getStringValue();
                    mBannerAd.width = value.get("width").getIntValue();
                    mBannerAd.height = value.get("height").getIntValue();
                    continue;
                }
                if ("interstitial".equalsIgnoreCase(value.get("type").getStringValue())) {
                    AdInfo adInfo = new AdInfo();
                    adInfo.name = key;
                    adInfo.type = value.get("type").getStringValue();
                    adInfo.ID = value.get("id").getStringValue();
                    adInfo.alignment = value.get("alignment").getStringValue();
                    adInfo.width = value.get("width").getIntValue();
                    adInfo.height = value.get("height").getIntValue();
                    // A repeated name would replace the earlier entry, but JSON object keys are
                    // unique, so each name appears at most once here.
                    mInterstitialInfoMap.put(adInfo.name, adInfo);
                    continue;
                }
                // Entries of any other type are logged and skipped; they do not stop parsing.
                AldeliaLog.e(TAG, "invalid ad type");
            }
        }

        LogD("interstitial info map");
        for (String key : mInterstitialInfoMap.keySet()) {
            LogD("interstitial info map:" + key + " " +mInterstitialInfoMap.get(key).name);
        }

        // Both formats put their interstitials into mInterstitialInfoMap, so it counts them all.
        if( mBannerAd.ID.length() == 0 && mInterstitialInfoMap.isEmpty() ) {
            AldeliaLog.e(TAG, "both banner placement id and interstitial placement id are none, at least provide one");
            return false;
        }

        // init() only posts InMobiSdk.init, so the SDK is not yet initialised when this method
        // returns.
        init(mAccountID);

        // Fallback for callers that reach nativeInit() without going through configure(), which
        // would leave no listener for the banner and interstitials.
        if( mListener == null ) {
            mListener = new PluginInMobiListener();
        }

        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Both the numeric parse of the banner id and the cast of the context to Activity
                // can throw. Either failure is logged, mBanner may stay null, and the banner calls
                // then do nothing.
                try {
                    if( mBannerAd.ID != null && mBannerAd.ID.length() != 0 ) {
                        mBanner = new InMobiBanner(mContext, Long.parseLong(mBannerAd.ID));
                        mBanner.setListener(mListener);

                        addToRootView((Activity) mContext, mBanner);
                        // setBannerExtras() posts another runnable, so the extras are applied
                        // after the load() call below rather than before it.
                        setBannerExtras(extras);

                        mBanner.load();
                    }
                } catch (Exception e) {
                    AldeliaLog.e(TAG, e.toString());
                }
            }
        });

        return true;
    }

    /**
     * Plain holder for one ad's config values; the constructor sets the strings to "" so length
     * checks and equalsIgnoreCase calls never see null.
     */
    private class AdInfo {
        String name;
        String type;
        String ID;
        String alignment;
        int width;
        int height;

        AdInfo() {
            name = "";
            type = "";
            ID = "";
            alignment = "";
        }
    }

    /**
     * Returns the config entry for a name, or null if none exists. A null or empty name returns
     * the first entry the HashMap iterates, which is unordered, so the entry chosen is only
     * certain when exactly one interstitial is configured. An empty map yields null.
     */
    private AdInfo getAdInfo(String name) {
        LogD("getAdInfo:" + name);
        AdInfo info = null;
        if (name != null && name.length() != 0) {
            info = mInterstitialInfoMap.get(name);
        } else {
            for (String key : mInterstitialInfoMap.keySet()) {
                info = mInterstitialInfoMap.get(key);
                break;
            }
        }

        return info;
    }

    /**
     * Lazily creates and caches one InMobiInterstitial per ad name, so repeated calls reuse the
     * same object and keep its loaded state. Long.parseLong throws NumberFormatException for a
     * non-numeric id; the caller's try/catch, where one exists, handles it.
     */
    private InMobiInterstitial getInterstitial(AdInfo adInfo) {
        if (mInterstitialMap == null) {
            mInterstitialMap = new HashMap<>();
        }

        InMobiInterstitial inter = mInterstitialMap.get(adInfo.name);
        if (inter == null) {
            LogD("not found:" + adInfo.name + " " + adInfo.ID);
            inter = new InMobiInterstitial(mContext, Long.parseLong(adInfo.ID), mListener);
            mInterstitialMap.put(adInfo.name, inter);
            // The object is already cached at this point, so the posted setInterstitialExtras()
            // finds it by name instead of creating a second one.
            setInterstitialExtras(mExtras, adInfo.name);
        } else {
            LogD("found:" + adInfo.name);
        }
        return inter;
    }

    /**
     * Name-based entry point used by every public interstitial method; returns null when the name
     * is not configured.
     */
    private InMobiInterstitial getInterstitial(String name) {
        final AdInfo adInfo = getAdInfo(name);
        if (adInfo == null) {
            return null;
        }
        return getInterstitial(adInfo);
    }

    /**
     * Wraps the banner in a full-screen RelativeLayout added on top of the activity's content,
     * then places it with rules chosen from mBannerAd.alignment. The layout params are in pixels.
     */
    private void addToRootView(Activity activity, View bannerAd) {
        int w = mBannerAd.width;
        int h = mBannerAd.height;
        // A width or height below 1 means "unset": with width 0 and height 0 on a 1080-pixel-wide
        // display, the banner becomes 1080 by 50 pixels.
        if( w < 1 ) {
            w = activity.getWindowManager().getDefaultDisplay().getWidth();
        }
        if( h < 1 ) {
            h = 50;
        }
        RelativeLayout layout = new RelativeLayout(activity);
        activity.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        if( "top".equalsIgnoreCase(mBannerAd.alignment) ) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if( "bottom".equalsIgnoreCase(mBannerAd.alignment) ) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if( "right".equalsIgnoreCase(mBannerAd.alignment) ) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else if( "left".equalsIgnoreCase(mBannerAd.alignment) ) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else if( "center".equalsIgnoreCase(mBannerAd.alignment) ) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if( "top_left".equalsIgnoreCase(mBannerAd.alignment) || "left_top".equalsIgnoreCase(mBannerAd.alignment) ) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if( "top_right".equalsIgnoreCase(mBannerAd.alignment) || "right_top".equalsIgnoreCase(mBannerAd.alignment) ) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if( "bottom_left".equalsIgnoreCase(mBannerAd.alignment) || "left_bottom".equalsIgnoreCase(mBannerAd.alignment) ) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if( "bottom_right".equalsIgnoreCase(mBannerAd.alignment) || "right_bottom".equalsIgnoreCase(mBannerAd.alignment) ) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        layout.addView(bannerAd, params);
        // Keeps the overlay layout from taking focus away from the activity's own views.
        layout.setFocusable(false);
    }

    /**
     * Maps the integer through int2Idtype, where 0 is SESSION and any other value is LOGIN.
     */
    public void addIdType(final int t, final String v) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.addIdType(int2Idtype(t), v);
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the other SDK calls in this class.
     */
    public String getVersion() {
        return InMobiSdk.getVersion();
    }

    /**
     * InMobiSdk calls in this class go through AldeLia.runOnMainThread rather than running on the
     * caller's thread.
     */
    public void init(final String accountId) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.init(mContext, accountId);
            }
        });
    }

    /**
     * Uses the same integer mapping as addIdType().
     */
    public void removeIdType(final int type) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.removeIdType(int2Idtype(type));
            }
        });
    }

    public void setAge(final int age) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.setAge(age);
            }
        });
    }

    /**
     * The integer is mapped by int2AgeGroup, so 1 to 6 select the groups in order and any other
     * value means ABOVE_55.
     */
    public void setAgeGroup(final int group) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.setAgeGroup(int2AgeGroup(group));
            }
        });

    }

    public void setAreaCode(final String areaCode) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.setAreaCode(areaCode);
            }
        });

    }

    public void setEducation(final int education){
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.setEducation(int2Edu(education));
            }
        });

    }

    public void setEthnicity(final int ethnicity){
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.setEthnicity(int2Eth(ethnicity));
            }
        });

    }

    public void setGender(final int gender){
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.setGender(int2Gender(gender));
            }
        });

    }

    public void setHouseHoldIncome(final int houseHoldIncome) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.setHouseHoldIncome(int2House(houseHoldIncome));
            }
        });
    }

    public void setIncome(final int income) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.setIncome(income);
            }
        });
    }

    public void setInterests(final String interests) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.setInterests(interests);
            }
        });
    }

    public void setLanguage(final String language) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.setLanguage(language);
            }
        });
    }

    /**
     * A new Location is built from the two coordinates; GPS_PROVIDER only serves as its provider
     * label.
     */
    public void setLocation(final double latitude, final double longitude) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Location loc = new Location(LocationManager.GPS_PROVIDER);
                loc.setLatitude(latitude);
                loc.setLongitude(longitude);
                InMobiSdk.setLocation(loc);
            }
        });

    }

    public void setLocationWithCityStateCountry(final String city, final String state, final String country) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.setLocationWithCityStateCountry(city, state, country);
            }
        });

    }

    public void setLogLevel(final int logLevel) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.setLogLevel(int2LogLevel(logLevel));
            }
        });

    }

    public void setNationality(final String nationality) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.setNationality(nationality);
            }
        });

    }

    public void setPostalCode(final String postalCode) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.setPostalCode(postalCode);
            }
        });

    }

    public void setYearOfBirth(final int yearOfBirth) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiSdk.setYearOfBirth(yearOfBirth);
            }
        });
    }

    /**
     * Has no effect if called before the banner has been built or if building failed.
     */
    public void disableHardwareAccelerationForBanner() {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(mBanner != null) {
                    mBanner.disableHardwareAcceleration();
                }
            }
        });
    }

    /**
     * Shows the banner again after hideBanner() and requests a fresh ad. Any exception from the
     * SDK is logged rather than thrown.
     */
    public void loadBanner() {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(mBanner != null) {
                    try {
                        mBanner.setVisibility(View.VISIBLE);
                        mBanner.load();
                    } catch (Exception e) {
                        AldeliaLog.e(TAG, e.toString());
                    }
                }
            }
        });

    }

    /**
     * The null check has an empty body, so focus changes have no effect.
     */
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if( mBanner == null ) {
        }
    }

    public void setBannerAnimationType(final int animationType) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(mBanner != null) {
                    mBanner.setAnimationType(int2Animation(animationType));
                }
            }
        });

    }

    public void setEnableAutoRefresh(final boolean enabled) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mBanner != null) {
                    mBanner.setEnableAutoRefresh(enabled);
                }
            }
        });
    }

    /**
     * The extras string must be a JSON object; if parsing fails, string2Map() returns null and
     * null is passed to setExtras.
     */
    public void setBannerExtras(final String extras) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(mBanner != null) {
                    mBanner.setExtras(string2Map(extras));
                }
            }
        });

    }

    public void setBannerKeywords(final String keywords) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(mBanner != null) {
                    mBanner.setKeywords(keywords);
                }
            }
        });
    }

    public void setBannerRefreshInterval(final int refreshInterval) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(mBanner != null) {
                    mBanner.setRefreshInterval(refreshInterval);
                }
            }
        });

    }

    /**
     * Implemented in native code; the result is the extras string that configure() passes to
     * nativeInit().
     */
    public static native String getExtras();

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {

    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Always returns false.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Returns false for every request without inspecting it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    // AbstractAdUnit

    public boolean play(String location, JSON options) {
        // Returns true for a banner location, whether or not a banner was built, and true for an
        // interstitial only when it is ready. A true result means the show was posted, because
        // showInterstitial() runs later on the main thread. Unknown names, interstitials that are
        // not ready, and exceptions all return false.
        try {
            if (isBanner(location)) {
                loadBanner();
                return true;
            }

            // If the name is configured but has never been loaded, this creates the cached object,
            // which is not ready yet, so the call returns false.
            InMobiInterstitial inter = getInterstitial(location);
            if (inter == null) {
                return false;
            }
            if (inter.isReady()) {
                showInterstitial(location);
                return true;
            }
        } catch (Exception e) {
            AldeliaLog.e(TAG, "Error showing ad %s%s.", location, options != null ? " with options" : "");
        }

        return false;
    }


    public void play() {
        // Flat-format configs register their interstitial under "INTERSTITIAL". A versioned config
        // only matches if one of its ads is named that.
        play("INTERSTITIAL", null);
    }

    public String identify() {
        return "Unit 1.0";
    }

    public String getId() {
        return "InMobi";
    }

    /**
     * Banner locations always report true. An interstitial reports isReady(), and false when the
     * name is unknown or the status check throws.
     */
    public boolean available(String location) {
        if (!isBanner(location)) {
            InMobiInterstitial inter = getInterstitial(location);
            if (inter == null) {
                return false;
            }
            try {
                return inter.isReady();
            } catch (Exception e) {
                AldeliaLog.e(TAG, "Error getting status for interstitial '%s'", location);
                return false;
            }
        }
        return true;
    }

    /**
     * The zone is ignored; the single banner is hidden whatever value is passed.
     */
    public void hide(String zone) {
        hideBanner();
    }

    public void hideBanner() {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(mBanner != null) {
                    // GONE removes the banner from layout, so it takes up no space; loadBanner()
                    // sets it back to VISIBLE.
                    mBanner.setVisibility(View.GONE);
                }
            }
        });
    }

    public void disableHardwareAccelerationForInterstitial(final String name) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final InMobiInterstitial inter = getInterstitial(name);
                if (inter != null) {
                    inter.disableHardwareAcceleration();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, and unlike available() it does not catch exceptions from lookup
     * or isReady().
     */
    public boolean isInterstitialReady(String name) {
        InMobiInterstitial inter = getInterstitial(name);
        return inter == null ? false : inter.isReady();
    }

    /**
     * An empty name loads the same fallback entry that getAdInfo() picks. Exceptions, such as a
     * non-numeric id during creation, are logged and not rethrown.
     */
    public void loadInterstitial(final String name) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    InMobiInterstitial inter = getInterstitial(name);
                    if (inter != null) {
                        inter.load();
                    }
                } catch (Exception e) {
                    AldeliaLog.e(TAG, e.toString());
                }
            }
        });

    }

    /**
     * Called from getInterstitial(AdInfo) for each new interstitial, and may also be called
     * directly to replace its extras.
     */
    public void setInterstitialExtras(final String extras, final String name) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiInterstitial inter = getInterstitial(name);
                if(inter != null) {
                    inter.setExtras(string2Map(extras));
                }
            }
        });
    }

    public void setInterstitialKeywords(final String keywords, final String name) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiInterstitial inter = getInterstitial(name);
                if(inter != null) {
                    inter.setKeywords(keywords);
                }
            }
        });

    }

    public void showInterstitial(final String name) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiInterstitial inter = getInterstitial(name);
                if(inter != null) {
                    inter.show();
                }
            }
        });
    }

    /**
     * Both animation values are passed to the SDK as resource ids for the enter and exit
     * transitions.
     */
    public void showInterstitial(final int enterAnimationResourceId, final int exitAnimationResourceId, final String name) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InMobiInterstitial inter = getInterstitial(name);
                if(inter != null) {
                    inter.show(enterAnimationResourceId, exitAnimationResourceId);
                }
            }
        });

    }

    /**
     * A location counts as a banner only when the stored config lists it under "ads" with type
     * "banner", ignoring case.
     */
    public boolean isBanner(String location) {
        return (typeForLocation(location).equalsIgnoreCase("banner"));

    }

    /**
     * Looks up ads.<location>.type in the config stored by configure(). Any exception during the
     * lookup is swallowed and "" is returned, so flat-format configs and unknown locations are
     * never treated as banners.
     */
    public String typeForLocation(String location) {
        String s = "";
        try {
            s = _adunit_config.get("ads").get(location).get("type").getStringValue();
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Flattens one level of a JSON object into string pairs: {"a":1,"b":"x"} becomes a→"1", b→"x",
     * and a nested object becomes its JSON text. Returns null when the text is not a JSON object.
     */
    private Map<String, String> string2Map(String jsonString) {
        JSONObject json = null;
        Map<String, String> kvMap = null;
        try {
            json = new JSONObject(jsonString);
            Iterator<String> keyIter = json.keys();
            kvMap = new HashMap<String, String>();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                String value = json.get(key).toString();
                kvMap.put(key, value);
            }
        } catch (JSONException e) {
            kvMap = null;
        }
        return kvMap;
    }

    /**
     * Any value other than 0 falls through to LOGIN.
     */
    private InMobiSdk.ImIdType int2Idtype(int i) {
        switch (i) {
            case 0:
                return InMobiSdk.ImIdType.SESSION;
            case 1:
            default:
                return InMobiSdk.ImIdType.LOGIN;
        }
    }

    /**
     * Values outside 1 to 5, including 0 and negatives, fall through to ABOVE_55.
     */
    private InMobiSdk.AgeGroup int2AgeGroup(int i) {
        switch (i) {
            case 1:
                return InMobiSdk.AgeGroup.BELOW_18;
            case 2:
                return InMobiSdk.AgeGroup.BETWEEN_18_AND_20;
            case 3:
                return InMobiSdk.AgeGroup.BETWEEN_21_AND_24;
            case 4:
                return InMobiSdk.AgeGroup.BETWEEN_25_AND_34;
            case 5:
                return InMobiSdk.AgeGroup.BETWEEN_35_AND_54;
            case 6:
            default:
                return InMobiSdk.AgeGroup.ABOVE_55;
        }
    }

    /**
     * Values other than 1 and 2 mean POST_GRADUATE_OR_ABOVE.
     */
    private InMobiSdk.Education int2Edu(int i) {
        switch (i) {
            case 1:
                return InMobiSdk.Education.HIGH_SCHOOL_OR_LESS;
            case 2:
                return InMobiSdk.Education.COLLEGE_OR_GRADUATE;
            case 3:
            default:
                return InMobiSdk.Education.POST_GRADUATE_OR_ABOVE;
        }
    }

    /**
     * Any value outside 1 to 4 maps to OTHER.
     */
    private InMobiSdk.Ethnicity int2Eth(int i) {
        switch (i) {
            case 1:
                return InMobiSdk.Ethnicity.HISPANIC;
            case 2:
                return InMobiSdk.Ethnicity.CAUCASIAN;
            case 3:
                return InMobiSdk.Ethnicity.ASIAN;
            case 4:
                return InMobiSdk.Ethnicity.AFRICAN_AMERICAN;
            case 5:
            default:
                return InMobiSdk.Ethnicity.OTHER;
        }
    }

    /**
     * Only 1 selects MALE; 0 and every other value give FEMALE.
     */
    private InMobiSdk.Gender int2Gender(int i) {
        switch (i) {
            case 1:
                return InMobiSdk.Gender.MALE;
            case 0:
            default:
                return InMobiSdk.Gender.FEMALE;
        }
    }

    /**
     * Codes 1 to 10 step up through the income brackets in order; any other code gives
     * ABOVE_USD_150K.
     */
    private InMobiSdk.HouseHoldIncome int2House(int i) {
        switch (i) {
            case 1:
                return InMobiSdk.HouseHoldIncome.BELOW_USD_5K;
            case 2:
                return InMobiSdk.HouseHoldIncome.BETWEEN_USD_5K_AND_10K;
            case 3:
                return InMobiSdk.HouseHoldIncome.BETWEEN_USD_10K_AND_15K;
            case 4:
                return InMobiSdk.HouseHoldIncome.BETWEEN_USD_15K_AND_20K;
            case 5:
                return InMobiSdk.HouseHoldIncome.BETWEEN_USD_20K_AND_25K;
            case 6:
                return InMobiSdk.HouseHoldIncome.BETWEEN_USD_25K_AND_50K;
            case 7:
                return InMobiSdk.HouseHoldIncome.BETWEEN_USD_50K_AND_75K;
            case 8:
                return InMobiSdk.HouseHoldIncome.BETWEEN_USD_75K_AND_100K;
            case 9:
                return InMobiSdk.HouseHoldIncome.BETWEEN_USD_100K_AND_150K;
            case 10:
            default:
                return InMobiSdk.HouseHoldIncome.ABOVE_USD_150K;
        }
    }

    /**
     * 0 turns logging off and 1 logs errors only; any other value, including negatives, selects
     * DEBUG.
     */
    private InMobiSdk.LogLevel int2LogLevel(int i) {
        switch (i) {
            case 0:
                return InMobiSdk.LogLevel.NONE;
            case 1:
                return InMobiSdk.LogLevel.ERROR;
            case 2:
            default:
                return InMobiSdk.LogLevel.DEBUG;
        }
    }

    /**
     * Codes 0 to 2 pick the listed animations; any other code gives ROTATE_VERTICAL_AXIS.
     */
    private InMobiBanner.AnimationType int2Animation(int i) {
        switch (i) {
            case 0:
                return InMobiBanner.AnimationType.ANIMATION_OFF;
            case 1:
                return InMobiBanner.AnimationType.ANIMATION_ALPHA;
            case 2:
                return InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS;
            case 3:
            default:
                return InMobiBanner.AnimationType.ROTATE_VERTICAL_AXIS;
        }
    }

}
