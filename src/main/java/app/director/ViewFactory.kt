package app.director

/** Colours of the director's preview view. */
object ViewFactory {
    /** Behind the program picture, packed ARGB. */
    const val COLOR_BG = 0xFF000000.toInt()
}
