package app.capture3

import android.content.Context
import android.hardware.display.DisplayManager
import android.util.Log
import android.view.Display
import com.brariria.capturestudio.MainActivity
import java.util.Locale

/**
 * Keeps at most one presentation on the chosen display and reports each outcome through
 * stateCallback.
 */
class ExternalDisplayController(
    private val activity: MainActivity,
    private val sinkCallback: (SinkRegistrationResult?) -> Unit,
    private val sinkListener: (() -> Unit?)?,
    val stateCallback: (SignalState, String?) -> Unit,
) : DisplayManager.DisplayListener {
    val displayManager = activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    private var presentation: FramePresentation? = null
    var enabled = false
    var ready = false

    fun dismissPresentation() {
        // A failing dismiss is swallowed, so the reference is always cleared afterward.
        presentation?.let { runCatching { it.dismiss() } }
        presentation = null
    }

    /**
     * The disabled check comes before the ready check, so a controller that is both disabled and
     * not ready reports DISABLED. Every early exit tears down the current presentation.
     */
    fun updateDisplays() {
        if (!enabled) {
            dismissPresentation()
            stateCallback(SignalState.DISABLED, null)
            return
        }
        if (!ready) {
            dismissPresentation()
            stateCallback(SignalState.WAITING, null)
            return
        }

        val allDisplays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)
        val validDisplays = allDisplays.filter { it.isValid && it.state != Display.STATE_OFF }
        val candidates =
            validDisplays.map { display ->
                val mode = display.mode
                // Guess the transport from the display's name
                val lowerName = display.name.lowercase(Locale.ROOT)
                // The first matching branch wins, so a name containing both "hdmi" and "wireless"
                // is classed HDMI.
                val transport =
                    when {
                        lowerName.contains("hdmi") -> ExternalDisplayTransport.HDMI
                        lowerName.contains("displayport") || lowerName.contains("display port") ->
                            ExternalDisplayTransport.DISPLAY_PORT
                        lowerName.contains("wireless") || lowerName.contains("wifi") ||
                            lowerName.contains("cast") || lowerName.contains("chromecast") ->
                            ExternalDisplayTransport.WIFI
                        lowerName.contains("overlay") -> ExternalDisplayTransport.OVERLAY
                        lowerName.contains("virtual") || lowerName.contains("pc display") ||
                            lowerName.contains("desktop") ->
                            ExternalDisplayTransport.VIRTUAL
                        else -> ExternalDisplayTransport.UNKNOWN
                    }
                ExternalDisplayCandidate(
                    displayId = display.displayId,
                    pixelCount = mode.physicalWidth.toLong() * mode.physicalHeight,
                    transport = transport,
                    isScreenCaptureSink = display.name == "Brariria phone screen",
                )
            }

        // Transport rank decides first and pixel count only breaks ties. The result is null when
        // no candidate is left.
        val selected =
            candidates
                .asSequence()
                .filterNot(ExternalDisplayCandidate::isScreenCaptureSink)
                .maxWithOrNull(compareBy<ExternalDisplayCandidate>({ it.transport.rank }, { it.pixelCount }))

        // Maps the chosen id back to its Display object from the filtered list.
        val display = selected?.let { candidate -> validDisplays.firstOrNull { it.displayId == candidate.displayId } }
        if (display == null) {
            dismissPresentation()
            stateCallback(SignalState.WAITING, null)
            return
        }

        val current = presentation
        // The same display is already showing, so only ACTIVE is reported and nothing is rebuilt.
        if (current != null && current.display?.displayId == display.displayId && current.isShowing) {
            stateCallback(SignalState.ACTIVE, display.name)
            return
        }

        dismissPresentation()
        val transport = selected?.transport
        Log.i("ExternalDisplay", "Selected ${display.name}: transport=$transport mode=${display.mode.physicalWidth}x${display.mode.physicalHeight}")
        val next =
            FramePresentation(
                activity = activity,
                display = display,
                registerSinkCallback = sinkCallback,
                onSinkFailure = sinkListener,
                onStatusChanged = { status, name -> stateCallback(status, name ?: display.name) },
            )
        // A throwing show leaves presentation null and yields ERROR instead of propagating.
        val show = runCatching { next.show() }
        show
            .onSuccess { presentation = next }
            .onFailure {
                Log.e("ExternalDisplay", "Unable to show presentation on ${display.name}", it)
                runCatching { next.dismiss() }
            }
        val active = show.isSuccess
        val state =
            when {
                validDisplays.isEmpty() -> SignalState.WAITING
                active -> SignalState.ACTIVE
                else -> SignalState.ERROR
            }
        stateCallback(state, display.name)
    }

    override fun onDisplayAdded(displayId: Int) = updateDisplays()

    override fun onDisplayChanged(displayId: Int) = updateDisplays()

    override fun onDisplayRemoved(displayId: Int) = updateDisplays()
}
