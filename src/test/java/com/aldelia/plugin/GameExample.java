/*
 * Runs one whole session and asserts nothing: what it prints is the result. Each phase ends by
 * idling the main looper, so a phase's queued notifications print before the next phase starts.
 */
package com.aldelia.plugin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the game's part under Robolectric: creates both plug-ins with an Activity, configures each
 * from its part of the file that -Dconfig names, plays each configured location and forwards the
 * lifecycle. The native stand-in prints each notification to stderr.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        // The library is loaded before any plug-in is built, so the plug-ins' native methods are
        // bound when first called.
        System.loadLibrary("game");
        // Robolectric's log goes to stdout, so plug-in logs print among the results.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The path falls back to example/config.json when the config property is unset; each
        // plug-in reads the part under its getId() key.
        JSON config = JSON.parse(new String(Files.readAllBytes(Paths.get(System.getProperty("config", "example/config.json")))));

        PluginInMobi inMobi = new PluginInMobi(activity);
        PluginLeadBolt leadBolt = new PluginLeadBolt(activity);
        inMobi.configure(config.get(inMobi.getId()));
        leadBolt.configure(config.get(leadBolt.getId()));
        // Every configured LeadBolt location is loaded into the cache, in config order, before any
        // location is played.
        for (String location : config.get(leadBolt.getId()).get("ads").getObjectElements().keySet()) {
            leadBolt.loadModuleToCache(location);
        }
        shadowOf(getMainLooper()).idle();

        // The looper is idled after each play, so that play's notifications print before the next
        // location's lines.
        for (String location : config.get(inMobi.getId()).get("ads").getObjectElements().keySet()) {
            System.out.println("InMobi " + location + " available: " + inMobi.available(location));
            System.out.println("InMobi " + location + " play: " + inMobi.play(location, null));
            shadowOf(getMainLooper()).idle();
        }
        for (String location : config.get(leadBolt.getId()).get("ads").getObjectElements().keySet()) {
            System.out.println("LeadBolt " + location + " available: " + leadBolt.available(location));
            System.out.println("LeadBolt " + location + " play: " + leadBolt.play(location, null));
            shadowOf(getMainLooper()).idle();
        }

        // Pause and resume go to both plug-ins, then the final idle prints whatever they queued.
        inMobi.onPause();
        leadBolt.onPause();
        inMobi.onResume();
        leadBolt.onResume();
        shadowOf(getMainLooper()).idle();
    }
}
