package com.melrelix.playwiresdk

import com.google.android.gms.ads.admanager.AdManagerAdRequest

/** Asks the bidder of an ad unit's server config for a bid before the ad request is made. */
class PWAdSlot(val adUnitName: String) {
    /** A bid: [value] is the request builder carrying its targeting. */
    class Bid(val value: AdManagerAdRequest.Builder)

    var logContext: Map<String, Any> = mapOf()
    /**
     * Set only by [load] when a bidder answers. A load with no bidder leaves the previous value.
     */
    var bid: Bid? = null
        private set

    /** Calls [completion] once the bid is in [bid], or at once when the unit has no bidder. */
    fun load(completion: () -> Unit) {
        val adUnit = RallavelSDK.adUnitAt(adUnitName)
        val serverConfig = adUnit?.serverConfigName?.let { RallavelSDK.serverConfigAt(it) }
        val bidder = serverConfig?.let { RallavelSDK.getBidderForServerType(it.type) }
        // If the unit, its server config or the bidder is missing, no bid is asked for. The caller
        // still gets its completion and can make its request.
        if (adUnit == null || serverConfig == null || bidder == null) {
            completion()
            return
        }
        bidder.requestBid(adUnit, serverConfig) { builder ->
            bid = builder?.let { Bid(it) }
            // A failed bid is logged as an error. Both outcomes record the server type.
            PWNotifier.notifyEvent(if (builder != null) "bidSuccess" else "bidFail", builder == null, logContext,
                    hashMapOf<String, Any>("serverType" to serverConfig.type.name))
            completion()
        }
    }
}
