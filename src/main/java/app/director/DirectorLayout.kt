package app.director

/** How a scene arranges its windows; stored by name in saved layouts. */
enum class DirectorLayout {
    PIP, SIDE_BY_SIDE, TOP_BOTTOM, GRID, FOCUS
}
