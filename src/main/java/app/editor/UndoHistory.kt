/*
 * Keeps an undo stack of editor values as a linked list of J1_2 nodes. Each node's y holds the
 * value and x points to the next older node. push skips a value equal to the head and overwrites
 * the head when only the selection differs. Otherwise it pushes a new node, clears redo and adds
 * the text length to storedChars. Past maxUndoSize, it drops the oldest node.
 */
package app.editor

import com.google.android.gms.internal.measurement.J1_2

class UndoHistory {
    @JvmField var undoStack: J1_2? = null
    @JvmField var redoStack: J1_2? = null
    @JvmField var storedChars: Int = 0
    @JvmField var lastSnapshotTime: Long? = null
    @JvmField var snapshotPending: Boolean = false
    @JvmField val maxUndoSize: Int = 100000

    fun push(value: P0.u) {
        snapshotPending = false
        val head = undoStack
        // An exact repeat of the head value leaves both stacks and the count untouched.
        if (value == (if (head != null) head.y as P0.u else null)) {
            return
        }
        val text = value.a
        val current = undoStack
        if (text.w == (if (current != null) (current.y as P0.u).a.w else null)) {
            // same text: only the latest entry is updated
            undoStack?.y = value
            return
        }
        // Any new distinct text invalidates redo history, so redoStack is cleared.
        undoStack = J1_2(14, undoStack, value)
        redoStack = null
        storedChars += text.w.length
        if (storedChars > maxUndoSize) {
            // over the limit: drop the oldest entry
            var node = undoStack
            // Trimming needs at least two nodes. The loop stops at the second-to-last node: for
            // A→B→C it moves from A to B, sees C has no successor, and cuts B.x, dropping C.
            if ((if (node != null) node.x as J1_2? else null) != null) {
                while (true) {
                    val next = if (node != null) node.x as J1_2? else null
                    val afterNext = if (next != null) next.x as J1_2? else null
                    if (afterNext == null) {
                        break
                    }
                    node = node?.x as J1_2?
                }
                if (node == null) {
                    return
                }
                node.x = null
                return
            }
        }
    }
}
