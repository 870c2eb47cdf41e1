package app.director

/** Window border; [color] is packed 0xRRGGBB. */
enum class BorderStyle(val color: Int) {
    NONE(0x000000),
}
