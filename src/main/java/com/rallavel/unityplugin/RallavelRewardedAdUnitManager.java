/*
 * Manages one rewarded ad unit in the same way as the interstitial manager, and also forwards
 * earned rewards. A PWRewarded is created and loaded on the UI thread, and it is shown only while
 * its status is Loaded and isUsed is false. The listener turns every SDK callback into a Unity
 * message keyed by a RallavelConstant name and the ad unit id. Loading clears isUsed, while
 * opening, failing to open and dismissing set it, so each show needs a new loadRewarded call
 * first.
 */
package com.rallavel.unityplugin;

import android.app.Activity;

import com.melrelix.playwiresdk.PWRewarded;

public class RallavelRewardedAdUnitManager {
    private final String adUnitId;
    /**
     * This is null before the first load and is replaced by a new instance on every load.
     */
    private PWRewarded rewardedAd;

    /**
     * flag to check if the rewarded ad has been shown. If it has been already shown it cannot be
     * used again.
     */
    private boolean isUsed;

    RallavelRewardedAdUnitManager(final String adUnitId) {
        this.adUnitId = adUnitId;
        this.isUsed = false;
    }

    public void loadRewarded() {
        RallavelUnityPlugin.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing isUsed here lets the freshly loaded instance be shown once.
                isUsed = false;

                rewardedAd = null;
                Activity activity = RallavelUnityPlugin.getActivity();
                rewardedAd = new PWRewarded(activity, adUnitId, rewardedListener);
                rewardedAd.load();
            }
        });

    }

    /**
     * This returns false before any load, after a failed or pending load, and after the current
     * instance has opened, failed to open or been dismissed.
     */
    boolean isRewardedReady() {
        return isRewardedLoaded() && !isUsed;
    }

    public void showRewarded() {
        RallavelUnityPlugin.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A show request that arrives while the ad is not ready is dropped silently.
                if (isRewardedReady())
                    rewardedAd.show();
            }
        });
    }

    private boolean isRewardedLoaded() {
        if (rewardedAd == null) return false;
        return rewardedAd.getLoadStatus() == PWRewarded.LoadStatus.Loaded;
    }

    private final PWRewarded.Listener rewardedListener = new PWRewarded.Listener() {
        @Override
        public void onRewardedAdLoaded() {
            // The status is checked again so that the Loaded event goes out only when the SDK
            // reports Loaded.
            if (isRewardedLoaded()) {
                RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Rewarded_Loaded_Event, adUnitId));
            }
        }

        @Override
        public void onRewardedAdFailedToLoad() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Rewarded_FailedToLoad_Event, adUnitId));
        }

        @Override
        public void onRewardedAdShowedFullScreenContent() {
            // Opening, failing to open and dismissing all set isUsed, so the same instance cannot
            // be shown again.
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Rewarded_Opened_Event, adUnitId));
        }

        @Override
        public void onRewardedAdFailedToShowFullScreenContent() {
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Rewarded_FailedToOpen_Event, adUnitId));
        }

        @Override
        public void onRewardedAdDismissedFullScreenContent() {
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Rewarded_Closed_Event, adUnitId));
        }

        @Override
        public void onRewardedAdReward(String type, int amount) {
            // The reward callback does not touch isUsed. Its type and amount go through build's
            // ParametersEncodable overload, which turns them into a parameter map that the message
            // builder base64-encodes as JSON.
            AdReward reward = new AdReward(type, amount);
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Rewarded_Earned_Event, adUnitId, reward));
        }

        @Override
        public void onRewardedAdImpression() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Rewarded_RecordedImpression_Event, adUnitId));
        }


    };
}
