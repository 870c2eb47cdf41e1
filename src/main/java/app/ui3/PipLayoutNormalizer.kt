/*
 * Reduces a PIP scene whose only window is the untouched default primary window to an empty window
 * list with swapped reset; any other scene is returned unchanged.
 */
package app.ui3

import app.director.Crop
import app.director.DirectorScene
import app.director.DirectorLayout
import app.director.SourceType

fun normalizePipLayout(
    scene: DirectorScene,
    processScale: Int,
): DirectorScene {
    // At processScale 2 or more, normalization is skipped.
    if (processScale >= 2) return scene
    if (scene.layout != DirectorLayout.PIP) return scene
    val window = scene.windows.singleOrNull() ?: return scene
    if (window.id != 1 || window.source != SourceType.PRIMARY) return scene
    if (window.rect != scene.pip.normalized()) return scene
    if (window.locked || window.hidden || window.opacity != 1f || window.fill || window.mirrored) return scene
    if (window.crop != Crop()) return scene
    return scene.copy(swapped = false, windows = emptyList())
}
