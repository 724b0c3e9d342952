/*
 * Checks the shared plumbing under Robolectric: Phunware callbacks, JSON lookups, the two thread
 * helpers and the log helper. Native calls are read back with NativeRecord.drain. Queued work runs
 * only when a test idles the main looper.
 */
package com.aldelia.plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Test
    public void phunwareCallbacksReachNativeOnTheGLThreadAfterReturning() {
        // Drains first, so lines left by earlier tests don't reach the comparison below.
        NativeRecord.drain();
        AldeLiaPhunwareAdsListener listener = new AldeLiaPhunwareAdsListener();
        listener.adLoaded("banner");
        listener.adFailed("banner", 3, "no fill");
        listener.adDidPresent("banner");
        listener.adDidDismiss("banner");
        listener.willLeaveApp("banner");
        listener.reward("video", 2.5f, "coins", 4, "{\"x\":1}");
        listener.setRemainingViews("video", 3);
        // Nothing has reached native code yet, since every callback was queued and none ran
        // inline.
        assertEquals("", NativeRecord.drain());
        shadowOf(getMainLooper()).idle();
        // Once idled, the calls arrive in the order they were made, one line each, and the reward
        // JSON passes through unchanged.
        assertEquals(String.join("\n", "nativeAdLoaded banner", "nativeAdFailed banner 3 no fill",
                "nativeAdDidPresent banner", "nativeAdDidDismiss banner", "nativeWillLeaveApp banner",
                "nativeReward video 2.5 coins 4 {\"x\":1}", "nativeSetRemainingViews video 3") + "\n",
                NativeRecord.drain());
    }

    @Test
    public void jsonGivesNullValuesForWhatIsMissing() throws Exception {
        // The object mixes a string, a number, a nested object, an array and an explicit null, so
        // each branch of JSON is exercised.
        JSON config = JSON.parse("{'s':'text','n':7,'o':{'a':1},'l':[1,2],'z':null}");
        assertEquals("text", config.get("s").getStringValue());
        assertEquals(7, config.get("n").getIntValue());
        assertEquals(1, config.get("o").get("a").getIntValue());
        assertEquals(List.of("s", "n", "o", "l", "z"), new ArrayList<>(config.getObjectElements().keySet()));
        JSON missing = config.get("missing");
        assertTrue(missing.isNull());
        assertEquals("", missing.getStringValue());
        assertEquals(0, missing.getIntValue());
        // get on a null value gives another null value, so a chain past a missing key never
        // throws.
        assertTrue(missing.get("deeper").get("type").isNull());
        assertTrue(config.get("z").isNull());
        assertTrue(config.get("s").get("a").isNull());
        assertEquals(Map.of(), config.get("l").getObjectElements());
        assertEquals(Map.of(), missing.getObjectElements());
    }

    @Test
    public void mainThreadRunsInlineOrPostsAndGLThreadQueuesInOrder() throws Exception {
        List<String> ran = new ArrayList<>();
        AldeLia.runOnGLThread(() -> ran.add("gl 1"));
        AldeLia.runOnMainThread(() -> ran.add("main inline"));
        AldeLia.runOnGLThread(() -> ran.add("gl 2"));
        Thread other = new Thread(() -> AldeLia.runOnMainThread(() -> ran.add("main posted")));
        other.start();
        other.join();
        // By the join only the inline run has happened; both GL posts and the other thread's post
        // wait in the main looper's queue.
        assertEquals(List.of("main inline"), ran);
        shadowOf(getMainLooper()).idle();
        // Idling runs the queue in posting order, and the other thread posted after both GL posts.
        assertEquals(List.of("main inline", "gl 1", "gl 2", "main posted"), ran);
    }

    @Test
    public void logFormatsOnlyWhenGivenArguments() {
        // The '%' here would be read by String.format as a conversion, but with no arguments the
        // text is logged as is.
        AldeliaLog.e("Test", "100% done");
        AldeliaLog.e("Test", "ad %s failed", "x");
        assertEquals("100% done", ShadowLog.getLogsForTag("Test").get(0).msg);
        assertEquals("ad x failed", ShadowLog.getLogsForTag("Test").get(1).msg);
    }
}
