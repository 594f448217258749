/*
 * Wraps a Google Ad Manager banner in a frame layout for one configured ad unit. Construction
 * looks up the unit. If the unit exists and is a banner, construction builds and attaches the ad
 * view, with a listener that forwards each ad event to the optional [Listener]. [load] then asks
 * the unit's bidder for a bid through [PWAdSlot], adds the SDK-wide request settings and loads the
 * ad. [load] does nothing but report when construction failed.
 */
package com.melrelix.playwiresdk

import android.app.Activity
import android.widget.FrameLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

/**
 * A view holding the Google Ad Manager banner of the Rallavel ad unit [adUnitName].
 *
 * @param [listener] An optional instance of [PWBannerView.Listener] told of the banner's events.
 */
class PWBannerView(val activity: Activity,
                   adUnitName: String,
                   val listener: Listener? = null) : FrameLayout(activity) {

    /**
     * Set once at construction; configureBanner and load both use this single lookup.
     */
    private val adUnit: PWAdUnit? = RallavelSDK.adUnitAt(adUnitName)

    /**
     * Provides contextual information for logging purposes.
     */
    var logContext: Map<String, Any> = hashMapOf("adMode" to (adUnit?.mode?.name ?:""),
            "adName" to (adUnit?.name ?:""),
            "gadUnitId"  to (adUnit?.gadUnitId ?:""))

    private var adView: AdManagerAdView? = null

    init {
        configureBanner()
    }

    private fun configureBanner() {
        if (adUnit == null) {
            // Both failures leave adView null. For a missing unit, load then returns without a
            // message; for a unit of the wrong mode, it reports bannerLoadError.
            PWNotifier.notifyEvent("bannerInitError", true, logContext, hashMapOf<String, Any> (
                "error" to "adUnit Not Found"))
            return
        } else if (adUnit.mode !== PWAdMode.Banner) {
            PWNotifier.notifyEvent("bannerInitError", true, logContext, hashMapOf<String, Any> (
                "error" to "adUnit mode not a banner"))
            return
        }

        val view = AdManagerAdView(activity)
        view.setAdUnitId(adUnit.gadUnitId)
        // A single fixed size, the standard banner, is requested for every unit.
        view.setAdSizes(AdSize.BANNER)
        view.setAdListener(object : AdListener() {
            override fun onAdLoaded() { listener?.onBannerAdLoaded() }
            override fun onAdFailedToLoad(error: LoadAdError) { listener?.onBannerAdFailedToLoad() }
            override fun onAdOpened() { listener?.onBannerAdOpened() }
            override fun onAdClosed() { listener?.onBannerAdClosed() }
            override fun onAdClicked() { listener?.onBannerAdClicked() }
            override fun onAdImpression() { listener?.onBannerAdImpression() }
        })
        addView(view)
        adView = view
    }

    /**
     * Call this function when you want to attempt to load the banner.
     */
    fun load() {
        // The missing unit was already reported at construction.
        if (adUnit == null) {
            return
        }

        val view = adView
        if (view == null) {
            PWNotifier.notifyEvent("bannerLoadError", true, logContext, hashMapOf<String, Any>(
                "error" to "banner not prepared to be loaded"))
            return
        }

        // A copy, so each load's request timestamp reaches its slot's log events without being
        // added to this view's logContext.
        val requestContext = HashMap(logContext)
        requestContext["requestTimestamp"] = PWNotifier.timestamp()

        val adSlot = PWAdSlot(adUnit.name)
        adSlot.logContext = requestContext
        adSlot.load {
            // With no bid, or no bidder for the unit, a plain builder is used, so the ad still
            // loads without header bidding targeting.
            val builder = adSlot.bid?.value ?: AdManagerAdRequest.Builder()
            // Applied after the bid is chosen, so the SDK's settings go onto whichever builder is
            // loaded.
            RallavelSDK.configureRequestBuilder(builder)
            view.loadAd(builder.build())
        }
    }

    /**
     * Interface to receive banner ad lifecycle events directly from instances of [PWBannerView].
     */
    interface Listener {
        /**
         * Every method has an empty default, so an implementation overrides only the events it
         * needs.
         */
        fun onBannerAdLoaded() {}

        fun onBannerAdFailedToLoad() {}

        fun onBannerAdOpened() {}

        fun onBannerAdClosed() {}

        fun onBannerAdClicked() {}

        fun onBannerAdImpression() {}
    }
}
