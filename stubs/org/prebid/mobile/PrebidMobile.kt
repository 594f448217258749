// Stand-in for the Prebid mobile SDK (the ad service is not here): an account id and a non-blank config id add targeting
// that names the config id.
package org.prebid.mobile

import com.google.android.gms.ads.admanager.AdManagerAdRequest

object PrebidMobile {
    internal var accountId = ""

    @JvmStatic
    fun setPrebidServerAccountId(accountId: String) {
        this.accountId = accountId
    }
}

enum class ResultCode {
    SUCCESS, INVALID_ACCOUNT_ID, INVALID_CONFIG_ID
}

fun interface OnCompleteListener {
    fun onComplete(resultCode: ResultCode)
}

open class AdUnit(val configId: String) {
    fun fetchDemand(adObject: Any, listener: OnCompleteListener) {
        // Answers at once; real demand comes from a server auction.
        when {
            PrebidMobile.accountId.isBlank() -> listener.onComplete(ResultCode.INVALID_ACCOUNT_ID)
            configId.isBlank() -> listener.onComplete(ResultCode.INVALID_CONFIG_ID)
            else -> {
                (adObject as? AdManagerAdRequest.Builder)?.addCustomTargeting("hb_pb_config", configId)
                listener.onComplete(ResultCode.SUCCESS)
            }
        }
    }
}

class BannerAdUnit(configId: String, val width: Int, val height: Int) : AdUnit(configId)

class InterstitialAdUnit(configId: String) : AdUnit(configId)
