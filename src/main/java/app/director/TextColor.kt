package app.director

/** Colour of a text window's letters, as an ARGB int. */
enum class TextColor(val argb: Int) {
    WHITE(0xFFFFFFFF.toInt()),
}
