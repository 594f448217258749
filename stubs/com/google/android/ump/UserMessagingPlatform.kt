// Stand-in for Google's User Messaging Platform (the consent service is not here): consent is required unless the debug
// geography is outside the EEA, and showing the form obtains it.
package com.google.android.ump

import android.app.Activity
import android.content.Context

object UserMessagingPlatform {
    private var consentInformation: ConsentInformation? = null

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation =
        consentInformation ?: ConsentInformation().also { consentInformation = it }

    @JvmStatic
    fun loadConsentForm(context: Context, success: OnConsentFormLoadSuccessListener, failure: OnConsentFormLoadFailureListener) {
        val information = getConsentInformation(context)
        if (information.isConsentFormAvailable) success.onConsentFormLoadSuccess(ConsentForm(information))
        else failure.onConsentFormLoadFailure(FormError(1, "No form is available."))
    }

    fun interface OnConsentFormLoadSuccessListener {
        fun onConsentFormLoadSuccess(form: ConsentForm)
    }

    fun interface OnConsentFormLoadFailureListener {
        fun onConsentFormLoadFailure(error: FormError)
    }
}

class ConsentInformation internal constructor() {
    var consentStatus = ConsentStatus.UNKNOWN
        internal set

    /** A form is available once an update has told the status. */
    val isConsentFormAvailable: Boolean
        get() = consentStatus != ConsentStatus.UNKNOWN

    fun requestConsentInfoUpdate(activity: Activity, parameters: ConsentRequestParameters,
                                 success: OnConsentInfoUpdateSuccessListener, failure: OnConsentInfoUpdateFailureListener) {
        consentStatus = when {
            // Only the debug geography decides here, EEA and disabled alike giving REQUIRED; the
            // real SDK asks its server.
            parameters.debugSettings?.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA -> ConsentStatus.NOT_REQUIRED
            consentStatus == ConsentStatus.OBTAINED -> ConsentStatus.OBTAINED
            else -> ConsentStatus.REQUIRED
        }
        success.onConsentInfoUpdateSuccess()
    }

    fun reset() {
        consentStatus = ConsentStatus.UNKNOWN
    }

    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }
}

class ConsentRequestParameters private constructor(val debugSettings: ConsentDebugSettings?) {
    class Builder {
        private var debugSettings: ConsentDebugSettings? = null

        fun setConsentDebugSettings(settings: ConsentDebugSettings) = apply { debugSettings = settings }
        /**
         * Ignored here, unlike the real builder.
         */
        fun setTagForUnderAgeOfConsent(underAge: Boolean) = this
        fun build() = ConsentRequestParameters(debugSettings)
    }
}

class ConsentDebugSettings private constructor(val debugGeography: Int) {
    class Builder(context: Context) {
        private var debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED

        fun setDebugGeography(geography: Int) = apply { debugGeography = geography }
        /**
         * Ignored; in the real SDK debug geography applies only on listed test devices.
         */
        fun addTestDeviceHashedId(hashedId: String) = this
        fun build() = ConsentDebugSettings(debugGeography)
    }

    object DebugGeography {
        const val DEBUG_GEOGRAPHY_DISABLED = 0
        const val DEBUG_GEOGRAPHY_EEA = 1
        const val DEBUG_GEOGRAPHY_NOT_EEA = 2
    }
}

class ConsentForm internal constructor(private val information: ConsentInformation) {
    fun show(activity: Activity, listener: OnConsentFormDismissedListener) {
        // Sets OBTAINED at once with no UI, unlike the real form, which waits for the user's
        // choice.
        information.consentStatus = ConsentInformation.ConsentStatus.OBTAINED
        listener.onConsentFormDismissed(null)
    }

    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(error: FormError?)
    }
}

class FormError(val errorCode: Int, val message: String)
