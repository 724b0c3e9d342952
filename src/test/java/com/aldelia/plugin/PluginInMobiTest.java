/*
 * Tests the InMobi ad unit against two config shapes: a versioned one with an ads map of typed
 * locations, and a flat one with placement ids at top level. Each test starts with a new Activity
 * and an empty InMobiSdk.settings, which holds each SDK call under its name. Notifications are
 * queued on the main looper, and received() idles it and drains NativeRecord. Calling received()
 * before acting therefore discards what configure sent. Expected lines are written with single
 * quotes, which lines() turns into double quotes.
 */
package com.aldelia.plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginInMobiTest {

    /**
     * Holds a banner with an alignment and a size, two interstitial locations and a video
     * location. The banner's type is written 'Banner', and the first test still expects a banner
     * to be placed.
     */
    private static final String VERSIONED = "{'version':'1','account_id':'acc','ads':{"
            + "'BANNER':{'type':'Banner','id':'11','alignment':'bottom','width':320,'height':60},"
            + "'INTERSTITIAL':{'type':'interstitial','id':'22'},"
            + "'BONUS':{'type':'interstitial','id':'33'},"
            + "'OTHER':{'type':'video','id':'44'}}}";
    /**
     * With one banner and one interstitial, each location type maps to a single location name.
     */
    private static final String ONE_OF_EACH = "{'version':'1','account_id':'acc','ads':"
            + "{'BANNER':{'type':'banner','id':'11'},'INTERSTITIAL':{'type':'interstitial','id':'22'}}}";

    private Activity activity;

    @Before
    public void setUp() {
        // Drains lines left by earlier tests and then clears the SDK record, so each test compares
        // only its own calls.
        NativeRecord.drain();
        InMobiSdk.settings.clear();
        // A new Activity per test gives an empty content view to hold the banner.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PluginInMobi configured(String config) throws Exception {
        PluginInMobi unit = new PluginInMobi(activity);
        unit.configure(JSON.parse(config));
        return unit;
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private InMobiBanner banner() {
        // The banner is expected as the first child of the first view added to the content view.
        return (InMobiBanner) ((ViewGroup) content().getChildAt(0)).getChildAt(0);
    }

    /** What native code received once the queued notifications have run. */
    private static String received() {
        // Idles first, because notifications are queued on the main looper and would not yet have
        // reached native code.
        shadowOf(getMainLooper()).idle();
        return NativeRecord.drain();
    }

    private static String lines(String... lines) {
        // Joins with newlines and ends with one, matching the drained text, and swaps quotes so
        // JSON needs no escaping; for example lines("a", "b") gives "a\nb\n".
        return String.join("\n", lines).replace('\'', '"') + "\n";
    }

    @Test
    public void versionedConfigPlacesTheBannerAndPreloadsOneInterstitial() throws Exception {
        PluginInMobi unit = configured(VERSIONED);
        // Configuring initialises the SDK with the account id.
        assertEquals("acc", InMobiSdk.settings.get("init"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner().getLayoutParams();
        assertEquals(320, params.width);
        assertEquals(60, params.height);
        // With 'bottom' alignment the banner is pinned to the parent's bottom edge and centred
        // horizontally.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
        // The string id '11' is expected to reach the banner as the long 11L.
        assertEquals(11L, banner().settings.get("placementId"));
        // Only the presence of the two LOADED lines is checked, not their order or what else was
        // sent.
        String received = received();
        assertTrue(received, received.contains("notifyPlayAdResult InMobi BANNER LOADED null"));
        assertTrue(received, received.contains("notifyPlayAdResult InMobi INTERSTITIAL LOADED null"));
        // Exactly one of the two interstitial locations is expected to be available after
        // configure, and the test does not fix which one.
        assertTrue(unit.available("INTERSTITIAL") ^ unit.available("BONUS"));
        assertFalse(unit.available("OTHER"));
    }

    @Test
    public void flatConfigPlacesTheBannerTopCentreAndKeepsTheInterstitial() throws Exception {
        // With no version key the flat keys are read; a width and height of 0 are expected to give
        // the display's width, a height of 50 and a place at the top.
        PluginInMobi unit = configured("{'account_id':'acc','banner_placement_id':'11',"
                + "'interstitial_placement_id':'22','banner_w':0,'banner_h':0}");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner().getLayoutParams();
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), params.width);
        assertEquals(50, params.height);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
        // The flat interstitial is reported under the location name INTERSTITIAL.
        assertTrue(unit.available("INTERSTITIAL"));
    }

    @Test
    public void nativeInitRefusesConfigsWithoutAccountOrIds() throws Exception {
        PluginInMobi unit = new PluginInMobi(activity);
        // Each of these is refused: a null config, an empty account id, an account with no
        // placement ids, and a versioned config whose only location is a video.
        assertFalse(unit.nativeInit(null, "{}"));
        assertFalse(unit.nativeInit(JSON.parse("{'account_id':'','banner_placement_id':'11'}"), "{}"));
        assertFalse(unit.nativeInit(JSON.parse("{'account_id':'acc'}"), "{}"));
        assertFalse(unit.nativeInit(JSON.parse("{'version':'1','account_id':'acc','ads':{'X':{'type':'video','id':'1'}}}"), "{}"));
        // Refusal leaves no trace: the SDK was never initialised and no banner view was added.
        assertTrue(InMobiSdk.settings.isEmpty());
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void versionedInterstitialOnlyConfigInitialisesAndPlays() throws Exception {
        // A versioned config holding only an interstitial still initialises the SDK, with no
        // banner needed.
        PluginInMobi unit = configured("{'version':'1','account_id':'1234','ads':"
                + "{'INTERSTITIAL':{'type':'interstitial','id':'1471550843414'}}}");
        assertEquals("1234", InMobiSdk.settings.get("init"));
        assertTrue(unit.available("INTERSTITIAL"));
        // Discards configure's load notifications so that only those caused by play are compared.
        received();
        // Play with no arguments shows the interstitial, and the expected sequence is start, end,
        // then availability and LOADED once more.
        unit.play();
        assertEquals(lines("notifyPlayAdResult InMobi INTERSTITIAL AD_STARTED null",
                "notifyPlayAdResult InMobi INTERSTITIAL AD_ENDED null",
                "notifyAvailability InMobi INTERSTITIAL true",
                "notifyPlayAdResult InMobi INTERSTITIAL LOADED null"), received());
    }

    @Test
    public void playAndAvailableFollowTheLocationType() throws Exception {
        PluginInMobi unit = configured(VERSIONED);
        // Which interstitial loaded is not fixed, so the test finds the ready one by availability
        // and takes the other as not loaded.
        String ready = unit.available("INTERSTITIAL") ? "INTERSTITIAL" : "BONUS";
        String notLoaded = ready.equals("BONUS") ? "INTERSTITIAL" : "BONUS";
        received();

        // A hidden banner is GONE but still available; playing it makes it visible again and sends
        // availability and LOADED again.
        unit.hide("BANNER");
        assertEquals(View.GONE, banner().getVisibility());
        assertTrue(unit.available("BANNER"));
        assertTrue(unit.play("BANNER", null));
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(lines("notifyAvailability InMobi BANNER true",
                "notifyPlayAdResult InMobi BANNER LOADED null"), received());

        // Playing a location that is not loaded, or one not in the config, returns false and sends
        // nothing to native code.
        assertFalse(unit.play(notLoaded, null));
        assertFalse(unit.available(notLoaded));
        assertFalse(unit.play("NOPE", null));
        assertFalse(unit.available("NOPE"));
        assertEquals("", received());
        assertTrue(unit.play(ready, null));
        // Only the first line is checked, and it names INTERSTITIAL whichever location was played.
        assertTrue(received().startsWith(lines("notifyPlayAdResult InMobi INTERSTITIAL AD_STARTED null")));
    }

    private static void assertSet(String name, Object expected) {
        // The setting's name is the assertion message, so a failure says which setting differed.
        assertEquals(name, expected, InMobiSdk.settings.get(name));
    }

    @Test
    public void targetingReachesTheSdkWithMappedValues() {
        PluginInMobi unit = new PluginInMobi(activity);
        // addIdType maps its int to an id type and is recorded as TYPE=value; 0 is expected as
        // SESSION and 7 as LOGIN.
        unit.addIdType(0, "s");
        assertSet("addIdType", "SESSION=s");
        unit.addIdType(7, "l");
        assertSet("addIdType", "LOGIN=l");
        unit.removeIdType(1);
        assertSet("removeIdType", InMobiSdk.ImIdType.LOGIN);
        // Each enum setter maps an int, and the pairs below fix the mapping, out-of-range values
        // included: age group 0 gives ABOVE_55, ethnicity 9 OTHER, income -1 ABOVE_USD_150K and
        // log level 5 DEBUG.
        unit.setAgeGroup(2);
        assertSet("setAgeGroup", InMobiSdk.AgeGroup.BETWEEN_18_AND_20);
        unit.setAgeGroup(0);
        assertSet("setAgeGroup", InMobiSdk.AgeGroup.ABOVE_55);
        unit.setEducation(2);
        assertSet("setEducation", InMobiSdk.Education.COLLEGE_OR_GRADUATE);
        unit.setEducation(0);
        assertSet("setEducation", InMobiSdk.Education.POST_GRADUATE_OR_ABOVE);
        unit.setEthnicity(3);
        assertSet("setEthnicity", InMobiSdk.Ethnicity.ASIAN);
        unit.setEthnicity(9);
        assertSet("setEthnicity", InMobiSdk.Ethnicity.OTHER);
        unit.setGender(1);
        assertSet("setGender", InMobiSdk.Gender.MALE);
        unit.setGender(2);
        assertSet("setGender", InMobiSdk.Gender.FEMALE);
        unit.setHouseHoldIncome(9);
        assertSet("setHouseHoldIncome", InMobiSdk.HouseHoldIncome.BETWEEN_USD_100K_AND_150K);
        unit.setHouseHoldIncome(-1);
        assertSet("setHouseHoldIncome", InMobiSdk.HouseHoldIncome.ABOVE_USD_150K);
        unit.setLogLevel(1);
        assertSet("setLogLevel", InMobiSdk.LogLevel.ERROR);
        unit.setLogLevel(5);
        assertSet("setLogLevel", InMobiSdk.LogLevel.DEBUG);

        // These setters pass values through; the two location setters are recorded as comma-joined
        // text, for example 1.5 and 2.5 as "1.5,2.5".
        unit.setAge(30);
        unit.setAreaCode("022");
        unit.setIncome(40000);
        unit.setInterests("games");
        unit.setLanguage("fr");
        unit.setLocation(1.5, 2.5);
        unit.setLocationWithCityStateCountry("Lyon", "ARA", "FR");
        unit.setNationality("French");
        unit.setPostalCode("69001");
        unit.setYearOfBirth(1990);
        assertSet("setAge", 30);
        assertSet("setAreaCode", "022");
        assertSet("setIncome", 40000);
        assertSet("setInterests", "games");
        assertSet("setLanguage", "fr");
        assertSet("setLocation", "1.5,2.5");
        assertSet("setLocationWithCityStateCountry", "Lyon,ARA,FR");
        assertSet("setNationality", "French");
        assertSet("setPostalCode", "69001");
        assertSet("setYearOfBirth", 1990);
    }

    @Test
    public void bannerAndInterstitialControlsReachTheirAds() throws Exception {
        PluginInMobi unit = configured(ONE_OF_EACH);
        unit.setBannerKeywords("sports");
        // Extras are parsed as JSON and flattened to a string map: the number 1 becomes "1" and
        // the nested object becomes its JSON text.
        unit.setBannerExtras("{'a':1,'b':{'c':2}}");
        unit.setBannerRefreshInterval(30);
        unit.setEnableAutoRefresh(false);
        // Animation type 1 is expected as ANIMATION_ALPHA, and 7 further down as
        // ROTATE_VERTICAL_AXIS.
        unit.setBannerAnimationType(1);
        unit.disableHardwareAccelerationForBanner();
        Map<String, Object> banner = banner().settings;
        Map<String, String> extras = new HashMap<>();
        extras.put("a", "1");
        extras.put("b", "{\"c\":2}");
        assertEquals(extras, banner.get("setExtras"));
        assertEquals("sports", banner.get("setKeywords"));
        assertEquals(30, banner.get("setRefreshInterval"));
        assertEquals(false, banner.get("setEnableAutoRefresh"));
        assertEquals(InMobiBanner.AnimationType.ANIMATION_ALPHA, banner.get("setAnimationType"));
        assertEquals(true, banner.get("disableHardwareAcceleration"));
        unit.setBannerAnimationType(7);
        assertEquals(InMobiBanner.AnimationType.ROTATE_VERTICAL_AXIS, banner.get("setAnimationType"));
        // Extras that fail to parse leave the banner's recorded extras null.
        unit.setBannerExtras("not json");
        assertNull(banner.get("setExtras"));

        // Clears the log, so that only the interstitial calls made below are read back under the
        // InMobiInterstitial tag.
        ShadowLog.clear();
        unit.setInterstitialKeywords("cars", "INTERSTITIAL");
        unit.setInterstitialExtras("{'k':'v'}", "INTERSTITIAL");
        unit.disableHardwareAccelerationForInterstitial("INTERSTITIAL");
        unit.loadInterstitial("INTERSTITIAL");
        // Loading makes the location ready and showing uses it up, so the second show needs a
        // second load.
        assertTrue(unit.isInterstitialReady("INTERSTITIAL"));
        unit.showInterstitial("INTERSTITIAL");
        assertFalse(unit.isInterstitialReady("INTERSTITIAL"));
        unit.loadInterstitial("INTERSTITIAL");
        assertTrue(unit.isInterstitialReady("INTERSTITIAL"));
        // The two ints are recorded as "animations: 5,6", logged before the show itself.
        unit.showInterstitial(5, 6, "INTERSTITIAL");
        // An unknown location is reported as not ready; the call does not fail.
        assertFalse(unit.isInterstitialReady("NOPE"));
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InMobiInterstitial")) {
            calls.add(item.msg);
        }
        // setExtras is logged as a Java map, {k=v}, not as JSON.
        assertEquals(List.of("setKeywords: cars", "setExtras: {k=v}",
                "disableHardwareAcceleration: true", "load: true", "show: true", "load: true",
                "animations: 5,6", "show: true"), calls);
    }

    @Test
    public void adUnitListenerNotifiesTheUnitOfEachCallback() throws Exception {
        // With one location of each type, banner callbacks are expected to name BANNER and
        // interstitial callbacks INTERSTITIAL.
        PluginInMobi unit = configured(ONE_OF_EACH);
        received();
        PluginInMobiAdUnitListener listener = new PluginInMobiAdUnitListener(unit);
        InMobiAdRequestStatus noFill = new InMobiAdRequestStatus("no fill");
        listener.onAdLoadSucceeded((InMobiBanner) null);
        listener.onAdLoadFailed((InMobiBanner) null, noFill);
        listener.onAdDisplayed((InMobiBanner) null);
        listener.onAdDismissed((InMobiBanner) null);
        listener.onAdInteraction((InMobiBanner) null, null);
        listener.onUserLeftApplication((InMobiBanner) null);
        listener.onAdRewardActionCompleted((InMobiBanner) null, null);
        // A banner failure sends unavailability before LOAD_FAILED, interaction is sent as
        // CLICKED, and leaving the app adds no line. Reward completion sends REWARD_ENDED and a
        // reward of 1 with success, and the list ends with availability and LOADED once more.
        assertEquals(lines("notifyAvailability InMobi BANNER true",
                "notifyPlayAdResult InMobi BANNER LOADED null",
                "notifyAvailability InMobi BANNER false",
                "notifyPlayAdResult InMobi BANNER LOAD_FAILED null",
                "notifyPlayAdResult InMobi BANNER AD_STARTED null",
                "notifyPlayAdResult InMobi BANNER AD_ENDED null",
                "notifyPlayAdResult InMobi BANNER CLICKED null",
                "notifyPlayAdResult InMobi BANNER REWARD_ENDED null",
                "notifyRewardResult InMobi BANNER 1 true",
                "notifyAvailability InMobi BANNER true",
                "notifyPlayAdResult InMobi BANNER LOADED null"), received());

        listener.onAdLoadSucceeded((InMobiInterstitial) null);
        listener.onAdLoadFailed((InMobiInterstitial) null, noFill);
        listener.onAdDisplayed((InMobiInterstitial) null);
        listener.onAdDismissed((InMobiInterstitial) null);
        listener.onAdInteraction((InMobiInterstitial) null, null);
        listener.onUserLeftApplication((InMobiInterstitial) null);
        listener.onAdRewardActionCompleted((InMobiInterstitial) null, null);
        // Unlike the banner, an interstitial failure sends LOAD_FAILED before unavailability.
        assertEquals(lines("notifyAvailability InMobi INTERSTITIAL true",
                "notifyPlayAdResult InMobi INTERSTITIAL LOADED null",
                "notifyPlayAdResult InMobi INTERSTITIAL LOAD_FAILED null",
                "notifyAvailability InMobi INTERSTITIAL false",
                "notifyPlayAdResult InMobi INTERSTITIAL AD_STARTED null",
                "notifyPlayAdResult InMobi INTERSTITIAL AD_ENDED null",
                "notifyPlayAdResult InMobi INTERSTITIAL CLICKED null",
                "notifyPlayAdResult InMobi INTERSTITIAL REWARD_ENDED null",
                "notifyRewardResult InMobi INTERSTITIAL 1 true",
                "notifyAvailability InMobi INTERSTITIAL true",
                "notifyPlayAdResult InMobi INTERSTITIAL LOADED null"), received());
    }

    @Test
    public void pluginListenerEmitsEachCallbackAsAnEvent() throws Exception {
        PluginInMobi unit = new PluginInMobi(activity);
        // nativeInit with a flat banner-only config returns true, and the expected line is an
        // emitted PluginInMobiEvent, not an ad-unit notification.
        assertTrue(unit.nativeInit(JSON.parse("{'account_id':'acc','banner_placement_id':'11'}"), "{}"));
        assertEquals(lines("emit PluginInMobiEvent {'type':'bannerDidFinishLoading'}"), received());

        // This listener has no unit: each callback is sent as a PluginInMobiEvent holding only the
        // fields it was given.
        PluginInMobiListener listener = new PluginInMobiListener();
        InMobiAdRequestStatus noFill = new InMobiAdRequestStatus("no fill");
        Map<Object, Object> coins = new HashMap<>();
        coins.put("coins", 5);
        listener.onAdLoadFailed((InMobiBanner) null, noFill);
        listener.onAdDisplayed((InMobiBanner) null);
        listener.onAdDismissed((InMobiBanner) null);
        // Params and rewards go as JSON text inside the event, with values as strings: coins 5
        // becomes {"coins":"5"}, and null becomes {}.
        listener.onAdInteraction((InMobiBanner) null, coins);
        listener.onUserLeftApplication((InMobiBanner) null);
        listener.onAdRewardActionCompleted((InMobiBanner) null, null);
        listener.onAdLoadSucceeded((InMobiInterstitial) null);
        listener.onAdLoadFailed((InMobiInterstitial) null, noFill);
        listener.onAdDisplayed((InMobiInterstitial) null);
        listener.onAdDismissed((InMobiInterstitial) null);
        listener.onAdInteraction((InMobiInterstitial) null, null);
        listener.onUserLeftApplication((InMobiInterstitial) null);
        listener.onAdRewardActionCompleted((InMobiInterstitial) null, coins);
        // Failures carry the status message, and each of the 13 callbacks gives exactly one event,
        // leaving the application included.
        assertEquals(lines("emit PluginInMobiEvent {'type':'bannerDidFailToLoadWithError','status':'no fill'}",
                "emit PluginInMobiEvent {'type':'bannerDidPresentScreen'}",
                "emit PluginInMobiEvent {'type':'bannerDidDismissScreen'}",
                "emit PluginInMobiEvent {'type':'bannerDidInteractWithParams','json':'{\\'coins\\':\\'5\\'}'}",
                "emit PluginInMobiEvent {'type':'userWillLeaveApplicationFromBanner'}",
                "emit PluginInMobiEvent {'type':'bannerRewardActionCompletedWithRewards','json':'{}'}",
                "emit PluginInMobiEvent {'type':'interstitialDidFinishLoading'}",
                "emit PluginInMobiEvent {'type':'interstitialDidFailToLoadWithError','status':'no fill'}",
                "emit PluginInMobiEvent {'type':'interstitialDidPresent'}",
                "emit PluginInMobiEvent {'type':'interstitialDidDismiss'}",
                "emit PluginInMobiEvent {'type':'interstitialDidInteractWithParams','json':'{}'}",
                "emit PluginInMobiEvent {'type':'userWillLeaveApplicationFromInterstitial'}",
                "emit PluginInMobiEvent {'type':'interstitialRewardActionCompletedWithRewards','json':'{\\'coins\\':\\'5\\'}'}"),
                received());
    }
}
