/*
 * Exposes static entry points that Unity code calls to configure the ad SDK, initialize it and
 * drive banner, interstitial and rewarded ad units, and sends events back to Unity as string
 * messages. Configuration and initialization are posted to the Android UI thread through
 * runSafelyOnUiThread. The initialization callback sets the shared isInitialized flag and notifies
 * Unity, and every ad call is a logged no-op until that happens. Each ad call then routes to a
 * per-ad-unit manager that is created on first use and cached in one of three static maps.
 */
package com.rallavel.unityplugin;

import android.app.Activity;
import android.util.Log;

import com.melrelix.playwiresdk.PWAssetConfigFileLoader;
import com.melrelix.playwiresdk.RallavelSDK;
import com.melrelix.playwiresdk_amazon.PWAdBidder_Amazon;
import com.melrelix.playwiresdk_prebid.PWAdBidder_Prebid;
import com.melrelix.playwiresdk_smaato.PWAdMediator_Smaato;
import com.melrelix.playwiresdk_vungle.PWAdMediator_Vungle;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class RallavelUnityPlugin {
    private static final String LOG_TAG = "PW_UnityPlugin";
    private static final String CALLBACK_OBJECT_NAME = "RallavelSDKCallback";
    private static final String CALLBACK_METHOD_NAME = "HandleEvent";
    /**
     * Each map is keyed by ad unit id and holds one manager per id for its format, so a banner and
     * an interstitial with the same id get separate managers, while repeated calls with one id
     * reuse the same manager and its state.
     */
    private static Map<String, RallavelBannerAdUnitManager> bannersAdUnitManagers = new HashMap<>();
    private static Map<String, RallavelInterstitialAdUnitManager> interstitialsAdUnitManagers = new HashMap<>();
    private static Map<String, RallavelRewardedAdUnitManager> rewardedAdUnitManagers = new HashMap<>();

    /**
     * This is written from the SDK's initialization callback and read by whatever thread Unity
     * calls from, so volatile makes the write visible to later checks.
     */
    private static volatile Boolean isInitialized = false;

    /**
     * The name is given without its extension, so "ads" becomes the asset file "ads.json". Both
     * this and initializeSdk go through runOnUiThread, so calls made from one thread run in call
     * order, and calling this first sets the loader before initialize runs.
     */
    public static void setConfigName(final String configName) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                PWAssetConfigFileLoader configLoader = new PWAssetConfigFileLoader(configName + ".json");
                RallavelSDK.INSTANCE.setConfigLoader(configLoader);
            }
        });
    }

    /**
     * Registers four bidder and mediator adapters with the current activity before starting the
     * SDK, and the SDK reports completion through the callback passed to initialize.
     */
    public static void initializeSdk() {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity unityActivity = getActivity();
                PWAdBidder_Amazon.Companion.register(unityActivity);
                PWAdBidder_Prebid.Companion.register(unityActivity);
                // This adapter takes the Application rather than the Activity.
                PWAdMediator_Smaato.Companion.register(unityActivity.getApplication());
                PWAdMediator_Vungle.Companion.register(unityActivity);
                RallavelSDK.INSTANCE.initialize(unityActivity, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // The ready flag is set only here, so ad calls made before this callback
                        // return without any effect and are not queued for later. Callers should
                        // wait for the initialization event.
                        onInitialize();
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Sets the flag before notifying Unity, so ad calls that Unity makes while handling the event
     * pass the initialization check.
     */
    private static void onInitialize() {
        isInitialized = true;
        sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.SDK_Initialization_Event));
    }


    protected static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * Looks the id up and creates and stores a manager on a miss. The interstitial and rewarded
     * helpers below follow the same pattern.
     */
    private static RallavelBannerAdUnitManager bannerAdUnitManager(final String adUnitId) {
        RallavelBannerAdUnitManager adUnitManager = bannersAdUnitManagers.get(adUnitId);
        if (adUnitManager == null) {
            adUnitManager = new RallavelBannerAdUnitManager(adUnitId);
            bannersAdUnitManagers.put(adUnitId, adUnitManager);
        }
        return adUnitManager;
    }

    private static RallavelInterstitialAdUnitManager interstitialAdUnitManager(final String adUnitId) {
        RallavelInterstitialAdUnitManager adUnitManager = interstitialsAdUnitManagers.get(adUnitId);
        if (adUnitManager == null) {
            adUnitManager = new RallavelInterstitialAdUnitManager(adUnitId);
            interstitialsAdUnitManagers.put(adUnitId, adUnitManager);
        }
        return adUnitManager;
    }

    private static RallavelRewardedAdUnitManager rewardedAdUnitManager(final String adUnitId) {
        RallavelRewardedAdUnitManager adUnitManager = rewardedAdUnitManagers.get(adUnitId);
        if (adUnitManager == null) {
            adUnitManager = new RallavelRewardedAdUnitManager(adUnitId);
            rewardedAdUnitManagers.put(adUnitId, adUnitManager);
        }
        return adUnitManager;
    }

    public static void loadBanner(final String adUnitId, final String adPosition) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "loadBanner: SDK is not initialized, banner cannot be loaded.");
            return;
        }
        // The position string is mapped before the manager is fetched, so a null position throws
        // here instead of reaching the manager.
        AdPosition position = position(adPosition);
        bannerAdUnitManager(adUnitId).loadBanner(position);
    }

    public static void showBanner(final String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "showBanner: SDK is not initialized, banner is not loaded.");
            return;
        }
        bannerAdUnitManager(adUnitId).showBanner();
    }

    public static void hideBanner(final String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "hideBanner: SDK is not initialized, banner is not loaded.");
            return;
        }
        bannerAdUnitManager(adUnitId).hideBanner();
    }

    public static void loadInterstitial(final String adUnitId ) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "loadInterstitial: SDK is not initialized, interstitial cannot be loaded.");
            return;
        }
        interstitialAdUnitManager(adUnitId).loadInterstitial();
    }

    /**
     * Before initialization this reports false rather than the manager's state.
     */
    public static boolean isInterstitialReady(final String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "isInterstitialReady: SDK is not initialized, interstitial cannot be loaded.");
            return false;
        }
        return interstitialAdUnitManager(adUnitId).isInterstitialReady();
    }

    public static void showInterstitial(final String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "showInterstitial: SDK is not initialized, interstitial is not loaded.");
            return;
        }
        interstitialAdUnitManager(adUnitId).showInterstitial();
    }

    public static void loadRewarded(final String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "loadRewarded: SDK is not initialized, rewarded cannot be loaded.");
            return;
        }
        rewardedAdUnitManager(adUnitId).loadRewarded();
    }

    public static boolean isRewardedReady(final String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "isRewardedReady: SDK is not initialized, rewarded cannot be loaded.");
            return false;
        }
        return rewardedAdUnitManager(adUnitId).isRewardedReady();
    }

    public static void showRewarded(final String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "showRewarded: SDK is not initialized, rewarded is not loaded.");
            return;
        }
        rewardedAdUnitManager(adUnitId).showRewarded();
    }

    /**
     * Unity delivers the message to the HandleEvent method of a GameObject named
     * RallavelSDKCallback, so that object must exist in the scene to receive events.
     */
    static void sendMessage(final String message) {
        UnityPlayer.UnitySendMessage(CALLBACK_OBJECT_NAME, CALLBACK_METHOD_NAME, message);
    }

    /**
     * Matching is exact and case-sensitive: "TopLeft" gives TOP_LEFT, but "topleft" or any unknown
     * string falls through to BOTTOM_CENTER. A null argument throws NullPointerException from the
     * first equals call.
     */
    static AdPosition position(final String adPosition) {
        if (adPosition.equals("TopLeft")) {
            return AdPosition.TOP_LEFT;
        } else if (adPosition.equals("TopCenter")) {
            return AdPosition.TOP_CENTER;
        } else if (adPosition.equals("TopRight")) {
            return AdPosition.TOP_RIGHT;
        } else if (adPosition.equals("CenterLeft")) {
            return AdPosition.CENTER_LEFT;
        } else if (adPosition.equals("Center")) {
            return AdPosition.CENTER;
        } else if (adPosition.equals("CenterRight")) {
            return AdPosition.CENTER_RIGHT;
        } else if (adPosition.equals("BottomLeft")) {
            return AdPosition.BOTTOM_LEFT;
        } else if (adPosition.equals("BottomCenter")) {
            return AdPosition.BOTTOM_CENTER;
        } else if (adPosition.equals("BottomRight")) {
            return AdPosition.BOTTOM_RIGHT;
        } else {
            // Unknown names get the same result as an explicit "BottomCenter".
            return AdPosition.BOTTOM_CENTER;
        }
    }

    /**
     * The activity is looked up on the calling thread, outside the try, so only failures inside
     * the task itself are caught.
     */
    protected static void runSafelyOnUiThread(final Runnable runner) {
        getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Catching Exception leaves Errors to propagate on the UI thread.
                        try {
                            runner.run();
                        } catch(Exception e) {
                            // exceptions thrown by the task are ignored
                        }
                    }
                }
        );
    }
}
