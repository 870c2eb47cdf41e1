/*
 * Installs the telemetry observer first, because the collect call that follows suspends the
 * caller.
 */
package app.capture


import app.capture2.CaptureViewModel
/**
 * 注册遥测观察者，然后持续收集 [combinedStateFlow]；该收集永不正常返回。
 */
suspend fun CaptureViewModel.observeState() {
    app.telemetry.ViewTelemetry.observer = CaptureCallbackHandler(this, 1)
    combinedStateFlow.collect(
        CaptureEvent(
            this,
            9,
        ),
    )
}
