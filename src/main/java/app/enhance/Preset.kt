package app.enhance

/**
 * The enhancement presets a profile is built from; persisted by name. OFF means enhancement is
 * off and CUSTOM a profile the user edited.
 */
enum class Preset {
    OFF,
    CONSOLE_CRISP,
    LOW_LATENCY,
    Eclipse,
    Noir,
    CUSTOM,
}
