/*
 * hostAndroidView builds a holder from factory, modifier and the current View, density and layout
 * direction. It gives the holder's host the parent composition context and content wrapping the
 * update state, then registers a DisposableEffect and a SideEffect tied to that holder. contentBox
 * passes its children to Layout with the measure policy Z0.e_2.b.
 */
package app.android

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import java.util.UUID

@Composable
fun hostAndroidView(
    factory: () -> Unit,
    modifier: Z0.o_2 = Z0.o_2(null, 7),
    update: @Composable () -> Unit
) {
    val view = LocalView.current
    val density = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current
    val parentContext = rememberCompositionContext()
    // Because remember below keys only on view and density, the content is built once; the updated
    // state lets it see a newer update lambda without a rebuild.
    val state = rememberUpdatedState(update)
    val uuid = saveableHelpers(arrayOf(), null, Z0.d_2.i) as UUID
    // A change of layoutDirection, factory or modifier alone keeps the existing holder, and the
    // SideEffect below receives the new values instead.
    val holder = remember(view, density) {
        val created = Z0.q_2(factory, modifier, view, layoutDirection, density, uuid)
        val content = c0.a_2(488261145, S.F_2(2, state), true)
        val host = created.v
        host.setParentCompositionContext(parentContext)
        host.y.value = content
        host.A = true
        if (host.s == null && !host.isAttachedToWindow) {
            throw IllegalStateException("createComposition requires either a parent reference or the View to be attachedto a window. Attach the View or call setParentCompositionReference.")
        }
        host.d()
        created
    }
    DisposableEffect(holder, Z0.a_2(holder, 0))
    SideEffect(Z0.b_2(holder, factory, modifier, layoutDirection, 0))
}

@Composable
fun contentBox(
    modifier: Modifier,
    content: @Composable () -> Unit
) {
    Layout(content = content, modifier = modifier, measurePolicy = Z0.e_2.b)
}
