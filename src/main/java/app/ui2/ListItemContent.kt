/*
 * Renders the item at a given index in one of five layouts: cards, selectable files, highlight
 * events, filter chips and removable image thumbnails. The payload and extra arguments are
 * untyped, and each branch casts them to the types it needs, so callers must pair each selector
 * with matching items and arguments. Click handlers are built inside remember, so a recomposition
 * reuses the same action object until its keys change.
 */
package app.ui2

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.data.CardItem
import app.files.FileItem
import app.screen.ScreenModel
import app.screen.SetStateAction
import app.theme.AppColors
import com.brariria.capturestudio.capture.HighlightEvent
import java.io.File

// Item content shared by several lists; the selector picks which list it renders.
class ListItemContent(
    private val items: List<Any?>,
    private val payload: Any?,
    private val extra: Any?,
    private val selector: Int,
) {
    /**
     * Builds the thumbnail variant: state becomes payload and context becomes extra, and selector
     * 4 falls through to the else branch, which reads them in that swapped order.
     */
    constructor(items: List<Any?>, context: Context, state: MutableState<*>) : this(items, state, context, 4)

    @Composable
    operator fun invoke(scope: Any?, index: Int) {
        when (selector) {
            0 -> {
                val item = items[index] as CardItem
                val card = payload as ScreenModel
                val context = extra as Context
                // Keyed on card, item and context, so the runnable is rebuilt only when one of
                // them changes.
                val action = remember(card, item, context) {
                    SwitchActionRunnable(card, item, context, 0)
                }
                S.D0.m(
                    onClick = action,
                    content = ItemCardContent(1, context, item)
                )
            }

            1 -> {
                val file = items[index] as File
                // A row is selected when its file equals payload, and a null payload selects no
                // row.
                val selected = file == payload as File?
                @Suppress("UNCHECKED_CAST")
                val onSelect = extra as (File) -> Unit
                val action = remember(onSelect, file) {
                    DispatchAction(3, onSelect, file)
                }
                FileItem(file, selected, action)
            }

            2 -> {
                val event = items[index] as HighlightEvent
                // Because remember has no keys here, the action is created once for this slot and
                // keeps the first state it saw, even if extra changes later.
                val action = remember {
                    SetStateAction(extra as MutableState<*>, 1)
                }
                HighlightUi.HighlightEventItem(event, payload as ScreenModel, action)
            }

            3 -> {
                val tab = items[index] as FilterOption
                val state = payload as MutableState<*>
                // Payload holds the selected key: a state of "all" marks only the tab whose key is
                // "all", and null marks none.
                val selected = (state.value as String?) == tab.key
                // A label resource reading Photos with a count of 3 yields "Photos (3)".
                val text = "${stringResource(tab.labelRes)} (${tab.count})"
                val typography = S.F3.a.current as S.E3
                val textStyle = typography.o.copy(
                    fontWeight = if (selected) O0.t.w else O0.t.t
                )
                val contentColor =
                    if (selected) AppColors.accent else m0.s_2.b(0.1f, m0.s_2.d)
                // Clipping comes before background and clickable, so both the fill and the click
                // ripple follow the 16dp rounded corners.
                val base = Modifier.clip(RoundedCornerShape(16.dp))
                val surfaceModifier = base.background(contentColor)
                // Keyed on tab only, so extra and state are captured from the first composition of
                // that tab.
                val action = remember(tab) {
                    SwitchActionRunnable(tab, extra as e0.t, state, 1)
                }
                val clickableModifier = surfaceModifier.clickable(onClick = action)
                // Padding is applied inside the clickable background, so the padded area is both
                // coloured and tappable.
                Text(
                    text = text,
                    modifier = clickableModifier.padding(horizontal = 12.dp, vertical = 6.dp),
                    color = if (selected) m0.s_2.d else m0.s_2.c,
                    style = textStyle
                )
            }

            else -> {
                val uri = items[index] as Uri
                val modifier = Modifier
                Box(contentAlignment = g0.b_2.g) {
                    val context = extra as Context
                    val action = remember(context, uri) {
                        LoadThumbnailTask(context, uri, null)
                    }
                    // When the value is null, a 60dp placeholder is drawn in its place, so the
                    // thumbnail keeps the same size either way.
                    val bitmap = U.d_2.R(uri, action).value as Bitmap?
                    if (bitmap != null) {
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = null,
                            modifier = modifier.size(60.dp).clip(RoundedCornerShape(6.dp)),
                            contentScale = z0.i_2.a
                        )
                    } else {
                        val placeholderColor = (S.y0_2.a.current as S.w0_2).G
                        Box(
                            modifier.size(60.dp)
                                .clip(RoundedCornerShape(6.dp))
                                .background(placeholderColor)
                        )
                    }
                    val buttonModifier = modifier.size(18.dp).clip(CircleShape)
                    val surfaceModifier = buttonModifier.background(m0.s_2.b(0.5f, m0.s_2.b))
                    val clickAction = remember(uri) {
                        // Keyed on uri only, so the payload state is captured the first time this
                        // uri is shown.
                        DispatchAction(5, uri, payload as MutableState<*>)
                    }
                    val clickableModifier = surfaceModifier.clickable(onClick = clickAction)
                    Box(clickableModifier, contentAlignment = g0.b_2.t) {
                        val icon = app.ui.N5_2.a()
                        Icon(
                            imageVector = icon,
                            contentDescription = null,
                            modifier = modifier.size(12.dp),
                            tint = m0.s_2.d
                        )
                    }
                }
            }
        }
    }
}
