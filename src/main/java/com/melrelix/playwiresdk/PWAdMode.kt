package com.melrelix.playwiresdk

/** The format of an ad unit. */
enum class PWAdMode {
    /**
     * A unit's "mode" in the config must match one of these names exactly, or parsing throws.
     */
    Banner, Interstitial, Rewarded
}
