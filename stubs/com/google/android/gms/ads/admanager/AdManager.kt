// Stand-in for the Google Ad Manager types (the ad service is not here): ads load for any non-blank ad unit id.
package com.google.android.gms.ads.admanager

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.deliver

/** One ad request's targeting: each key with its comma-joined values. */
class AdManagerAdRequest private constructor(val customTargeting: Bundle) {
    class Builder {
        private val customTargeting = Bundle()

        fun addCustomTargeting(key: String, value: String) = apply { customTargeting.putString(key, value) }
        fun addCustomTargeting(key: String, values: List<String>) = addCustomTargeting(key, values.joinToString(","))
        fun build() = AdManagerAdRequest(Bundle(customTargeting))
    }
}

abstract class AdManagerInterstitialAdLoadCallback : AdLoadCallback<AdManagerInterstitialAd>()

class AdManagerInterstitialAd private constructor(adUnitId: String) : FullScreenAd(adUnitId) {
    fun show(activity: android.app.Activity) = present(null)

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdManagerAdRequest, callback: AdManagerInterstitialAdLoadCallback) =
            deliver(adUnitId, callback) { AdManagerInterstitialAd(adUnitId) }
    }
}

/** A banner: a grey box of the ad size; a click on it opens and closes the ad. */
class AdManagerAdView(context: Context) : FrameLayout(context) {
    private var adUnitId = ""
    private var adListener: AdListener? = null

    init {
        setBackgroundColor(Color.LTGRAY)
        setOnClickListener {
            adListener?.onAdClicked()
            adListener?.onAdOpened()
            adListener?.onAdClosed()
        }
    }

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun setAdSizes(vararg adSizes: AdSize) {
        val density = resources.displayMetrics.density
        // Only the first size counts here; the real view accepts several.
        minimumWidth = (adSizes[0].width * density).toInt()
        minimumHeight = (adSizes[0].height * density).toInt()
    }

    fun setAdListener(adListener: AdListener) {
        this.adListener = adListener
    }

    /**
     * Loads and records an impression at once; the real view fetches first.
     */
    fun loadAd(request: AdManagerAdRequest) {
        if (adUnitId.isBlank()) {
            adListener?.onAdFailedToLoad(LoadAdError(3, "No fill."))
            return
        }
        adListener?.onAdLoaded()
        adListener?.onAdImpression()
    }
}
