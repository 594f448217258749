/*
 * Gets a Prebid header bid for one ad unit by letting Prebid write its targeting into an Ad
 * Manager request builder. [register] makes this class the bidder for Prebid server configs.
 */
package com.melrelix.playwiresdk_prebid

import android.content.Context

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.PWAdBidder
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdServerConfig
import com.melrelix.playwiresdk.PWAdServerType
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.RallavelSDK
import org.prebid.mobile.BannerAdUnit
import org.prebid.mobile.InterstitialAdUnit
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.ResultCode

/** Asks Prebid for a bid on the ad unit's config id, under the server config's account id. */
class PWAdBidder_Prebid : PWAdBidder() {
    override fun requestBid(adUnit: PWAdUnit, serverConfig: PWAdServerConfig,
                            completion: (AdManagerAdRequest.Builder?) -> Unit) {
        // The account id is a global Prebid setting, set again before each request, so the server
        // config of the latest request is the one in force.
        PrebidMobile.setPrebidServerAccountId(serverConfig.accountId)
        val configId = adUnit.serverAdUnitId ?: ""
        // Banners bid as 320x50; interstitial and rewarded units both bid as interstitials.
        val prebidAdUnit = if (adUnit.mode == PWAdMode.Banner) BannerAdUnit(configId, 320, 50) else InterstitialAdUnit(configId)
        val builder = AdManagerAdRequest.Builder()
        // The builder is handed on only for a successful result; any other result code counts as
        // no bid.
        prebidAdUnit.fetchDemand(builder) { resultCode ->
            completion(if (resultCode == ResultCode.SUCCESS) builder else null)
        }
    }

    companion object {
        private lateinit var context: Context

        fun register(context: Context) {
            this.context = context
            RallavelSDK.setBidderClassForServerType(PWAdBidder_Prebid::class, PWAdServerType.Prebid)
        }
    }
}
