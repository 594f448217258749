// Stand-in for the Google Mobile Ads rewarded types (the ad service is not here): a shown ad grants one "reward" of 1.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.deliver

class RewardItem(val type: String, val amount: Int)

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()

class RewardedAd private constructor(adUnitId: String) : FullScreenAd(adUnitId) {
    /**
     * Fixed reward here; real ones follow ad unit settings.
     */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) =
        present { listener.onUserEarnedReward(RewardItem("reward", 1)) }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdManagerAdRequest, callback: RewardedAdLoadCallback) =
            deliver(adUnitId, callback) { RewardedAd(adUnitId) }
    }
}
