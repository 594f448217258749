package com.melrelix.playwiresdk

import org.json.JSONObject

/** One ad unit: its Rallavel [name], its [mode], its Google ad unit id and, optionally, its bidder slot. */
data class PWAdUnit(val name: String,
                    val mode: PWAdMode,
                    val gadUnitId: String,
                    val serverConfigName: String?,
                    val serverAdUnitId: String?)

/** One header bidding server, with the account id the bidder registers with. */
data class PWAdServerConfig(val name: String, val type: PWAdServerType, val accountId: String)

/** One mediation network, with the app id it is started with. */
data class PWAdMediatorConfig(val type: PWAdMediatorType, val appId: String)

/**
 * Read with optBoolean, so a missing "childProtection" gives false.
 */
data class PWAppConfig(val childProtection: Boolean)

/**
 * A missing "enabled" gives false too.
 */
data class PWUMPConfig(val enabled: Boolean)

/** Everything read from a config file. */
data class PWAdUnitStoreConfig(val app: PWAppConfig?,
                               val ump: PWUMPConfig?,
                               val serverConfigs: List<PWAdServerConfig>,
                               val adUnits: List<PWAdUnit>,
                               val mediators: List<PWAdMediatorConfig>)

/**
 * Parses a config. The sections and the optional keys may be absent; a missing required key or an
 * unknown enum name throws.
 */
fun createStoreConfig(json: JSONObject): PWAdUnitStoreConfig = PWAdUnitStoreConfig(
    app = json.optJSONObject("app")?.let { PWAppConfig(it.optBoolean("childProtection")) },
    ump = json.optJSONObject("ump")?.let { PWUMPConfig(it.optBoolean("enabled")) },
    serverConfigs = json.objects("serverConfigs") {
        // All three keys are required. An unknown type name throws from valueOf.
        PWAdServerConfig(it.getString("name"), PWAdServerType.valueOf(it.getString("type")), it.getString("accountId"))
    },
    adUnits = json.objects("adUnits") {
        // optString gives "" for a missing key and it is turned into null here, so an empty value
        // also counts as no bidder slot.
        PWAdUnit(it.getString("name"), PWAdMode.valueOf(it.getString("mode")), it.getString("gadUnitId"),
            it.optString("serverConfigName").ifEmpty { null }, it.optString("serverAdUnitId").ifEmpty { null })
    },
    mediators = json.objects("mediators") {
        // An unknown mediator type throws, and the whole config fails to parse.
        PWAdMediatorConfig(PWAdMediatorType.valueOf(it.getString("type")), it.getString("appId"))
    })

/**
 * Parses each element of the array under [key]. An absent key gives an empty list, and an element
 * that is not an object throws.
 */
private fun <T> JSONObject.objects(key: String, parse: (JSONObject) -> T): List<T> {
    val array = optJSONArray(key) ?: return listOf()
    return (0 until array.length()).map { parse(array.getJSONObject(it)) }
}
