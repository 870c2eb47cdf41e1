package app.entitlement2

/**
 * Account region; code is the value the account server sends and expects.
 */
enum class Region(val code: String) {
    GLOBAL("global"),
    CN("cn");

    val wireName: String
        get() = code
}
