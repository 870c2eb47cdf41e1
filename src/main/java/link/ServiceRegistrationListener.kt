/*
 * Logs each outcome of an NsdManager DNS-SD registration or unregistration through FileLogger.
 * Successes go out at info level with the service name, and failures at warn level with only the
 * error code. It keeps no state, so one instance can be handed to both register and unregister
 * calls.
 */
package link

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import app.capture.FileLogger

/**
 * The Link receiver's DNS-SD registration callbacks (written from its caller, the receiver's
 * presence): each outcome is logged.
 */
class ServiceRegistrationListener : NsdManager.RegistrationListener {
    override fun onServiceRegistered(serviceInfo: NsdServiceInfo) {
        FileLogger.info(TAG, "stage=nsd_registered name=${serviceInfo.serviceName}")
    }

    override fun onRegistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
        FileLogger.warn(TAG, "stage=nsd_registration_failed code=$errorCode")
    }

    override fun onServiceUnregistered(serviceInfo: NsdServiceInfo) {
        FileLogger.info(TAG, "stage=nsd_unregistered name=${serviceInfo.serviceName}")
    }

    override fun onUnregistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
        FileLogger.warn(TAG, "stage=nsd_unregistration_failed code=$errorCode")
    }

    private companion object {
        /**
         * Shared by all four callbacks, so every line lands under the receiver's tag.
         */
        const val TAG = "BraririaLinkReceiver"
    }
}
