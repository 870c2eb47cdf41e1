/*
 * Handles one callback result in one of three ways, chosen by the kind each constructor fixes.
 * Kind 0 pairs a director controller from a handshake result. Kind 1 fills a connection form and
 * starts a screen-share connection onto the current Surface. Any other kind (2 from its
 * constructor) imports a picked Uri through an ImageImportJob. The same untyped fields hold
 * different objects per kind and are cast back in invoke.
 */
package app.ui2

import android.content.Context
import android.net.Uri
import android.view.Surface
import androidx.compose.runtime.MutableState
import app.ui3.LanEndpointValidator
import app.ui3.PairingScreens
import app.ui3.StudioPresetScreen
import app.pairing.ConnectionCallbacks
import app.pairing.PairingHandshakeResult
import app.pairing.ScreenShareReceiver
import app.director.DirectorController
import lut.LutRepository
import java.util.concurrent.atomic.AtomicBoolean

class SurfaceResultHandler : (Any?) -> Unit {

    val kind: Int
    val surfaceState: MutableState<*>
    val data: Any?
    val handler: Any?
    val extra: Any?
    val holder: Any?
    val extraState: Any?

    constructor(
        surfaceState: MutableState<Surface?>,
        isAllowed: () -> Boolean,
        callbacks: ConnectionCallbacks,
        form: ConnectionForm,
        receiver: ScreenShareReceiver,
        context: Context
    ) {
        kind = 1
        this.surfaceState = surfaceState
        data = isAllowed
        handler = callbacks
        extra = form
        holder = receiver
        extraState = context
    }

    constructor(
        isPaired: AtomicBoolean,
        handler: Any,
        controller: DirectorController,
        integer: Int?,
        mode: MutableState<*>,
        viewModel: MutableState<*>
    ) {
        // Here surfaceState holds the mode state, not a Surface; it is passed unchanged to the
        // pairing calls.
        kind = 0
        data = isPaired
        this.handler = handler
        extra = controller
        holder = integer
        surfaceState = mode
        extraState = viewModel
    }

    constructor(
        repository: LutRepository,
        context: Context,
        state: Any,
        surfaceState: MutableState<*>,
        extraState: MutableState<*>,
        holderState: MutableState<*>
    ) {
        kind = 2
        data = repository
        handler = context
        extra = state
        this.surfaceState = surfaceState
        this.extraState = extraState
        holder = holderState
    }

    /**
     * The argument must match kind: a PairingHandshakeResult for 0 and 1, and a Uri or null
     * otherwise. Any other type makes a cast throw ClassCastException.
     */
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                val result = o as PairingHandshakeResult
                val isPaired = data as AtomicBoolean
                val controller = extra as DirectorController
                val integer = holder as Int?
                val viewModel = extraState as MutableState<*>
                val invitation = result.message
                // An invitation message takes priority. The host, address and port are used only
                // when no message came.
                if (invitation != null) {
                    PairingScreens.pairWithInvitation(isPaired, handler, controller, integer, surfaceState, viewModel, invitation)
                } else {
                    val host = result.host
                    val address = result.address
                    // If validateLanEndpoint returns null, the call ends with no pairing and
                    // nothing shown.
                    val valid = LanEndpointValidator.validateLanEndpoint(result.port, address, host)
                    if (valid != null) {
                        PairingScreens.pairWithHost(isPaired, handler, controller, integer, surfaceState, viewModel, valid)
                    }
                }
            }
            1 -> {
                val handled = o as PairingHandshakeResult
                val value = surfaceState.value as Surface?
                val form = extra as ConnectionForm
                // The Surface must exist and still be valid before anything else happens.
                // Otherwise, only an error string is set on the form.
                if (value != null && value.isValid) {
                    // If isAllowed returns false, only onDecline runs and the form is left
                    // unchanged.
                    if (!(data as () -> Boolean).invoke()) {
                        (handler as ConnectionCallbacks).onDecline()
                    } else {
                        val address = handled.address
                        // The form is filled with address, port and host from the result before
                        // the connection starts, so it reflects the endpoint being used.
                        form.setAddress(address)
                        form.setPort(handled.port.toString())
                        val host = handled.host
                        form.setHost(host)
                        val receiver = holder as ScreenShareReceiver
                        val message = handled.message
                        // As in kind 0, an invitation message wins over a direct host connection.
                        // The direct path passes "discovered" along with the endpoint and Surface.
                        if (message != null) {
                            receiver.connectFromInvitation(message, value)
                        } else {
                            receiver.connectToHost(address, handled.port, host, value, "discovered")
                        }
                    }
                } else {
                    form.setError((extraState as Context).getString(2131888050))
                }
            }
            else -> {
                // A null Uri does nothing.
                val handled = o as Uri?
                if (handled != null) {
                    val repository = data as LutRepository
                    // The job bundles repository, context and Uri. requestPresetsOnce receives it
                    // together with the stored state objects.
                    val job = ImageImportJob(repository, handler as Context, handled)
                    StudioPresetScreen.requestPresetsOnce(
                        extra,
                        surfaceState,
                        repository,
                        extraState as MutableState<*>,
                        holder as MutableState<*>,
                        job
                    )
                }
            }
        }
    }
}
