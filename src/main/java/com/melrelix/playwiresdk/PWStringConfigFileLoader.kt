/*
 * Parses a JSON string held in memory into an ad unit store config and reports success, with the
 * JSON re-indented by four spaces, or failure, with the raw string, through PWNotifier.
 */
package com.melrelix.playwiresdk

import android.content.Context

import org.json.JSONObject

class PWStringConfigFileLoader(var string: String): PWConfigFileLoader {
    var logContext = hashMapOf<String, Any>("configType" to "string")

    override fun getConfig(context: Context): PWAdUnitStoreConfig? {
        return try {
            val jsonObject = JSONObject(string)
            val config = createStoreConfig(jsonObject)
            PWNotifier.notifyEvent("configFileSuccess", false, logContext, hashMapOf<String, Any> (
                    "config" to jsonObject.toString(4)))
            config
        } catch (e: Exception) {
            PWNotifier.notifyEvent("configFail", true, logContext, hashMapOf<String, Any> (
                    "config" to string))
            null
        }
    }
}
