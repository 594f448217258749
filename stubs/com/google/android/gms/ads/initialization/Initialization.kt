// Stand-in for the Google Mobile Ads SDK's initialization types (the ad service is not here).
package com.google.android.gms.ads.initialization

/**
 * Carries no adapter status map, unlike the real SDK's.
 */
class InitializationStatus {
    override fun toString() = "InitializationStatus(complete)"
}

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
