/*
 * Runs one of several deferred UI actions chosen by kind. The five fields hold different types for
 * each kind and are cast back on invoke. Kind 0 clears a state and hands a capture action to
 * ActionRunner. Kind 1 saves and connects a manual receiver address, and kind 2 composes a support
 * email with device details and filtered log lines. Kind 3 replaces the upscaler profile of a
 * named preset, and any other kind grabs a scaled frame from a streaming device. The secondary
 * constructors fix kinds 0, 4 and 3; kinds 1 and 2 come only from the primary constructor.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.view.Surface
import androidx.compose.runtime.MutableState
import app.actions.ActionRunner
import app.capture.CaptureAction
import app.capture2.CaptureViewModel
import app.capture2.CaptureLambda
import app.capture.FileLogger
import app.enhance.DeviceRecord
import app.enhance.Extent
import app.enhance.NamedPreset
import app.enhance.PresetStore
import app.enhance.UpscalerProfile
import app.pairing.ScreenShareReceiver
import com.brariria.capturestudio.capture.CaptureDeviceInfo
import kotlinx.coroutines.CoroutineScope
import java.io.File
import kotlin.math.roundToInt

@Suppress("UNCHECKED_CAST")
class ShareActionTask(
    val owner: Any?,
    val holder: Any?,
    val surface: Any?,
    val prefs: Any?,
    val controller: Any?,
    val kind: Int,
) : kotlin.jvm.functions.Function0<Any?> {

    constructor(
        owner: CaptureViewModel,
        holder: MutableState<*>,
        surface: MutableState<*>,
        prefs: MutableState<*>,
        controller: ActionTarget,
    ) : this(owner, holder, surface, prefs, controller, 0)

    /**
     * The arguments land in differently named fields: the context becomes owner and the scope
     * becomes controller.
     */
    constructor(
        holder: MutableState<*>,
        surface: MutableState<*>,
        prefs: MutableState<*>,
        owner: Context,
        controller: CoroutineScope,
    ) : this(owner, holder, surface, prefs, controller, 4)

    /**
     * Here the preset goes to prefs and the profile to controller.
     */
    constructor(
        owner: PresetStore,
        prefs: NamedPreset,
        controller: UpscalerProfile,
        holder: MutableState<*>,
        surface: MutableState<*>,
    ) : this(owner, holder, surface, prefs, controller, 3)

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                (holder as MutableState<Any?>).value = null
                val target = controller as ActionTarget
                val firstState = surface as MutableState<Any?>
                val secondState = prefs as MutableState<Any?>
                val viewModel = owner as CaptureViewModel
                ActionRunner.execute(viewModel, CaptureAction(viewModel, target, firstState, secondState, 8))
            }
            1 -> {
                // owner acts as a gate: when it returns false, nothing happens.
                if ((owner as () -> Boolean).invoke()) {
                    val form = holder as ManualConnectForm
                    // A non-numeric port, or a null surface, ends the action silently with nothing
                    // saved.
                    val port = form.portText.value.toIntOrNull()
                    if (port != null) {
                        val target = surface as Surface?
                        if (target != null) {
                            (prefs as SharedPreferences).edit().putString("receive_host", form.host.trim())
                                .putInt("receive_port", port).apply()
                            val host = form.host.trim()
                            val code = form.code.value
                            (controller as ScreenShareReceiver).connect(host, port, code, target, "manual")
                        }
                    }
                }
            }
            2 -> {
                val context = surface as Context
                val successMessage = prefs as String
                val viewModel = owner as CaptureViewModel
                viewModel.onSupportRequested()
                // For this kind, holder is the subject, prefs the success message, controller the
                // failure message and surface the context.
                val subject = Uri.encode(holder as String)
                val info: CaptureDeviceInfo? = viewModel.devices.value.firstOrNull()
                // Before the logger's file is set there is no file, which gives "(no logs)".
                val logFile: File? = FileLogger.logFile
                val logs = if (logFile != null && logFile.exists()) {
                    try {
                        // Only the last 500 non-blank lines are scanned, and at most 30 matches
                        // are kept.
                        val lines = logFile.readLines().filter { !it.isBlank() }.takeLast(500)
                        val keywords = listOf(
                            "ERROR", "WARN", "E/", "W/", "F/", "Exception",
                            "connected", "disconnected", "DEVICE", "OPENED", "CLOSED", "Recording",
                            "recording", "Replay", "Highlight", "started", "stopped", "failed", "crash",
                            "fatal",
                        )
                        val noise = listOf(
                            "fps=", "RMS", "audioRMS", "frame count",
                            "audioLevel", "measuredFps", "FPS:", "rmsLevel",
                        )
                        // Keep lines with a keyword (any case), drop periodic metric lines (exact case)
                        val picked = lines.filter { line ->
                            noise.none { line.contains(it, false) } && keywords.any { line.contains(it, true) }
                        }
                        picked.takeLast(30).joinToString("\n")
                    } catch (e: Exception) {
                        "(read error: ${e.message})"
                    }
                } else {
                    "(no logs)"
                }
                val builder = StringBuilder().append(viewModel.getString(2131887401)).append('\n')
                    .append(viewModel.getString(2131887403, viewModel.appVersion())).append('\n')
                // With no device, the name falls back to a string resource and vidPid is empty.
                val name = info?.name ?: viewModel.getString(2131887406)
                val vidPid = info?.vidPid ?: ""
                val body = builder.append(viewModel.getString(2131887404, name, vidPid)).append('\n')
                    .append(viewModel.getString(2131887407, Build.VERSION.RELEASE, Build.MODEL)).append('\n')
                    .append(
                        viewModel.getString(
                            2131887405,
                            viewModel.frameRate.value.toInt(),
                            viewModel.bitRate.value.toInt(),
                        ),
                    ).append('\n')
                    .append(
                        viewModel.getString(
                            2131887408,
                            viewModel.getString(viewModel.quality.value.labelRes),
                            viewModel.outputFormat.value,
                        ),
                    )
                    .append("\n\n--- \u5173\u952e\u65e5\u5fd7\uff08\u667a\u80fd\u7b5b\u9009\uff09---\n")
                    .append(logs).append("\n\n").append(viewModel.getString(2131887400)).append('\n').toString()
                // Subject and body are URI-encoded so that line breaks and symbols survive in the
                // mailto query.
                val mailto = "mailto:help@studio.example?subject=$subject&body=${Uri.encode(body)}"
                try {
                    val uri = Uri.parse(mailto)
                    // Any exception from starting the activity, such as when no app handles VIEW
                    // for this URI, shows the failure message instead.
                    context.startActivity(Intent("android.intent.action.VIEW", uri))
                    viewModel.showMessage(successMessage)
                } catch (e: Exception) {
                    viewModel.showMessage(controller as String)
                }
            }
            3 -> {
                val presetName = (prefs as NamedPreset).name
                val store = owner as PresetStore
                val profile = controller as UpscalerProfile
                // Every preset with the matching name gets the new profile, not just the first
                // one.
                val updated = store.load().map { preset ->
                    if (preset.name == presetName) preset.copy(profile = profile) else preset
                }
                // The updated list is saved, then published to holder, and surface is reset to
                // null.
                store.save(updated)
                (holder as MutableState<Any?>).value = updated
                (surface as MutableState<Any?>).value = null
            }
            else -> {
                val busy = holder as MutableState<Boolean>
                val error = surface as MutableState<Any?>
                val context = owner as Context
                val scope = controller as CoroutineScope
                val result = prefs as MutableState<Any?>
                // busy is raised and error is cleared before the search. Each early exit below
                // passes null to the callback.
                busy.value = true
                error.value = null
                val callback = DispatchLambda2(busy, error, result, context, scope)
                // Picks the first device record that is not released, is streaming and has an
                // available texture view.
                val device = DeviceRecord.instances.values.firstOrNull {
                    !it.released && it.streaming && it.textureView.isAvailable
                }
                if (device == null) {
                    callback.invoke(null)
                    return Unit
                }
                // The video size is preferred; a zero or negative value falls back to the view's
                // size.
                val width = if (device.videoWidth > 0) device.videoWidth else device.textureView.width
                val height = if (device.videoHeight > 0) device.videoHeight else device.textureView.height
                // Scale down to at most 960 wide, keeping both sides even and at least 2
                val extent = if (width > 0 && height > 0) {
                    val scaledWidth = if (width <= 960) width else 960
                    // The height keeps the aspect ratio: 1920x1080 becomes 960x540, and 635x357
                    // keeps width 635.
                    val scaledHeight = (height * (scaledWidth.toDouble() / width)).roundToInt().coerceAtLeast(2)
                    // The and with 1.inv() clears the low bit, so 635x357 becomes 634x356. A 1x1
                    // source becomes 2x2 through the maxOf floors.
                    Extent(maxOf(2, scaledWidth and 1.inv()), maxOf(2, scaledHeight and 1.inv()))
                } else {
                    null
                }
                // A zero size on either side leaves no extent and ends with a null result.
                if (extent == null) {
                    callback.invoke(null)
                    return Unit
                }
                // getBitmap returns null when the view cannot provide a bitmap, and that also
                // yields a null result.
                val bitmap = device.textureView.getBitmap(extent.width, extent.height)
                if (bitmap == null) {
                    callback.invoke(null)
                    return Unit
                }
                // The bitmap, device and callback are wrapped in a CaptureLambda, which is passed
                // to requestFrame along with the scaled size.
                DeviceRecord.requestFrame(
                    device,
                    extent.width,
                    extent.height,
                    CaptureLambda(extent, bitmap, device, callback, 1),
                )
            }
        }
        return Unit
    }
}
