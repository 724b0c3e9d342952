/*
 * Stand-in for LeadBolt's AppTracker SDK, an ad service that is not rebuilt here. It serves no ad:
 * loadModuleToCache caches a placement and reports it cached, loadModule shows it (reports it
 * loaded, then closed), and every call logs what it gets.
 */
package com.apptracker.android.track;

import android.content.Context;
import android.util.Log;

import com.apptracker.android.listener.AppModuleListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AppTracker {

    private static final Set<String> sCached = new HashSet<>();
    private static AppModuleListener sListener;

    public static void setModuleListener(AppModuleListener listener) {
        sListener = listener;
        log("setModuleListener", listener);
    }

    public static void startSession(Context context, String apiKey) { log("startSession", context, apiKey); }

    public static void closeSession(Context context, boolean now) { log("closeSession", context, now); }

    public static void sync(Context context) { log("sync", context); }

    public static void resume(Context context) { log("resume", context); }

    public static void pause(Context context) { log("pause", context); }

    /** Every event form: goal id, then amount, notes, transaction id and instant as given. */
    public static void event(Context context, String goalId, Object... rest) {
        log("event", context, goalId, Arrays.asList(rest));
    }

    /** Every transaction form: notes and instant follow the currency as given. */
    public static void transaction(Context context, String orderId, float amount, String currency, Object... rest) {
        log("transaction", context, orderId, amount, currency, Arrays.asList(rest));
    }

    public static void loadModule(Context context, String placement, String... userData) {
        log("loadModule", context, placement, Arrays.asList(userData));
        sCached.remove(placement);
        sListener.onModuleLoaded(placement);
        sListener.onModuleClosed(placement);
    }

    public static void loadModuleToCache(Context context, String placement, String... userData) {
        log("loadModuleToCache", context, placement, Arrays.asList(userData));
        sCached.add(placement);
        sListener.onModuleCached(placement);
    }

    public static boolean isAdReady(String placement) {
        return sCached.contains(placement);
    }

    public static void destroyModule() { log("destroyModule"); }

    public static void setCrashHandlerStatus(boolean status) { log("setCrashHandlerStatus", status); }

    public static void crashReport(Context context, String name, String message) { log("crashReport", context, name, message); }

    public static void fixAdOrientation(int degree) { log("fixAdOrientation", degree); }

    public static void setAgeRange(String range) { log("setAgeRange", range); }

    public static void setGender(String gender) { log("setGender", gender); }

    public static void setFramework(String framework) { log("setFramework", framework); }

    private static void log(String call, Object... args) {
        Log.i("AppTracker", call + " " + Arrays.toString(args));
    }
}
