/*
 * Tests the Unity-facing plugin calls through the messages they send. The base class captures
 * those messages, and names() both returns and clears them, so a bare names() call discards
 * messages from setup steps. The tests cover config selection, silence before initialization,
 * banner placement and visibility, and one-shot interstitials and rewarded ads. They also cover
 * units of the wrong mode or not in the config, failed loads, the position fallback and blank
 * messages.
 */
package com.rallavel.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melrelix.playwiresdk.RallavelSDK;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class RallavelUnityPluginTest extends PluginTestBase {
    @Test
    public void setConfigNameMakesInitializeReadThatAsset() {
        // An asset that cannot be read leaves the SDK with no config.
        RallavelUnityPlugin.setConfigName("missing");
        RallavelUnityPlugin.initializeSdk();
        assertNull(RallavelSDK.INSTANCE.getConfig());

        // Given without the extension that the base class uses; the test expects the three units
        // of the usual config.
        RallavelUnityPlugin.setConfigName("PWConfigFile");
        RallavelUnityPlugin.initializeSdk();
        assertEquals(3, RallavelSDK.INSTANCE.getConfig().getAdUnits().size());
    }

    @Test
    public void nothingHappensBeforeInitializeSdkTellsUnity() throws Exception {
        RallavelUnityPlugin.loadBanner("banner", "TopLeft");
        RallavelUnityPlugin.showBanner("banner");
        RallavelUnityPlugin.loadInterstitial("interstitial");
        RallavelUnityPlugin.showInterstitial("interstitial");
        RallavelUnityPlugin.loadRewarded("rewarded");
        RallavelUnityPlugin.showRewarded("rewarded");
        assertFalse(RallavelUnityPlugin.isInterstitialReady("interstitial"));
        assertFalse(RallavelUnityPlugin.isRewardedReady("rewarded"));
        // Every call made before initializeSdk is dropped without a message, and no unit reports
        // ready.
        assertEquals(List.of(), names());

        RallavelUnityPlugin.initializeSdk();
        // Initialization sends exactly one message.
        assertEquals(List.of("PW_OnSDKInitializedEvent"), names());
    }

    @Test
    public void bannerLoadsHiddenAtItsPositionAndShowsOnDemand() throws Exception {
        RallavelUnityPlugin.initializeSdk();
        names();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Counted first, so the banner's layout is the child added at this index.
        int contentViews = content.getChildCount();

        RallavelUnityPlugin.loadBanner("banner", "TopRight");
        // A successful load sends loaded and then impression, before the banner is ever shown.
        assertEquals(List.of("PW_OnBannerLoadedEvent", "PW_OnBannerAdRecordedImpressionEvent"), names());
        RelativeLayout layout = (RelativeLayout) content.getChildAt(contentViews);
        View banner = layout.getChildAt(0);
        // TopRight maps to top and end gravity on the wrapping layout.
        assertEquals(Gravity.TOP | Gravity.END, layout.getGravity());
        // A loaded banner stays gone until showBanner makes it visible.
        assertEquals(View.GONE, banner.getVisibility());

        RallavelUnityPlugin.showBanner("banner");
        assertEquals(View.VISIBLE, banner.getVisibility());
        RallavelUnityPlugin.hideBanner("banner");
        assertEquals(View.GONE, banner.getVisibility());

        ((ViewGroup) banner).getChildAt(0).performClick();
        // One click on the ad view sends clicked, opened and closed, in that order.
        assertEquals(List.of("PW_OnBannerAdClickedEvent", "PW_OnBannerAdOpenedEvent", "PW_OnBannerAdClosedEvent"), names());

        // A reload replaces the banner in the same layout.
        RallavelUnityPlugin.loadBanner("banner", "TopRight");
        // Checked by counts: the content still has one more child than before the first load, and
        // that layout holds one child.
        assertEquals(contentViews + 1, content.getChildCount());
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void interstitialIsShownOnceAfterEachLoad() throws Exception {
        RallavelUnityPlugin.initializeSdk();
        names();

        RallavelUnityPlugin.loadInterstitial("interstitial");
        assertEquals(List.of("PW_OnInterstitialAdLoadedEvent"), names());
        assertTrue(RallavelUnityPlugin.isInterstitialReady("interstitial"));

        RallavelUnityPlugin.showInterstitial("interstitial");
        assertEquals(List.of("PW_OnInterstitialAdOpenedEvent", "PW_OnInterstitialAdRecordedImpressionEvent",
                "PW_OnInterstitialAdClosedEvent"), names());
        // Showing uses up the loaded ad, so readiness drops and a second show sends nothing until
        // the next load.
        assertFalse(RallavelUnityPlugin.isInterstitialReady("interstitial"));
        RallavelUnityPlugin.showInterstitial("interstitial");
        assertEquals(List.of(), names());

        RallavelUnityPlugin.loadInterstitial("interstitial");
        assertTrue(RallavelUnityPlugin.isInterstitialReady("interstitial"));
    }

    @Test
    public void rewardedIsShownOnceAndEarnsItsReward() throws Exception {
        RallavelUnityPlugin.initializeSdk();
        names();

        RallavelUnityPlugin.loadRewarded("rewarded");
        assertEquals(List.of("PW_OnRewardedAdLoadedEvent"), names());
        assertTrue(RallavelUnityPlugin.isRewardedReady("rewarded"));

        RallavelUnityPlugin.showRewarded("rewarded");
        List<JSONObject> messages = messages();
        // Four messages are expected: opened, impression, earned and closed, in that order.
        assertEquals(4, messages.size());
        assertEquals("PW_OnRewardedAdOpenedEvent", messages.get(0).getString("name"));
        assertEquals("PW_OnRewardedAdRecordedImpressionEvent", messages.get(1).getString("name"));
        JSONObject earned = messages.get(2);
        assertEquals("PW_OnRewardedAdEarnedEvent", earned.getString("name"));
        assertEquals("rewarded", earned.getString("adUnitId"));
        // The parameters are Base64 text of a JSON object built from AdReward's string pairs, so
        // the amount reads back as the string 1.
        JSONObject reward = new JSONObject(new String(Base64.decode(earned.getString("parameters"), Base64.DEFAULT)));
        assertEquals("reward", reward.getString("type"));
        assertEquals("1", reward.getString("amount"));
        assertEquals("PW_OnRewardedAdClosedEvent", messages.get(3).getString("name"));

        assertFalse(RallavelUnityPlugin.isRewardedReady("rewarded"));
        RallavelUnityPlugin.showRewarded("rewarded");
        assertEquals(List.of(), names());
    }

    @Test
    public void unitsNotInTheConfigOrOfAnotherModeLoadNothing() throws Exception {
        RallavelUnityPlugin.initializeSdk();
        names();

        // Each name belongs either to a unit of another mode or to no unit in the config, and all
        // three calls are ignored without a message.
        RallavelUnityPlugin.loadBanner("interstitial", "Center");
        RallavelUnityPlugin.loadInterstitial("rewarded");
        RallavelUnityPlugin.loadRewarded("missing");
        assertEquals(List.of(), names());
        assertFalse(RallavelUnityPlugin.isInterstitialReady("rewarded"));
        assertFalse(RallavelUnityPlugin.isRewardedReady("missing"));
    }

    @Test
    public void failedLoadsTellUnity() throws Exception {
        // Each unit has an empty gadUnitId, and the test expects every load to fail and be
        // reported once per format.
        initialize("{\"adUnits\": ["
                + "{\"name\": \"banner\", \"mode\": \"Banner\", \"gadUnitId\": \"\"},"
                + "{\"name\": \"interstitial\", \"mode\": \"Interstitial\", \"gadUnitId\": \"\"},"
                + "{\"name\": \"rewarded\", \"mode\": \"Rewarded\", \"gadUnitId\": \"\"}]}");
        names();

        RallavelUnityPlugin.loadBanner("banner", "Center");
        RallavelUnityPlugin.loadInterstitial("interstitial");
        RallavelUnityPlugin.loadRewarded("rewarded");
        assertEquals(List.of("PW_OnBannerAdFailedToLoadEvent", "PW_OnInterstitialAdFailedToLoadEvent",
                "PW_OnRewardedAdFailedToLoadEvent"), names());
        assertFalse(RallavelUnityPlugin.isInterstitialReady("interstitial"));
        assertFalse(RallavelUnityPlugin.isRewardedReady("rewarded"));
    }

    @Test
    public void unknownPositionFallsBackToBottomCenter() {
        // Any name that matches no position gives BOTTOM_CENTER.
        assertEquals(AdPosition.BOTTOM_CENTER, RallavelUnityPlugin.position("Nowhere"));
    }

    @Test
    public void messageWithBlankNameIsEmpty() {
        // A whitespace-only name, like a null one, gives an empty message.
        assertEquals("", RallavelUnityMessageBuilder.build(" ", "banner"));
        assertEquals("", RallavelUnityMessageBuilder.build(null));
    }
}
