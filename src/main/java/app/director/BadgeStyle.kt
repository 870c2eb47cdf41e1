package app.director

/** The plate behind a text window's letters, as an ARGB int; NONE draws no plate. */
enum class BadgeStyle(val argb: Int) {
    NONE(0),
    DARK(0xB3000000.toInt()),
}
