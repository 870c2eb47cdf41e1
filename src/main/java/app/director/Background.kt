package app.director

/** Canvas fill behind the windows; [color] is packed 0xRRGGBB. */
enum class Background(val color: Int) {
    BLACK(0x000000),
}
