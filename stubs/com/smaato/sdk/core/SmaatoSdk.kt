// Stand-in for the Smaato SDK (the ad network is not here): keeps the publisher id it was started with.
package com.smaato.sdk.core

import android.app.Application

object SmaatoSdk {
    private var publisherId: String? = null

    @JvmStatic
    fun init(application: Application, publisherId: String) {
        this.publisherId = publisherId
    }
}
