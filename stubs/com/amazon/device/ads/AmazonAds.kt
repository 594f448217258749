// Stand-in for Amazon's bidding SDK (the ad service is not here): a registered app key and a non-blank slot get a bid
// whose targeting names the slot.
package com.amazon.device.ads

import android.content.Context

class AdRegistration private constructor() {
    companion object {
        internal var appKey = ""

        @JvmStatic
        fun getInstance(appKey: String, context: Context): AdRegistration {
            this.appKey = appKey
            return AdRegistration()
        }
    }
}

class DTBAdSize(val width: Int, val height: Int, val slotUUID: String)

class DTBAdResponse internal constructor(private val size: DTBAdSize) {
    fun getDefaultDisplayAdsRequestCustomParams(): Map<String, List<String>> =
        mapOf("amznslots" to listOf("${size.slotUUID}_${size.width}x${size.height}"))
}

class AdError(val code: String, val message: String)

interface DTBAdCallback {
    fun onSuccess(response: DTBAdResponse)
    fun onFailure(error: AdError)
}

class DTBAdRequest {
    private var sizes = listOf<DTBAdSize>()

    fun setSizes(vararg sizes: DTBAdSize) {
        this.sizes = sizes.toList()
    }

    /**
     * Answers at once on the calling thread, without a network bid; Amazon's SDK bids over the
     * network and calls back later.
     */
    fun loadAd(callback: DTBAdCallback) {
        val size = sizes.firstOrNull()
        when {
            AdRegistration.appKey.isBlank() -> callback.onFailure(AdError("NETWORK_ERROR", "No app key is registered."))
            size == null || size.slotUUID.isBlank() -> callback.onFailure(AdError("NO_FILL", "No slot to bid on."))
            else -> callback.onSuccess(DTBAdResponse(size))
        }
    }
}
