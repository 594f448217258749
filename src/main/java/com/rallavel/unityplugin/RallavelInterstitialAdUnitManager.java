/*
 * Manages one interstitial ad unit by creating and loading a PWInterstitial on the UI thread, then
 * showing it only while it reports Loaded and has not been used. Each SDK callback becomes a Unity
 * message made of a RallavelConstant event name and the ad unit id. The isUsed flag is shared by
 * the load and show paths and the listener: loading clears it, and opening, failing to open or
 * dismissing sets it. As a result, loadInterstitial must run again before every further show.
 */
package com.rallavel.unityplugin;

import android.app.Activity;

import com.melrelix.playwiresdk.PWInterstitial;

public class RallavelInterstitialAdUnitManager {
    private final String adUnitId;
    /**
     * This is null until the first load, and each load replaces it with a new instance.
     */
    private PWInterstitial interstitial;

    /**
     * flag to check if the interstitial has been shown. If it has been already shown it cannot be
     * used again.
     */
    private boolean isUsed;

    RallavelInterstitialAdUnitManager(final String adUnitId) {
        this.adUnitId = adUnitId;
        this.isUsed = false;
    }

    /**
     * The reset and the new instance are posted to the UI thread, so the isUsed state seen by
     * callers changes only once the runnable has run.
     */
    public void loadInterstitial() {
        RallavelUnityPlugin.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                isUsed = false;

                interstitial = null;
                Activity activity = RallavelUnityPlugin.getActivity();
                interstitial = new PWInterstitial(activity, adUnitId, interstitialListener);
                interstitial.load();
            }
        });
    }

    /**
     * A show needs both a Loaded status and an unused instance, and isUsed alone blocks a second
     * show of the same instance.
     */
    boolean isInterstitialReady() {
        return isInterstitialLoaded() && !isUsed;
    }

    public void showInterstitial() {
        RallavelUnityPlugin.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the ad is not ready, this does nothing and sends no event to Unity.
                if (isInterstitialReady()) interstitial.show();
            }
        });
    }

    private boolean isInterstitialLoaded() {
        if (interstitial == null) return false;
        return interstitial.getLoadStatus() == PWInterstitial.LoadStatus.Loaded;
    }

    private final PWInterstitial.Listener interstitialListener = new PWInterstitial.Listener() {
        @Override
        public void onInterstitialAdLoaded() {
            // The Loaded event is forwarded only if the status already reads Loaded when this
            // callback runs.
            if (isInterstitialLoaded()) {
                RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Interstitial_Loaded_Event, adUnitId));
            }
        }

        @Override
        public void onInterstitialAdFailedToLoad() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Interstitial_FailedToLoad_Event, adUnitId));
        }

        @Override
        public void onInterstitialAdShowedFullScreenContent() {
            // Setting isUsed when the ad opens, fails to open or is dismissed means any of these
            // outcomes requires a fresh load.
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Interstitial_Opened_Event, adUnitId));
        }

        @Override
        public void onInterstitialAdFailedToShowFullScreenContent() {
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Interstitial_FailedToOpen_Event, adUnitId));
        }

        @Override
        public void onInterstitialAdDismissedFullScreenContent() {
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Interstitial_Closed_Event, adUnitId));
        }

        @Override
        public void onInterstitialAdImpression() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Interstitial_RecordedImpression_Event, adUnitId));
        }

    };
}
