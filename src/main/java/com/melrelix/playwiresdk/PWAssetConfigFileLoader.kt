/*
 * Reads the config text from an app asset and passes the parsing to a string loader that shares
 * this loader's log context, so failures from both steps are logged with the same configType and
 * fileName.
 */
package com.melrelix.playwiresdk

import android.content.Context

import java.io.IOException

/**
 * Reads the config from the app's asset [fileName] and parses it as [PWStringConfigFileLoader] does.
 */
class PWAssetConfigFileLoader(var fileName: String): PWConfigFileLoader {
    var logContext = hashMapOf<String, Any>("configType" to "asset", "fileName" to fileName)

    override fun getConfig(context: Context): PWAdUnitStoreConfig? {
        val text = try {
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            // A missing or unreadable asset is logged as a configFail error and gives null rather
            // than throwing.
            PWNotifier.notifyEvent("configFail", true, logContext, hashMapOf<String, Any> (
                    "error" to e.toString()))
            return null
        }
        val loader = PWStringConfigFileLoader(text)
        loader.logContext = logContext
        return loader.getConfig(context)
    }
}
