/*
 * Wraps a scanned-link callback: it captures the scan state, keyboard controller, director
 * controller, id and dialog flags once.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import java.util.concurrent.atomic.AtomicBoolean
import app.director.DirectorController
import app.ui3.DirectorLinkScreens

internal class DirectorLinkScanHandler(
        private val scannedUri: MutableState<String?>,
        private val scanConsumed: AtomicBoolean,
        private val focusManager: SoftwareKeyboardController?,
        private val controller: DirectorController,
        private val tmdbId: Int?,
        private val showConfirm: MutableState<Boolean>,
        private val showError: MutableState<Boolean>,
) : (String) -> Unit {
    /**
     * Each scan forwards every captured value plus the new uri to
     * DirectorLinkScreens.handleScannedUri, which does all the work.
     */
    override fun invoke(uri: String) {
        DirectorLinkScreens.handleScannedUri(
            scannedUri,
            scanConsumed,
            focusManager,
            controller,
            tmdbId,
            showConfirm,
            showError,
            uri
        )
    }
}
