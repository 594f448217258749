package com.melrelix.playwiresdk

import com.google.android.gms.ads.admanager.AdManagerAdRequest

/** Asks one kind of header bidding server for bids. Made by [RallavelSDK] through its no-arg constructor. */
abstract class PWAdBidder {
    /**
     * Asks the server of [serverConfig] for a bid on [adUnit], and hands [completion] a request
     * builder carrying the bid's targeting, or null when no bid came back.
     */
    abstract fun requestBid(adUnit: PWAdUnit, serverConfig: PWAdServerConfig,
                            completion: (AdManagerAdRequest.Builder?) -> Unit)
}
