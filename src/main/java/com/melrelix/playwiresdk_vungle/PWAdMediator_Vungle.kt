/*
 * Starts the Vungle SDK with the context saved by [register] and the app id from the config entry,
 * and logs the outcome as a mediatorInit event. [enableGDPR] marks consent as given.
 */
package com.melrelix.playwiresdk_vungle

import android.content.Context

import com.melrelix.playwiresdk.PWAdMediator
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.RallavelSDK
import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError
import com.vungle.ads.VunglePrivacySettings

/** Starts Vungle with the config entry's app id, and opts in once consent is given. */
class PWAdMediator_Vungle : PWAdMediator() {
    override fun initialize() {
        // Without a config entry, Vungle is not started and no event is logged.
        val appId = config?.appId ?: return
        VungleAds.init(context, appId, object : InitializationListener {
            override fun onSuccess() {
                PWNotifier.notifyEvent("mediatorInit", false, null, hashMapOf<String, Any>("type" to "Vungle"))
            }

            override fun onError(vungleError: VungleError) {
                // Success and failure use the same event name and are told apart by the error flag
                // and the error message.
                PWNotifier.notifyEvent("mediatorInit", true, null, hashMapOf<String, Any>(
                        "type" to "Vungle", "error" to vungleError.errorMessage))
            }
        })
    }

    override fun enableGDPR() {
        // Passes true as the opt-in status and leaves the consent message version null.
        VunglePrivacySettings.setGDPRStatus(true, null)
    }

    companion object {
        private lateinit var context: Context

        fun register(context: Context) {
            this.context = context
            RallavelSDK.setMediatorClassForMediatorType(PWAdMediator_Vungle::class, PWAdMediatorType.Vungle)
        }
    }
}
