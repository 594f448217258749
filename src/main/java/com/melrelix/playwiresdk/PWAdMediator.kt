package com.melrelix.playwiresdk

import com.google.android.gms.ads.admanager.AdManagerAdRequest

/** Starts one mediation network. Made by [RallavelSDK] through its no-arg constructor. */
abstract class PWAdMediator {
    /** This network's entry in the config; set before [initialize] is called. */
    var config: PWAdMediatorConfig? = null

    /**
     * Starts the network. [config] is already set when this runs.
     */
    abstract fun initialize()

    /** Called once the user has given consent. */
    open fun enableGDPR() {}

    /**
     * Lets the network add to each ad request's builder before it is built. Does nothing by
     * default.
     */
    open fun configureRequestBuilder(builder: AdManagerAdRequest.Builder) {}
}
