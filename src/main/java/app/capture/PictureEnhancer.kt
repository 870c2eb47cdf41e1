package app.capture

import app.director.DirectorFrame

/**
 * Enhances the director's primary picture at the given size. enhance returns false when it refuses
 * the frame; an accepted frame is handed to onFrame once it is ready.
 */
interface PictureEnhancer {
    fun enhance(width: Int, height: Int, onFrame: (DirectorFrame) -> Unit): Boolean
}
