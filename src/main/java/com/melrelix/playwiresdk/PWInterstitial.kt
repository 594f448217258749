package com.melrelix.playwiresdk

import android.app.Activity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback

/**
 * Instances of [PWInterstitial] represent a Rallavel / Google Ad Manager interstitial.
 *
 * @constructor
 * @param [activity] The [Activity] to use as context for the interstitial
 * @param [adUnitName] The Rallavel string representation of the ad.
 *      Used to look up in the Rallavel config file to match the [adUnitName] string with
 *      the corresponding Google adUnit Id for this interstitial.
 * @param [listener] An optional instance of [PWInterstitial.Listener] which can be
 *      used to notify the client of ad lifecycle events.
 */
class PWInterstitial(val activity: Activity,
                     adUnitName: String,
                     val listener: Listener? =null) {

    /**
     * Lifecycle runs None, then Prepared (valid ad unit), then Loading, then Loaded or Failed.
     * Nothing here moves a Loaded or Failed instance back to Prepared, so each instance loads at
     * most once.
     */
    enum class LoadStatus {
        None, Prepared, Loading, Loaded, Failed
    }

    internal var adInterstitial: AdManagerInterstitialAd? = null
    var requestTimestamp: Long = 0
    var loadStatus: LoadStatus = LoadStatus.None
        private set
    /**
     * Resolved once at construction. A null here means the name was not in the config, and every
     * later call becomes a no-op or an error event.
     */
    private val adUnit: PWAdUnit? = RallavelSDK.adUnitAt(adUnitName)

    /**
     * Provides contextual information for logging purposes.
     */
    var logContext: Map<String, Any> = hashMapOf("adMode" to (adUnit?.mode?.name ?:""),
            "adName" to (adUnit?.name ?:""),
            "gadUnitId"  to (adUnit?.gadUnitId ?:""))

    /**
     * Runs after the property initializers above, so adUnit and logContext are already set when
     * the checks run.
     */
    init {
        configureInterstitial()
    }

    private fun configureInterstitial() {
        if (adUnit == null) {
            PWNotifier.notifyEvent("interstitialInitError", true, logContext, hashMapOf<String, Any> (
                "error" to "adUnit Not Found"))
            return
        } else if (adUnit.mode !== PWAdMode.Interstitial) {
            PWNotifier.notifyEvent("interstitialInitError", true, logContext, hashMapOf<String, Any> (
                "error" to "adUnit mode not an interstitial"))
            return
        }

        loadStatus = LoadStatus.Prepared
    }

    /**
     * Call this function when you want to attempt to load an interstitial.
     */
    fun load() {
        // Returns silently: the missing unit was already reported at construction, so this avoids
        // a second error event.
        if (adUnit == null) {
            return
        }

        // This rejects a second load() while one is in flight or finished, as well as any unit
        // that failed configuration.
        if (loadStatus != LoadStatus.Prepared) {
            PWNotifier.notifyEvent("interstitialLoadError", true, logContext, hashMapOf<String, Any>(
                "error" to "interstitial not prepared to be loaded"))
            return
        }

        // The status is set before the async work starts, so a repeated call made before the
        // callback arrives is rejected above.
        loadStatus = LoadStatus.Loading
        requestTimestamp = PWNotifier.timestamp()

        // A copy, so the request timestamp goes into this request's context only and logContext
        // stays unchanged.
        var requestContext = HashMap(logContext)
        requestContext["requestTimestamp"] = requestTimestamp

        val adSlot = PWAdSlot( adUnit.name)
        adSlot.logContext = requestContext
        adSlot.load {
            // A cached bid builder, when present, carries its targeting into the request.
            // Otherwise a plain builder is used and the SDK-wide settings below are still applied.
            val builder = adSlot.bid?.value ?: AdManagerAdRequest.Builder()
            RallavelSDK.configureRequestBuilder(builder)
            AdManagerInterstitialAd.load(activity,
                    adUnit.gadUnitId,
                    builder.build(),
                    object : AdManagerInterstitialAdLoadCallback() {
                        override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                            adInterstitial = interstitialAd
                            interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                                override fun onAdShowedFullScreenContent() { listener?.onInterstitialAdShowedFullScreenContent() }
                                override fun onAdFailedToShowFullScreenContent(error: AdError) { listener?.onInterstitialAdFailedToShowFullScreenContent() }
                                override fun onAdImpression() { listener?.onInterstitialAdImpression() }
                                override fun onAdDismissedFullScreenContent() { listener?.onInterstitialAdDismissedFullScreenContent() }
                            }
                            // adInterstitial is assigned before the status becomes Loaded, so
                            // show() never sees Loaded with a null ad from this path.
                            loadStatus = LoadStatus.Loaded
                            listener?.onInterstitialAdLoaded()
                        }

                        override fun onAdFailedToLoad(error: LoadAdError) {
                            // Failed is terminal, so a retry needs a new PWInterstitial.
                            loadStatus = LoadStatus.Failed
                            listener?.onInterstitialAdFailedToLoad()
                        }
                    })
        }
    }

    /**
     * Call this method to cause the interstitial to be on display.
     */
    fun show() {
        // Showing is allowed only from Loaded. Loading, Failed or never-loaded instances produce
        // an error event instead.
        if (loadStatus != LoadStatus.Loaded) {
            PWNotifier.notifyEvent("interstitialLoadError", true, logContext, hashMapOf<String, Any> (
                    "error" to "interstitial not loaded, can't be shown"))
            return
        }

        val internalInterstitial = adInterstitial
        if (internalInterstitial == null) {
            PWNotifier.notifyEvent("interstitialLoadError", true, logContext, hashMapOf<String, Any> (
                    "error" to "banner internal representation not prepared"))
            return
        }
        // Nothing here resets loadStatus after showing, so a later show() call reaches this line
        // again with the same ad object.
        internalInterstitial.show(activity)
    }

    /**
     * Interface to receive interstitial ad lifecycle events directly from instances of [PWInterstitial].
     */
    interface Listener {
        /**
         * Invoked when the associated interstitial is dismissed by the user.
         */
        fun onInterstitialAdDismissedFullScreenContent() {}

        /**
         * Invoked when the associated interstitial cannot be loaded
         */
        fun onInterstitialAdFailedToLoad() {}

        /**
         * Invoked when the associated interstitial cannot be shown.
         */
        fun onInterstitialAdFailedToShowFullScreenContent() {}

        /**
         * Invoked when an impression is recorded for the associated interstitial.
         */
        fun onInterstitialAdImpression() {}

        /**
         * Invoked when the interstitial ad has been successfully loaded.
         */
        fun onInterstitialAdLoaded() {}

        /**
         * Invoked when the associated interstitial appears on display to the user.
         */
        fun onInterstitialAdShowedFullScreenContent() {}
    }
}
