package com.melrelix.playwiresdk

/** The mediation networks the SDK can start. */
enum class PWAdMediatorType {
    /**
     * Config "type" values must spell these names exactly, because parsing uses valueOf.
     */
    Smaato, Vungle
}
