package app.layout

/** Number of director windows, the main window included (1..8). */
@JvmInline
value class WindowCount(val value: Int) {
    init {
        require(value in 1..8)
    }
}
