/*
 * Suspending wrapper that passes the title and five mutable states straight to dpToPxPack, with
 * its final flag fixed to true.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import app.data.dpToPxPack

public suspend fun ResolveStatesContinuation(
    title: String,
    width: MutableState<*>,
    height: MutableState<*>,
    radius: MutableState<*>,
    color: MutableState<*>,
    alpha: MutableState<*>
): Unit {
    dpToPxPack(title, width, height, radius, color, alpha, true)
}
