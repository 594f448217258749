package com.melrelix.playwiresdk

import android.app.Activity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import kotlin.reflect.KClass

object RallavelSDK {
    /** File loader for retrieving the config */
    var configLoader: PWConfigFileLoader = PWAssetConfigFileLoader("PWConfigFile.json")

    /** Currently loaded config */
    var config: PWAdUnitStoreConfig? = null
        private set

    /** For the UMP integration */
    internal val umpManager = PWUMPManager()

    /** Bidder class registry by server type */
    private val registry = mutableMapOf<PWAdServerType, KClass<out PWAdBidder>>()

    /** Registered mediators */
    private val mediators = mutableListOf<PWAdMediator>()

    /** Initializes the GAM sdk and, if enabled, requests UMP consent.
     * @param activity Root activity used as context
     * @param success Called once initialization (and the UMP request, if enabled) completes
     */
    fun initialize(activity: Activity, success: (() -> Unit)?) {
        // The config is loaded first because the child-protection and UMP checks below read it.
        config = configLoader.getConfig(activity)

        // Setup coppa if needed
        config?.app?.childProtection?.takeIf { it }?.let {
            // The current configuration is extended through toBuilder, so settings made before
            // this call are kept.
            MobileAds.setRequestConfiguration(
                MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                    .build()
            )
        }

        // Setup GAM
        val onInitComplete = object : OnInitializationCompleteListener {
            override fun onInitializationComplete(status: InitializationStatus) {
                PWNotifier.notifyEvent("gamInit", false, null, hashMapOf("status" to status))

                // Then setup UMP
                if (config?.ump?.enabled == true) {
                    // UMP runs only after GAM initialization completes, and success waits for the
                    // consent result whatever that result is.
                    umpManager.requestConsent(activity) {
                        PWNotifier.notifyEvent("ump", false, null, hashMapOf("result" to it.name))
                        success?.invoke()
                    }
                } else {
                    // With UMP disabled or absent, success is called right after GAM
                    // initialization.
                    success?.invoke()
                }
            }
        }
        MobileAds.initialize(activity, onInitComplete)
    }

    /** Server config at this name. */
    internal fun serverConfigAt(name: String): PWAdServerConfig? =
        config?.serverConfigs?.find { it.name == name }

    /** Ad unit config at this name. */
    internal fun adUnitAt(name: String): PWAdUnit? =
        config?.adUnits?.find { it.name == name }

    /** All ad unit names and modes */
    fun adUnitNames(): List<Pair<PWAdMode, String>> = config?.adUnits
        ?.map { Pair(it.mode, it.name) } ?: listOf()

    /** Sets a bidder class for a given server type. Will override existing ones */
    fun setBidderClassForServerType(bidderClass: KClass<out PWAdBidder>, serverType: PWAdServerType) {
        // One class per server type; a later call replaces the earlier class.
        registry[serverType] = bidderClass
    }

    /** Returns a new bidder for a server type. */
    internal fun getBidderForServerType(serverType: PWAdServerType)
    = registry[serverType]?.java?.newInstance()

    /**
     * Creates a mediator and initializes it only if the loaded config has an entry of this type.
     * It is added to the list either way, so it still gets enableGDPR and request-builder calls.
     * Calling before initialize leaves it unconfigured.
     */
    fun setMediatorClassForMediatorType(mediatorClass: KClass<out PWAdMediator>, mediatorType: PWAdMediatorType) {
        val mediator = mediatorClass.java.newInstance()
        config?.mediators?.find { it.type == mediatorType }?.let {
            mediator.config = it
            mediator.initialize()
        }
        mediators.add(mediator)
    }

    /** Called by the [PWUMPManager] once consent is acquired */
    internal fun enableGDPR() {
        mediators.forEach { it.enableGDPR() }
    }

    /** Lets every mediator configure the ad request */
    internal fun configureRequestBuilder(b: AdManagerAdRequest.Builder) {
        // Mediators act on the builder in the order they were registered.
        mediators.forEach { it.configureRequestBuilder(b) }
    }
}
