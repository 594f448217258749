package com.melrelix.playwiresdk

import android.content.Context

import com.google.android.ump.ConsentDebugSettings

/**
 * reset tells the consent flow to clear stored UMP state before checking, as set by
 * resettingInfo().
 */
class PWUMPDebug constructor(internal val debugSettings: ConsentDebugSettings,
                             internal val reset: Boolean) {
    /**
     * Fluent builder. Each setter returns the same instance so calls can be chained, and build()
     * takes the settings accumulated so far.
     */
    class PWUMPDebugBuilder(context: Context) {
        private val debugSettingsBuilder: ConsentDebugSettings.Builder = ConsentDebugSettings.Builder(context)
        private var reset = false

        /**
         * Sets the debug geography so the consent form appears as if the user is in the EEA.
         */
        fun forcingEEALocation(): PWUMPDebugBuilder {
            // The geography settings replace each other, so the last of forcingEEALocation() or
            // forcingNotEEALocation() called wins.
            this.debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            return this
        }

        /**
         * Sets the debug geography so the consent form appears as if the user is NOT in the EEA.
         */
        fun forcingNotEEALocation(): PWUMPDebugBuilder {
            this.debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA)
            return this
        }

        /**
         * Adds device identifiers that will pick up debug configuration.
         */
        fun addTestDeviceHashedId(deviceId: String): PWUMPDebugBuilder {
            // The debug settings apply only on devices whose hashed ID is added here, and repeated
            // calls add more devices.
            this.debugSettingsBuilder.addTestDeviceHashedId(deviceId)
            return this
        }

        /**
         * Indicates that the UMP system should be reset prior to checking for consent.
         */
        fun resettingInfo(): PWUMPDebugBuilder {
            // The default is false, so the stored consent state is kept unless this is called.
            this.reset = true
            return this
        }

        fun build(): PWUMPDebug {
            return PWUMPDebug(this.debugSettingsBuilder.build(), this.reset)
        }
    }
}
