/*
 * Implements one lambda-shaped callback whose untyped `first`, `second` and `input` are cast
 * according to `kind`, so passing arguments of the wrong type fails with `ClassCastException`.
 * Kind 0 returns shader text, and kind 1 starts discovery and returns a cleanup object for the
 * caller to keep. Kind 2 forwards a possibly snapped float, and any other kind configures a
 * receiver's `TextureView` and returns `Unit`.
 */
package app.lut

import android.content.Context
import android.net.nsd.NsdManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.TextureView

import androidx.compose.runtime.MutableState

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

import app.nsd.NsdBrowser
import app.pairing.NsdDiscoveryListener
import app.pairing.ReceiverPhase
import app.pairing.ReceiverState
import app.preview.PreviewRegistry
import app.preview.TextureSizing
import app.scan.ReceiverScanner
import app.ui2.ReceiverDiscoveryCleanup
import app.ui2.ReceiverListCallback
import app.ui2.ReceiverListState
import app.ui2.ScanResultMapper
import app.ui2.TextureUpdateAction

/**
 * Shared callback body selected by [kind]: shader uniform declarations, receiver discovery,
 * slider value snapping and receiver texture view updates.
 */
class LutEffectCallback(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val flag: Boolean,
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            0 -> {
                val name = input as String
                // With `flag` set, `first` is the type and two uniforms are emitted: name
                // "vignette" and type "vec2" give "uniform vec2 vignetteCenter; uniform vec2
                // vignetteRadius;". Otherwise `second` holds the type.
                if (flag) {
                    val type = first as String
                    "uniform $type ${name}Center; uniform $type ${name}Radius;"
                } else {
                    "uniform ${second as String} $name;"
                }
            }
            1 -> {
                // The same `running` flag goes to both list callbacks and to the returned cleanup,
                // so it is the one switch shared by scanning, network discovery and teardown.
                val running = AtomicBoolean(true)
                val handler = Handler(Looper.getMainLooper())
                // Each source gets its own list plus the other's: the scanner callback receives
                // scanned then discovered, and the network callback receives them in reverse.
                val scannedReceivers = Ref.ObjectRef<List<Any?>>()
                scannedReceivers.element = emptyList()
                val discoveredReceivers = Ref.ObjectRef<List<Any?>>()
                discoveredReceivers.element = emptyList()
                val state = first as ReceiverListState
                var browser: NsdBrowser? = null
                val scanner: ReceiverScanner?
                if (flag) {
                    val callback = ReceiverListCallback(handler, scannedReceivers, running, state, discoveredReceivers, 0)
                    scanner = ReceiverScanner(callback, ScanResultMapper(18), 1)
                    scanner.start()
                } else {
                    // With discovery disabled, the visible list is cleared and nothing is started.
                    state.receivers.value = emptyList()
                    scanner = null
                }
                if (flag) {
                    val applicationContext = (second as Context).applicationContext
                    val callback = ReceiverListCallback(handler, discoveredReceivers, running, state, scannedReceivers, 1)
                    browser = NsdBrowser(applicationContext, callback)
                    // Registers a listener only when the browser has none, so a second discovery
                    // is never started on the same browser.
                    if (browser.listener == null) {
                        val manager = browser.nsdManager
                        if (manager != null) {
                            val listener = NsdDiscoveryListener(browser)
                            browser.listener = listener
                            val result = runCatching {
                                manager.discoverServices("_example-receiver._tcp", NsdManager.PROTOCOL_DNS_SD, listener)
                            }
                            // If `discoverServices` throws, the listener reference is cleared so
                            // the browser does not hold one that was never registered.
                            if (result.exceptionOrNull() != null) {
                                browser.listener = null
                            }
                        }
                    }
                }
                // Either `scanner` or `browser` may be null here, when `flag` is false or
                // `NsdManager` is unavailable.
                ReceiverDiscoveryCleanup(running, scanner, browser, state, 0)
            }
            2 -> {
                var value = input as Float
                if (flag) {
                    val range = first as ClosedFloatingPointRange<Float>
                    // Snap to steps of 0.05 when the slider covers the unit range.
                    if (range.start == 0f && range.endInclusive == 1f) {
                        // Rounds to the nearest 0.05: 0.437 * 20 = 8.74, which rounds to 9, giving
                        // 0.45. Applied only when `flag` is set and the range is exactly 0..1.
                        value = ((value * 20f).roundToInt() / 20f).coerceIn(0f, 1f)
                    }
                }
                (second as (Float) -> Unit).invoke(value)
                Unit
            }
            else -> {
                val textureView = input as TextureView
                val receiver = first as ReceiverState
                // The view is shown only when `flag` is set and the receiver is streaming, has
                // rendered at least one frame and is not stalled.
                val visible = flag &&
                    receiver.phase == ReceiverPhase.STREAMING &&
                    receiver.renderedFrames > 0L &&
                    !receiver.stalled
                // Hides the view through alpha rather than detaching it, so the view stays in
                // place; the tag records the same visibility as a Boolean.
                textureView.alpha = if (visible) 1f else 0f
                textureView.tag = visible
                val width = receiver.width
                if (width > 0) {
                    val height = receiver.height
                    // The buffer size is applied only for positive dimensions and on API 33 or
                    // later.
                    if (height > 0 && Build.VERSION.SDK_INT >= 33) {
                        TextureSizing.applyBufferSize(textureView, width, height)
                    }
                }
                TextureViewBinder.bind(textureView)
                val revision = second as MutableState<Long>
                TextureViewBinder.setUpdateAction(textureView, TextureUpdateAction(29, receiver, revision))
                // Packs revision and phase into one key: revision 3 with phase ordinal 2 gives
                // 3*32 + 2 = 98. Keys stay distinct while there are fewer than 32 phases.
                PreviewRegistry.update(textureView, revision.value * 32 + receiver.phase.ordinal)
                Unit
            }
        }
    }
}
