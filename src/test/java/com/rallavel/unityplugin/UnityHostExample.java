package com.rallavel.unityplugin;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part: starts the plugin in an activity and makes the calls a game makes with the
 * shipped config's ad units. Messages to Unity and the SDK's events go to standard output.
 * Run with: mvn test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        // Robolectric sends android.util.Log output here, so the SDK's log lines appear on
        // standard output beside the Unity messages.
        ShadowLog.stream = System.out;
        // setup() runs the activity through create, start and resume, and it becomes the game's
        // activity before the first plugin call.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

        RallavelUnityPlugin.setConfigName("PWConfigFile");
        RallavelUnityPlugin.initializeSdk();

        RallavelUnityPlugin.loadBanner("banner", "BottomCenter");
        RallavelUnityPlugin.showBanner("banner");
        RallavelUnityPlugin.hideBanner("banner");

        RallavelUnityPlugin.loadInterstitial("interstitial");
        System.out.println("isInterstitialReady: " + RallavelUnityPlugin.isInterstitialReady("interstitial"));
        RallavelUnityPlugin.showInterstitial("interstitial");
        System.out.println("isInterstitialReady: " + RallavelUnityPlugin.isInterstitialReady("interstitial"));
        // A shown ad needs a new load: this second show sends nothing.
        RallavelUnityPlugin.showInterstitial("interstitial");

        RallavelUnityPlugin.loadRewarded("rewarded");
        System.out.println("isRewardedReady: " + RallavelUnityPlugin.isRewardedReady("rewarded"));
        RallavelUnityPlugin.showRewarded("rewarded");
        System.out.println("isRewardedReady: " + RallavelUnityPlugin.isRewardedReady("rewarded"));
        // As with the interstitial, no load comes between these two shows.
        RallavelUnityPlugin.showRewarded("rewarded");
    }
}
