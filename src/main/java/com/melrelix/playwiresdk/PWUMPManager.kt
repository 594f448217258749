/*
 * Runs the consent flow as a chain of asynchronous callbacks: requestConsent refreshes consent
 * information, loadForm loads a form only when one is available, and presentForm shows it only
 * when the status is REQUIRED. Each branch ends in one call to the optional handler with a Result.
 * A dismissal without error also tells RallavelSDK to enable GDPR on its mediators before
 * reporting ConsentAquired. Debug settings, when set, shape the request and can reset stored
 * consent first.
 */
package com.melrelix.playwiresdk

import android.app.Activity
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/** Handles presentation of UMP consent form when needed */
class PWUMPManager {
    /** Result returned by this manager */
    enum class Result {
        RequestError,
        FormNotAvailable,
        FormNotLoaded,
        ConsentNotRequired,
        ConsentNotAquired,
        ConsentAquired
    }

    /** UMP api settings for debugging */
    var debug: PWUMPDebug? = null

    /** Called from [RallavelSDK] once GAM is initialized */
    fun requestConsent(activity: Activity, handler: ((Result) -> Unit)?) {
        val paramsBuilder = ConsentRequestParameters.Builder()
        // Debug settings are attached only when debug is set; a null debug leaves default request
        // parameters.
        debug?.let { paramsBuilder.setConsentDebugSettings(it.debugSettings) }
        paramsBuilder.setTagForUnderAgeOfConsent(false)
        val params = paramsBuilder.build()

        val info = UserMessagingPlatform.getConsentInformation(activity)
        // The reset runs before the update request, so the update starts from cleared stored
        // consent.
        debug?.let { if (it.reset) info.reset() }
        val listener = ConsentInformation.OnConsentInfoUpdateSuccessListener {
            // A successful update alone doesn't reach the form; if no form is available, the flow
            // ends with FormNotAvailable.
            if (info.isConsentFormAvailable) {
                loadForm(info, activity, handler)
            } else {
                handler?.invoke(Result.FormNotAvailable)
            }
        }
        val failure = ConsentInformation.OnConsentInfoUpdateFailureListener {
            handler?.invoke(Result.RequestError)
        }
        info.requestConsentInfoUpdate(activity, params, listener, failure)
    }

    private fun loadForm(info: ConsentInformation, activity: Activity, handler: ((Result) -> Unit)?) {
        val listener = UserMessagingPlatform.OnConsentFormLoadSuccessListener {
            presentForm(it, info, activity, handler)
        }
        val failure = UserMessagingPlatform.OnConsentFormLoadFailureListener {
            handler?.invoke(Result.FormNotLoaded)
        }
        UserMessagingPlatform.loadConsentForm(activity, listener, failure)
    }

    private fun presentForm(form: ConsentForm, info: ConsentInformation, activity: Activity, handler: ((Result) -> Unit)?) {
        // The status is checked only after the form has loaded, so a status other than REQUIRED
        // reports ConsentNotRequired without showing the form.
        if (info.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            form.show(activity, ConsentForm.OnConsentFormDismissedListener { e ->
                if (e == null) {
                    // Mediators are switched to GDPR before the handler runs, so they are updated
                    // by the time the caller continues.
                    RallavelSDK.enableGDPR()
                    handler?.invoke(Result.ConsentAquired)
                } else {
                    handler?.invoke(Result.ConsentNotAquired)
                }
            })
        } else {
            handler?.invoke(Result.ConsentNotRequired)
        }
    }
}
