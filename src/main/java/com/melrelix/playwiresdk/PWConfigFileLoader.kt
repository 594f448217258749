package com.melrelix.playwiresdk

import android.content.Context

/** Gives [RallavelSDK] its config, or null when none can be read. */
interface PWConfigFileLoader {
    /**
     * Returns null instead of throwing when no config can be read or parsed.
     */
    fun getConfig(context: Context): PWAdUnitStoreConfig?
}
