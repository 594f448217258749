package com.melrelix.playwiresdk

import android.util.Log

/** Reports the SDK's events to the log, one line each. */
object PWNotifier {
    private const val LOG_TAG = "PW_SDK"

    fun notifyEvent(event: String, isError: Boolean, context: Map<String, Any>?, data: Map<String, Any>?) {
        // A null context or data prints as an empty map, so every line has the same shape.
        val line = "$event context=${context ?: mapOf<String, Any>()} data=${data ?: mapOf<String, Any>()}"
        if (isError) Log.e(LOG_TAG, line) else Log.d(LOG_TAG, line)
    }

    fun timestamp(): Long = System.currentTimeMillis()
}
