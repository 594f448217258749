package com.melrelix.playwiresdk

/** The header bidding server an ad unit asks for a bid. */
enum class PWAdServerType {
    /**
     * Matched case-sensitively against a server config's "type", so renaming one breaks existing
     * configs.
     */
    Amazon, Prebid
}
