package com.melrelix.playwiresdk

import android.app.Activity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Instances of [PWRewarded] represent a Rallavel / Google Ad Manager rewarded.
 *
 * @constructor
 * @param [activity] The [Activity] to use as context for the rewarded
 * @param [adUnitName] The Rallavel string representation of the ad.
 *      Used to look up in the Rallavel config file to match the [adUnitName] string with
 *      the corresponding Google adUnit Id for this rewarded.
 * @param [listener] An optional instance of [PWRewarded.Listener] which can be
 *      used to notify the client of ad lifecycle events.
 */
class PWRewarded(val activity: Activity,
                 adUnitName: String,
                 val listener: Listener? = null) {

    /**
     * Lifecycle runs None, then Prepared (valid ad unit), then Loading, then Loaded or Failed. No
     * path returns to Prepared, so each instance loads at most once.
     */
    enum class LoadStatus {
        None, Prepared, Loading, Loaded, Failed
    }
    internal var adRewarded: RewardedAd? = null
    var requestTimestamp: Long = 0L
    var loadStatus: LoadStatus = LoadStatus.None
        private set
    /**
     * Resolved once at construction. A null means the name was not found, and later calls either
     * do nothing or emit error events.
     */
    private val adUnit: PWAdUnit? = RallavelSDK.adUnitAt(adUnitName)

/**
 * Provides contextual information for logging purposes.
 */
var logContext: Map<String, Any> = hashMapOf("adMode" to (adUnit?.mode?.name ?:""),
        "adName" to (adUnit?.name ?:""),
        "gadUnitId"  to (adUnit?.gadUnitId ?:""))

/**
 * Runs after the property initializers, so adUnit and logContext are available to the checks.
 */
init {
    configureRewarded()
}

private fun configureRewarded() {
    if (adUnit == null) {
        PWNotifier.notifyEvent("rewardedInitError", true, logContext, hashMapOf<String, Any> (
                "error" to "adUnit Not Found"))
        return
    } else if (adUnit.mode !== PWAdMode.Rewarded) {
        PWNotifier.notifyEvent("rewardedInitError", true, logContext, hashMapOf<String, Any> (
                "error" to "adUnit mode not a rewarded"))
        return
    }

    loadStatus = LoadStatus.Prepared
}

/**
 * Call this function when you want to attempt to load an rewarded.
 */
    fun load() {
        // Silent return: the missing unit was already reported by configureRewarded().
        if (adUnit == null) {
            return
        }

        // Blocks concurrent or repeated loads, and loads of any unit whose configuration failed.
        if (loadStatus != LoadStatus.Prepared) {
            PWNotifier.notifyEvent("rewardedLoadError", true, logContext, hashMapOf<String, Any>(
                            "error" to "rewarded not prepared to be loaded"))
            return
        }

        // The status is set before the async slot load, so any call made while waiting is rejected
        // above.
        loadStatus = LoadStatus.Loading
        requestTimestamp = PWNotifier.timestamp()

        // A copy, so requestTimestamp is added only to this request's context and logContext stays
        // unchanged.
        var requestContext = HashMap(logContext)
        requestContext["requestTimestamp"] = requestTimestamp

        val adSlot = PWAdSlot( adUnit.name)
        adSlot.logContext = requestContext
        adSlot.load {
          // A cached bid builder is used when present. Otherwise a plain builder is used, and
          // SDK-wide configuration is applied either way.
          val builder = adSlot.bid?.value ?: AdManagerAdRequest.Builder()
            RallavelSDK.configureRequestBuilder(builder)
            RewardedAd.load(activity,
                    adUnit.gadUnitId,
                    builder.build(),
                    object : RewardedAdLoadCallback() {
                        override fun onAdLoaded(rewardedAd: RewardedAd) {
                            adRewarded = rewardedAd
                            rewardedAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                                override fun onAdShowedFullScreenContent() { listener?.onRewardedAdShowedFullScreenContent() }
                                override fun onAdFailedToShowFullScreenContent(error: AdError) { listener?.onRewardedAdFailedToShowFullScreenContent() }
                                override fun onAdImpression() { listener?.onRewardedAdImpression() }
                                override fun onAdDismissedFullScreenContent() { listener?.onRewardedAdDismissedFullScreenContent() }
                            }
                            // adRewarded is set before the status becomes Loaded, so show() never
                            // sees Loaded with a null ad from this path.
                            loadStatus = LoadStatus.Loaded
                            listener?.onRewardedAdLoaded()
                        }

                        override fun onAdFailedToLoad(error: LoadAdError) {
                            // Failed is terminal, so a new PWRewarded is needed to retry.
                            loadStatus = LoadStatus.Failed
                            listener?.onRewardedAdFailedToLoad()
                        }
                    })
        }
    }

        /**
         * Call this method to cause the rewarded to be on display.
         */
        fun show() {
                    // Showing is allowed only from Loaded. Other states produce an error event and
                    // nothing is shown.
                    if (loadStatus != LoadStatus.Loaded) {
                        PWNotifier.notifyEvent("rewardedLoadError", true, logContext, hashMapOf<String, Any> (
                                "error" to "rewarded not loaded, can't be shown"))
                        return
                    }

            val rewarded = adRewarded
            if (rewarded == null) {
                PWNotifier.notifyEvent("rewardedLoadError", true, logContext, hashMapOf<String, Any> (
                        "error" to "rewarded internal representation not prepared"))
                return
            }
            // This lambda runs when the user earns the reward, not when the ad appears. The event
            // is logged before the listener is told.
            rewarded.show(activity) { rewardItem ->
                PWNotifier.notifyEvent("rewardedReward", true, logContext, hashMapOf<String, Any> (
                        "type" to rewardItem.type,
                        "amount" to rewardItem.amount
                ))
                listener?.onRewardedAdReward(rewardItem.type, rewardItem.amount)
            }
        }

     /**
     * Interface to receive rewarded ad lifecycle events directly from instances of [PWRewarded].
      */
    interface Listener {
        /**
         * Invoked when the associated rewarded is dismissed by the user.
         */
        fun onRewardedAdDismissedFullScreenContent() {}

        /**
         * Invoked when the associated rewarded has failed to be loaded.
         */
        fun onRewardedAdFailedToLoad() {}

        /**
         * Invoked when the associated rewarded cannot be shown.
         */
        fun onRewardedAdFailedToShowFullScreenContent() {}

        /**
         * Invoked when an impression is recorded for the associated rewarded.
         */
        fun onRewardedAdImpression() {}

        /**
         * Invoked when the rewarded has been successfully loaded.
         */
        fun onRewardedAdLoaded() {}

        /**
         * Invoked when the associated rewarded appears on display to the user.
         */
        fun onRewardedAdShowedFullScreenContent() {}

        /**
         * Invoked when the user should be rewarded.
         */
        fun onRewardedAdReward(type: String, amount: Int) {}
    }
}
