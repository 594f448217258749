/*
 * Gets an Amazon header bid for one ad unit and turns it into Ad Manager custom targeting.
 * [register] stores the context and makes this class the bidder for Amazon server configs. It must
 * run before any bid is requested, because [requestBid] reads that stored context.
 */
package com.melrelix.playwiresdk_amazon

import android.content.Context

import com.amazon.device.ads.AdError
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.PWAdBidder
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdServerConfig
import com.melrelix.playwiresdk.PWAdServerType
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.RallavelSDK

/** Asks Amazon for a bid on the ad unit's slot, with the server config's account id as app key. */
class PWAdBidder_Amazon : PWAdBidder() {
    override fun requestBid(adUnit: PWAdUnit, serverConfig: PWAdServerConfig,
                            completion: (AdManagerAdRequest.Builder?) -> Unit) {
        // Registers on every request, with the server config's account id as the app key and the
        // context saved by register.
        AdRegistration.getInstance(serverConfig.accountId, context)
        val slotUUID = adUnit.serverAdUnitId ?: ""
        val request = DTBAdRequest()
        // Banner units ask for a 320x50 slot; interstitial and rewarded units both ask for
        // 320x480.
        request.setSizes(if (adUnit.mode == PWAdMode.Banner) DTBAdSize(320, 50, slotUUID) else DTBAdSize(320, 480, slotUUID))
        request.loadAd(object : DTBAdCallback {
            override fun onSuccess(response: DTBAdResponse) {
                val builder = AdManagerAdRequest.Builder()
                // Each key and its values from the response become custom targeting on a fresh
                // builder, which is handed on as the bid.
                response.getDefaultDisplayAdsRequestCustomParams().forEach { (key, values) ->
                    builder.addCustomTargeting(key, values)
                }
                completion(builder)
            }

            override fun onFailure(error: AdError) {
                completion(null)
            }
        })
    }

    companion object {
        private lateinit var context: Context

        fun register(context: Context) {
            this.context = context
            RallavelSDK.setBidderClassForServerType(PWAdBidder_Amazon::class, PWAdServerType.Amazon)
        }
    }
}
