package app.history

import app.director.DirectorScene

/** The director's undo and redo stacks of layouts; the last entry is the newest. */
class LayoutHistory {
    val undo = ArrayDeque<DirectorScene>()
    val redo = ArrayDeque<DirectorScene>()
}
