/*
 * Starts the Smaato SDK with the application stored by [register], which must run first, and with
 * the publisher id from this mediator's config entry.
 */
package com.melrelix.playwiresdk_smaato

import android.app.Application

import com.melrelix.playwiresdk.PWAdMediator
import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.RallavelSDK
import com.smaato.sdk.core.SmaatoSdk

/** Starts Smaato with the config entry's app id as its publisher id. */
class PWAdMediator_Smaato : PWAdMediator() {
    override fun initialize() {
        // Without a config entry, Smaato is not started.
        val publisherId = config?.appId ?: return
        SmaatoSdk.init(application, publisherId)
    }

    companion object {
        private lateinit var application: Application

        fun register(application: Application) {
            this.application = application
            RallavelSDK.setMediatorClassForMediatorType(PWAdMediator_Smaato::class, PWAdMediatorType.Smaato)
        }
    }
}
