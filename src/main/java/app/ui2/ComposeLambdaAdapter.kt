/*
 * Routes one two-argument callback class to many behaviours chosen by kind, with target and
 * argument holding whatever that kind captured. The composable kinds read the first parameter as
 * the Compose Composer and call one composable with target, argument and a changed mask. Kinds 4,
 * 5 and 6 read only the second parameter: a new QR bitmap in kind 4, and a drag distance in kinds
 * 5 and 6 that moves window brightness or a volume level. Every cast is unchecked, so the values
 * stored in target and argument must match what their kind expects.
 */
package app.ui2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.capture.ProfileState
import app.connection.ConnectionInfo
import app.connection.ConnectionState
import app.diagnose.DiagnosticEntry
import app.diagnose.UpscalerMonitor
import app.enhance.UpscalerProfile
import app.files.FileInfo
import app.faq.FaqItem
import app.lut2.ItemInfo
import app.style.RendererStyle
import app.style.StylePreset
import app.appearance.AppTheme
import app.appearance.PreviewStyle
import app.ui.ActionButton
import app.ui.ConnectionStatus
import app.ui.DiagnosticRow
import app.ui3.DialogContent
import app.ui.FaqItemRow
import app.ui.FileInfoRow
import app.ui.PerkItem
import app.ui.StyleRendererFrame
import app.ui.ToneEffects
import app.ui.UpscalerProfileEditor
import app.ui.UpscalerStatusCard
import app.ui.UriPreview
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("UNCHECKED_CAST")
private class ComposeLambdaAdapter(
    private val target: Any?,
    private val argument: Any?,
    private val kind: Int,
) : Function2<Any?, Any?, Unit> {

    /**
     * param1 is ignored by kinds 4, 5 and 6 and is cast to Composer by every other kind.
     */
    override fun invoke(param1: Any?, param2: Any?) {
        when (kind) {
            0 -> {
                val composer = param1 as Composer
                // Most kinds build the mask with updateChangedFlags(1). Kind 8 uses 7, and kind 16
                // and the fallback use 49.
                val changed = updateChangedFlags(1)
                PerkItem(target as AccountPerk, argument as Modifier, composer, changed)
            }
            1 -> {
                val composer = param1 as Composer
                val changed = updateChangedFlags(1)
                ItemInfoRow(target as ItemInfo, argument as String, composer, changed)
            }
            2 -> {
                val composer = param1 as Composer
                val changed = updateChangedFlags(1)
                StyleRendererFrame(target as RendererStyle, argument as () -> Unit, composer, changed)
            }
            3 -> {
                val composer = param1 as Composer
                val changed = updateChangedFlags(1)
                ToneEffects(target as ToneEffect, argument as (ToneEffect) -> Unit, composer, changed)
            }
            4 -> {
                val bitmap = param2 as Bitmap
                // Replace the shown QR bitmap while still wanted, otherwise drop the new one
                if ((target as AtomicBoolean).get()) {
                    val qrState = argument as MutableState<Bitmap?>
                    // The bitmap being replaced is recycled before the state points at the new
                    // one, so a bitmap is recycled as soon as it leaves the state.
                    qrState.value?.recycle()
                    qrState.value = bitmap
                } else {
                    // A bitmap that arrives after the flag has cleared is recycled at once,
                    // because the state never holds it.
                    bitmap.recycle()
                }
            }
            5 -> {
                // dy is divided by 1000, so a move of 100 changes the level by 0.1, and a negative
                // dy raises it.
                val dy = param2 as Float
                val brightness = argument as MutableFloatState
                // Example: brightness 0.5 with dy 100 gives 0.4. With dy -2000 it gives 2.5, which
                // is clamped to 1. The lower bound is 0.01, not 0.
                brightness.floatValue = (brightness.floatValue - dy / 1000f).coerceIn(0.01f, 1f)
                var context = target as Context
                var activity: Activity? = null
                // Unwrap context wrappers until the hosting activity is found
                while (true) {
                    if (context is Activity) {
                        activity = context
                        break
                    }
                    if (context !is ContextWrapper) {
                        break
                    }
                    // Each pass steps one wrapper inward. The loop ends at the first Activity, or
                    // at a context that is not a ContextWrapper; in that case activity stays null
                    // and the new brightness is only kept in state.
                    context = context.baseContext
                }
                if (activity != null) {
                    // The attributes object is changed and then assigned back, because assigning
                    // it to the window is what applies the new screen brightness.
                    val attributes = activity.window.attributes
                    attributes.screenBrightness = brightness.floatValue
                    activity.window.attributes = attributes
                }
            }
            6 -> {
                val dy = param2 as Float
                val volume = argument as MutableFloatState
                // Unlike brightness, volume may reach 0. Example: 0.2 with dy 300 gives -0.1,
                // clamped to 0, and the callback in target receives the clamped value.
                volume.floatValue = (volume.floatValue - dy / 1000f).coerceIn(0f, 1f)
                (target as (Float) -> Unit)(volume.floatValue)
            }
            7 -> {
                val composer = param1 as Composer
                val changed = updateChangedFlags(1)
                ProfileEditor(target as ProfileState, argument as (ProfileState) -> Unit, composer, changed)
            }
            8 -> {
                val composer = param1 as Composer
                val changed = updateChangedFlags(7)
                // Kind 8 passes the bare Modifier companion, so ConnectionStatus gets no added
                // modifier.
                ConnectionStatus(target as ConnectionState, argument as ConnectionInfo, Modifier, composer, changed)
            }
            9 -> {
                val composer = param1 as Composer
                val changed = updateChangedFlags(1)
                DialogContent(target as StylePreset, argument as () -> Unit, composer, changed)
            }
            10 -> {
                val composer = param1 as Composer
                val changed = updateChangedFlags(1)
                DiagnosticRow(target as DiagnosticEntry, argument as String, composer, changed)
            }
            11 -> {
                val composer = param1 as Composer
                val changed = updateChangedFlags(1)
                VideoPreviewDialog(target as ShareMode, argument as (ShareMode) -> Unit, composer, changed)
            }
            12 -> {
                val composer = param1 as Composer
                val changed = updateChangedFlags(1)
                FileInfoRow(target as FileInfo, argument as String, composer, changed)
            }
            13 -> {
                val composer = param1 as Composer
                val changed = updateChangedFlags(1)
                ActionButton(target as () -> Unit, argument as Modifier, composer, changed)
            }
            14 -> {
                val composer = param1 as Composer
                val changed = updateChangedFlags(1)
                UpscalerStatusCard(target as UpscalerMonitor, argument as UpscalerProfile, composer, changed)
            }
            15 -> {
                val composer = param1 as Composer
                val changed = updateChangedFlags(1)
                UpscalerProfileEditor(
                    target as UpscalerProfile,
                    argument as (UpscalerProfile) -> Unit,
                    composer,
                    changed,
                )
            }
            16 -> {
                val composer = param1 as Composer
                val changed = updateChangedFlags(49)
                UriPreview(target as Uri, argument as () -> Unit, composer, changed)
            }
            17 -> {
                val composer = param1 as Composer
                val changed = updateChangedFlags(1)
                FaqItemRow(target as FaqItem, argument as (FaqItem) -> Unit, composer, changed)
            }
            else -> {
                // Every kind not matched above, including 18 and above and any negative kind,
                // renders AppTheme around the captured composable content.
                val composer = param1 as Composer
                val changed = updateChangedFlags(49)
                AppTheme(target as PreviewStyle, argument as @Composable () -> Unit, composer, changed)
            }
        }
    }
}
