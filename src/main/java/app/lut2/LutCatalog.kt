package app.lut2

/**
 * The built-in look library and the LUT dimensions the canonical and .cube parsers accept.
 */
object LutCatalog {
    /** Grid sizes a LUT may have: the same set the online manifest allows. */
    val flagCodes: Set<Int> = setOf(16, 17, 32, 33, 64)

    /**
     * The looks the app ships. The app holds no built-in look data (no look assets and
     * no list of their ids and hashes), so the library starts empty and fills from the online
     * catalogue and imported .cube files.
     */
    val items: List<ItemInfo> = emptyList()

    /** The looks offered as quick presets: the same list. */
    val presets: List<ItemInfo> get() = items
}
