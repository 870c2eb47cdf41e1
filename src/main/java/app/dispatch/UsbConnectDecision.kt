package app.dispatch

/** What a USB scan result leads to (see DispatchRunnable.runUsbDispatch). */
enum class UsbConnectDecision {
    CONNECT_AUTHORIZED,
    NO_DEVICE,
    SKIP_AUSBC_MANAGED,
    REQUEST
}
