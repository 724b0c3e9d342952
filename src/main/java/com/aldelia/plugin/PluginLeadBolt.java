/*
 * Exposes the LeadBolt AppTracker SDK as an ad unit. configure reads an API key and a set of named
 * placements, registers a listener and starts an AppTracker session. Most public methods forward
 * to AppTracker with the stored context, wrapping the call in a Runnable passed to
 * AldeLia.runOnMainThread. Placement keys from callers are mapped through mADsMap to the names
 * AppTracker expects, and a null or empty key falls back to whichever entry the map's iterator
 * yields first. The ad-unit hooks available, play and cacheControl reuse isAdReady, loadModule and
 * loadModuleToCache, while onResume and onPause call AppTracker directly.
 */
package com.aldelia.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.apptracker.android.track.AppTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The class has been designed mainly as a proxy. The relevant method calls have been passed to
 * leadbolt.
 */
public class PluginLeadBolt extends AbstractAdUnit implements PluginListener {

    /**
     * Tag for the Log.d messages nativeInit writes when it rejects a configuration.
     */
    private static final String PLUGIN_LOG_TAG = "PluginLeadBolt";

    ////////////////////////////////////////////////////////////////////////////////
    ///// Variables
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Map created to store the placements and the ad units.
     */
    private Map<String, String> mADsMap = new HashMap<String, String>();

    /**
     * application context.
     */
    private Context mContext;

    /**
     * AppTracker module listener.
     */
    private AldeLiaLeadBoltListener mListener;

    ////////////////////////////////////////////////////////////////////////////////
    ///// Constructor
    ////////////////////////////////////////////////////////////////////////////////
    public PluginLeadBolt(Context context) {
        // The context is kept in mContext because nearly every AppTracker call below takes it.
        super(context);
        mContext = context;
    }

    ////////////////////////////////////////////////////////////////////////////////
    ///// Methods for communication with native code
    ////////////////////////////////////////////////////////////////////////////////

    public void configure(JSON cfg) {
        // The base configure runs first, then nativeInit parses and applies the same JSON;
        // nativeInit's boolean result is ignored, so a rejected config is still stored in
        // _adunit_config.
        super.configure(cfg);
        nativeInit(cfg);
        _adunit_config = cfg;
    }

    /**
     * Returns true only when config is non-null and its "api_key" string is non-empty; only then
     * does it fill mADsMap, register the listener, set the framework and start a session.
     * Otherwise it only logs and returns false.
     */
    public boolean nativeInit(JSON config) {
        // return result status. True if some action successfully performed.
        boolean result = false;

        if (config == null) {
            Log.d(PLUGIN_LOG_TAG, "config json is null");
        } else {
            String account = config.get("api_key").getStringValue();
            if (account.length() == 0) {
                Log.d(PLUGIN_LOG_TAG, "account missing");
            } else {
                // loop through the configuration key value pairs.
                Map<String, JSON> adPlacements = config.get("ads").getObjectElements();
                // Each key of "ads" is the placement key that callers pass, and its "name" field
                // is the AppTracker placement name; for example "ads":{"home":{"name":"inapp"}}
                // maps home to inapp. The map is not cleared first, so a repeated call adds
                // entries and overwrites a repeated key with the newer name.
                for (Map.Entry<String, JSON> adPlacementEntry : adPlacements.entrySet()) {
                    String adPlacementName = adPlacementEntry.getKey();
                    JSON adPlacement = adPlacementEntry.getValue();
                    String adName = adPlacement.get("name").getStringValue();
                    mADsMap.put(adPlacementName, adName);
                }
                // Now we need to set the callback listener
                mListener = new PluginLeadBoltAdUnitListener(this);

                // mListener is read when the Runnable runs, not when it is posted, so the listener
                // registered is whatever the field holds at that moment.
                AldeLia.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        AppTracker.setModuleListener(mListener);
                    }
                });

                // The framework is set directly on the calling thread here, not through the public
                // setFramework, which would post it.
                AppTracker.setFramework("cocos2dx");
                startSession(account);
                // result becomes true once the session start has been posted, not when AppTracker
                // confirms that the session began.
                result = true;
            }

        }

        return result;

    }

    /**
     * The key is captured as a final parameter so that the posted Runnable can pass it, together
     * with mContext, to AppTracker.startSession.
     */
    public void startSession(final String apiKey) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.startSession(mContext, apiKey);
            }
        });
    }

    public void closeSession() {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.closeSession(mContext, false);
            }
        });
    }

    public void sync() {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.sync(mContext);
            }
        });
    }

    /**
     * The event overloads differ only in which optional amount, notes, tId and instant flag they
     * pass; each posts the matching AppTracker.event call with mContext.
     */
    public void event(final String goalId) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.event(mContext, goalId);
            }
        });
    }

    public void event(final String goalId, final boolean instant) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.event(mContext, goalId, instant);
            }
        });
    }

    public void event(final String goalId, final float amount) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.event(mContext, goalId, amount);
            }
        });
    }

    public void event(final String goalId, final float amount, final boolean instant) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.event(mContext, goalId, amount, instant);
            }
        });
    }

    public void event(final String goalId, final float amount, final String notes) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.event(mContext, goalId, amount, notes);
            }
        });
    }

    public void event(final String goalId, final float amount, final String notes,
            final boolean instant) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.event(mContext, goalId, amount, notes, instant);
            }
        });
    }

    public void event(final String goalId, final String notes) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.event(mContext, goalId, notes);
            }
        });
    }

    public void event(final String goalId, final String notes, final boolean instant) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.event(mContext, goalId, notes, instant);
            }
        });
    }

    public void event(final String goalId, final String notes, final String tId) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.event(mContext, goalId, notes, tId);
            }
        });
    }

    public void event(final String goalId, final String notes, final String tId,
            final boolean instant) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.event(mContext, goalId, notes, tId, instant);
            }
        });
    }

    /**
     * The transaction overloads likewise forward the order id, amount and currency code, plus
     * optional notes and instant flag, to AppTracker.transaction.
     */
    public void transaction(final String orderId, final float amount, final String currencyCode) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.transaction(mContext, orderId, amount, currencyCode);
            }
        });
    }

    public void transaction(final String orderId, final float amount, final String currencyCode,
            final boolean instant) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.transaction(mContext, orderId, amount, currencyCode, instant);
            }
        });
    }

    public void transaction(final String orderId, final float amount, final String currencyCode,
            final String notes) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.transaction(mContext, orderId, amount, currencyCode, notes);
            }
        });
    }

    public void transaction(final String orderId, final float amount, final String currencyCode,
            final String notes, final boolean instant) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.transaction(mContext, orderId, amount, currencyCode, notes, instant);
            }
        });
    }

    /**
     * The key is resolved inside the Runnable, so mADsMap is read when the posted code runs; an
     * unknown key resolves to null, and nothing is loaded and no error is reported.
     */
    public void loadModule(final String placement) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String placementName = getPlacement(placement);
                if (null != placementName) {
                    AppTracker.loadModule(mContext, placementName);
                }
            }
        });
    }

    public void loadModule(final String placement, final String userData) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String placementName = getPlacement(placement);
                if (null != placementName) {
                    AppTracker.loadModule(mContext, placementName, userData);
                }
            }
        });
    }

    /**
     * Resolves the key as loadModule does but calls loadModuleToCache; an empty key caches the
     * fallback placement.
     */
    public void loadModuleToCache(final String placement) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String placementName = getPlacement(placement);
                if (null != placementName) {
                    AppTracker.loadModuleToCache(mContext, placementName);
                }
            }
        });
    }

    public void loadModuleToCache(final String placement, final String userData) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String placementName = getPlacement(placement);
                if (null != placementName) {
                    AppTracker.loadModuleToCache(mContext, placementName, userData);
                }
            }
        });
    }

    public void destroyModule() {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.destroyModule();
            }
        });
    }

    public void setCrashHandlerStatus(final boolean status) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.setCrashHandlerStatus(status);
            }
        });
    }

    public void crashWithName(final String crashName, final String message) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.crashReport(mContext, crashName, message);
            }
        });
    }

    public void fixAdOrientation(final int degree) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.fixAdOrientation(degree);

            }
        });
    }

    /**
     * Unlike the loaders, this resolves the key and queries AppTracker synchronously on the
     * caller's thread; a key missing from mADsMap gives false without asking the SDK.
     */
    public boolean isAdReady(String placement) {
        String placementName = getPlacement(placement);
        return null == placementName ? false : AppTracker.isAdReady(placementName);
    }

    public void setAgeRange(final String range) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.setAgeRange(range);
            }
        });
    }

    public void setGender(final String gender) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.setGender(gender);
            }
        });
    }

    public void setFramework(final String f) {
        AldeLia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AppTracker.setFramework(f);
            }
        });
    }

    /**
     * Retrieve placement.
     * 
     * @param placementKey Placement key
     * @return Placement name.
     */
    private String getPlacement(String placementKey) {
        // Example with mADsMap {home=inapp, level=video}: "home" gives "inapp", "shop" gives null,
        // and "" or null gives whichever value the HashMap iterator returns first, which need not
        // be the first placement listed in the config.
        String result = null;
        // Check if the placement key or id is provided or not
        if (null != placementKey && placementKey.length() != 0) {
            result = mADsMap.get(placementKey);
        } else {
            // Placement not provided, return the first placement name
            // in the map if it exists.
            Iterator<Map.Entry<String, String>> entryItr = mADsMap.entrySet().iterator();
            // An empty mADsMap, as before a successful nativeInit, leaves result null, so every
            // caller skips its AppTracker call.
            if (entryItr.hasNext()) {
                result = entryItr.next().getValue();
            }
        }
        return result;
    }

    ////////////////////////////////////////////////////////////////////////////////
    ///// Methods inherited from AbstractAdUnit and PluginListener
    ////////////////////////////////////////////////////////////////////////////////

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Resume and pause call AppTracker directly on the calling thread, not through
     * runOnMainThread.
     */
    public void onResume() {
        AppTracker.resume(mContext);
    }

    public void onPause() {
        AppTracker.pause(mContext);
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
     * Always returns false; none of the arguments are inspected.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * A placement is available only if it resolves and AppTracker reports it ready, so an unknown
     * key is always unavailable.
     */
    public boolean available(String placement) {
        return isAdReady(placement);
    }

    /**
     * Returns true as soon as loadModule has posted the request, whether or not the placement
     * resolves.
     */
    public boolean play(String placement, JSON info) {
        loadModule(placement);
        return true;
    }

    /**
     * The empty key makes getPlacement fall back to the first placement the map yields.
     */
    public void play() {
        loadModule("");
    }

    /**
     * opts must hold a "name" whose string is the placement key; an empty name caches the fallback
     * placement.
     */
    public void cacheControl(JSON opts) {
        String placement = opts.get("name").getStringValue();
        loadModuleToCache(placement);
    }

    /**
     * Joins two constant strings, so the result is always "Unit 1.0".
     */
    public String identify() {
        return "Unit " + "1.0";
    }

    @Override
    public String getId() {
        return "LeadBolt";
    }

}
