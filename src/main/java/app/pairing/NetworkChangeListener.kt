/*
 * Watches the selected network and posts CaptureMaintenanceTask(service, 1) to the service's main
 * handler. It does so when that network is lost or its link addresses stop including hostAddress.
 */
package app.pairing

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import com.brariria.capturestudio.screenshare.ScreenShareService

class NetworkChangeListener(
    val target: AndroidBraririaLinkNetworkSelection,
    val service: ScreenShareService,
    val hostAddress: String,
) : ConnectivityManager.NetworkCallback() {
    override fun onLinkPropertiesChanged(
        network: Network,
        linkProperties: LinkProperties,
    ) {
        // Callbacks about any other network are ignored.
        if (network != target.network) {
            return
        }
        val linkAddresses = linkProperties.linkAddresses
        val bindingStillPresent = linkAddresses.isNotEmpty() && linkAddresses.any { address ->
            address.address.hostAddress == hostAddress
        }
        if (!bindingStillPresent) {
            // Every qualifying callback posts its own task, so repeated changes can queue several.
            service.mainHandler.post(CaptureMaintenanceTask(service, 1))
        }
    }

    override fun onLost(network: Network) {
        if (network == target.network) {
            service.mainHandler.post(CaptureMaintenanceTask(service, 1))
        }
    }
}
