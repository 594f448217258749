// Stand-in for the Vungle SDK (the ad network is not here): starts for a non-blank app id and keeps the GDPR choice.
package com.vungle.ads

import android.content.Context

object VungleAds {
    @JvmStatic
    fun init(context: Context, appId: String, listener: InitializationListener) {
        // Answers at once; real init is asynchronous.
        if (appId.isBlank()) listener.onError(VungleError(2, "App id is blank."))
        else listener.onSuccess()
    }
}

interface InitializationListener {
    fun onSuccess()
    fun onError(vungleError: VungleError)
}

class VungleError(val code: Int, val errorMessage: String)

object VunglePrivacySettings {
    private var gdprOptIn: Boolean? = null

    @JvmStatic
    fun setGDPRStatus(optIn: Boolean, consentMessageVersion: String?) {
        gdprOptIn = optIn
    }
}
