/*
 * Robolectric tests that drive PluginLeadBolt and check what reaches the LeadBolt AppTracker SDK,
 * read back from the "AppTracker" log tag, and what reaches the native side, read back from
 * NativeRecord. Each test starts from a unit already configured with CONFIG and with the log
 * cleared, so it sees only the calls it makes itself. The AppTracker class keeps its listener and
 * its set of cached placements in static fields, and these outlive a single test.
 */
package com.aldelia.plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginLeadBoltTest {

    /**
     * Maps the placement keys main and video to the AppTracker placement names inapp and rewarded;
     * the expected calls below use those names, never the keys.
     */
    private static final String CONFIG = "{'api_key':'KEY','ads':{'main':{'name':'inapp'},'video':{'name':'rewarded'}}}";

    private Activity activity;
    private PluginLeadBolt unit;

    @Before
    public void setUp() throws Exception {
        // Empties NativeRecord before each test, so moduleCallbacksNotifyTheUnit compares only its
        // own notifications.
        NativeRecord.drain();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        unit = new PluginLeadBolt(activity);
        unit.configure(JSON.parse(CONFIG));
        // Drops the setModuleListener, setFramework and startSession lines that configure just
        // logged.
        ShadowLog.clear();
    }

    /** The AppTracker calls made since the last look, with the activity written as CTX. */
    private List<String> calls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppTracker")) {
            // The activity's toString carries an identity hash that changes from run to run, so it
            // is replaced to keep the expected strings fixed.
            calls.add(item.msg.replace(activity.toString(), "CTX"));
        }
        // Clearing here means each call to calls() returns only what happened since the one
        // before.
        ShadowLog.clear();
        return calls;
    }

    @Test
    public void configureStartsTheSessionAndRefusesMissingKeys() throws Exception {
        // A second unit is needed because setUp already cleared the first unit's configure calls
        // from the log.
        PluginLeadBolt other = new PluginLeadBolt(activity);
        other.configure(JSON.parse(CONFIG));
        List<String> calls = calls();
        // The listener's toString ends in an identity hash, so only its prefix is checked.
        assertTrue(calls.get(0), calls.get(0).startsWith("setModuleListener [com.aldelia.plugin.PluginLeadBoltAdUnitListener@"));
        assertEquals(List.of("setFramework [cocos2dx]", "startSession [CTX, KEY]"), calls.subList(1, 3));
        assertEquals(3, calls.size());

        // A null config or an empty api_key makes nativeInit return false, and the following check
        // shows it calls AppTracker not at all.
        assertFalse(other.nativeInit(null));
        assertFalse(other.nativeInit(JSON.parse("{'api_key':'','ads':{'main':{'name':'inapp'}}}")));
        assertEquals(List.of(), calls());
    }

    @Test
    public void placementKeysResolveToTheirNames() throws Exception {
        assertFalse(unit.available("main"));
        unit.cacheControl(JSON.parse("{'name':'main'}"));
        unit.loadModuleToCache("video", "user");
        // The unknown key "nope" reaches no AppTracker call: the expected list below holds only
        // two loadModuleToCache entries.
        unit.loadModuleToCache("nope");
        assertTrue(unit.available("main"));
        assertTrue(unit.available("video"));
        assertFalse(unit.available("nope"));
        assertTrue(unit.play("main", null));
        // play still returns true for an unknown key, yet it issues no loadModule; a null
        // user-data argument shows up as an empty list.
        assertTrue(unit.play("nope", null));
        unit.loadModule("video", "data");
        assertEquals(List.of("loadModuleToCache [CTX, inapp, []]", "loadModuleToCache [CTX, rewarded, [user]]",
                "loadModule [CTX, inapp, []]", "loadModule [CTX, rewarded, [data]]"), calls());

        // With no key, play picks one of the configured placements, and which one is not fixed, so
        // either result is accepted.
        unit.play();
        String first = calls().get(0);
        assertTrue(first, first.equals("loadModule [CTX, inapp, []]") || first.equals("loadModule [CTX, rewarded, []]"));
    }

    @Test
    public void trackingCallsReachAppTrackerWithTheirArguments() {
        unit.closeSession();
        unit.sync();
        unit.event("g");
        unit.event("g", true);
        unit.event("g", 1.5f);
        unit.event("g", 1.5f, true);
        unit.event("g", 1.5f, "n");
        unit.event("g", 1.5f, "n", true);
        unit.event("g", "n");
        unit.event("g", "n", true);
        unit.event("g", "n", "t");
        unit.event("g", "n", "t", true);
        unit.transaction("o", 2.5f, "EUR");
        unit.transaction("o", 2.5f, "EUR", true);
        unit.transaction("o", 2.5f, "EUR", "n");
        unit.transaction("o", 2.5f, "EUR", "n", true);
        unit.setCrashHandlerStatus(true);
        unit.crashWithName("crash", "message");
        unit.fixAdOrientation(90);
        unit.setAgeRange("18-24");
        unit.setGender("female");
        unit.setFramework("native");
        unit.destroyModule();
        // crashWithName reaches AppTracker as crashReport, and closeSession passes false as its
        // second argument.
        assertEquals(List.of("closeSession [CTX, false]", "sync [CTX]",
                "event [CTX, g, []]", "event [CTX, g, [true]]", "event [CTX, g, [1.5]]", "event [CTX, g, [1.5, true]]",
                "event [CTX, g, [1.5, n]]", "event [CTX, g, [1.5, n, true]]", "event [CTX, g, [n]]",
                "event [CTX, g, [n, true]]", "event [CTX, g, [n, t]]", "event [CTX, g, [n, t, true]]",
                "transaction [CTX, o, 2.5, EUR, []]", "transaction [CTX, o, 2.5, EUR, [true]]",
                "transaction [CTX, o, 2.5, EUR, [n]]", "transaction [CTX, o, 2.5, EUR, [n, true]]",
                "setCrashHandlerStatus [true]", "crashReport [CTX, crash, message]", "fixAdOrientation [90]",
                "setAgeRange [18-24]", "setGender [female]", "setFramework [native]", "destroyModule []"), calls());
    }

    @Test
    public void resumeAndPauseReachAppTracker() {
        unit.onResume();
        unit.onPause();
        assertEquals(List.of("resume [CTX]", "pause [CTX]"), calls());
    }

    @Test
    public void moduleCallbacksNotifyTheUnit() {
        // The listener is built directly, not through configure, so its callbacks are driven by
        // hand.
        PluginLeadBoltAdUnitListener listener = new PluginLeadBoltAdUnitListener(unit);
        listener.onModuleCached("inapp");
        listener.onModuleFailed("inapp", "no fill", true);
        listener.onModuleLoaded("rewarded");
        listener.onModuleClicked("rewarded");
        listener.onMediaFinished(true);
        listener.onModuleClosed("rewarded");
        // Runs whatever is queued on the main looper, because the notifications only appear in
        // NativeRecord after this.
        shadowOf(getMainLooper()).idle();
        // Notifications use placement names. A failure sends LOAD_FAILED and then availability
        // false, and onMediaFinished(true) sends REWARD_ENDED followed by a reward of 1.
        assertEquals(String.join("\n", "notifyAvailability LeadBolt inapp true",
                "notifyPlayAdResult LeadBolt inapp LOADED null",
                "notifyPlayAdResult LeadBolt inapp LOAD_FAILED null",
                "notifyAvailability LeadBolt inapp false",
                "notifyPlayAdResult LeadBolt rewarded AD_STARTED null",
                "notifyPlayAdResult LeadBolt rewarded CLICKED null",
                "notifyPlayAdResult LeadBolt rewarded REWARD_ENDED null",
                "notifyRewardResult LeadBolt rewarded 1 true",
                "notifyPlayAdResult LeadBolt rewarded AD_ENDED null") + "\n", NativeRecord.drain());
    }
}
