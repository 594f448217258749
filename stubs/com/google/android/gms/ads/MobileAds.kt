// Stand-in for the Google Mobile Ads SDK's core types (the ad service is not here): starts at once, keeps the request configuration.
package com.google.android.gms.ads

import android.content.Context

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    private var requestConfiguration = RequestConfiguration.Builder().build()

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // Calls the listener at once and synchronously, unlike the real SDK, which finishes
        // starting later and then calls it.
        listener.onInitializationComplete(InitializationStatus())
    }

    @JvmStatic
    fun getRequestConfiguration() = requestConfiguration

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }
}

class RequestConfiguration private constructor(val tagForChildDirectedTreatment: Int, val tagForUnderAgeOfConsent: Int) {
    fun toBuilder() = Builder()
        .setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
        .setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent)

    class Builder {
        private var tagForChildDirectedTreatment = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED
        private var tagForUnderAgeOfConsent = TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED

        fun setTagForChildDirectedTreatment(tag: Int) = apply { tagForChildDirectedTreatment = tag }
        fun setTagForUnderAgeOfConsent(tag: Int) = apply { tagForUnderAgeOfConsent = tag }
        fun build() = RequestConfiguration(tagForChildDirectedTreatment, tagForUnderAgeOfConsent)
    }

    companion object {
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1
        const val TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED = -1
        const val TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdOpened() {}
    open fun onAdClosed() {}
    open fun onAdClicked() {}
    open fun onAdImpression() {}
}

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
    open fun onAdImpression() {}
    open fun onAdDismissedFullScreenContent() {}
}

/** A full-screen ad may be shown once: it then shows, records an impression, rewards if asked, and is dismissed. */
abstract class FullScreenAd(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    private var shown = false

    /**
     * Fires shown, impression, reward and dismissal in one synchronous run; in the real SDK
     * dismissal and reward follow the user's actions.
     */
    protected fun present(reward: (() -> Unit)?) {
        val callback = fullScreenContentCallback
        if (shown) {
            callback?.onAdFailedToShowFullScreenContent(AdError(1, "The ad has already been shown."))
            return
        }
        shown = true
        callback?.onAdShowedFullScreenContent()
        callback?.onAdImpression()
        reward?.invoke()
        callback?.onAdDismissedFullScreenContent()
    }
}

/** Loads [ad] for a non-blank ad unit id, else fails with no fill. */
internal fun <AdT> deliver(adUnitId: String, callback: AdLoadCallback<AdT>, ad: () -> AdT) {
    // Answers synchronously, filling every non-blank id; the real SDK loads over the network and
    // calls back later.
    if (adUnitId.isBlank()) callback.onAdFailedToLoad(LoadAdError(3, "No fill."))
    else callback.onAdLoaded(ad())
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: com.google.android.gms.ads.rewarded.RewardItem)
}
