package app.capture


import app.capture2.CaptureViewModel
/** Collects the language state flow with the language collector; never returns. */
suspend fun CaptureViewModel.clearCoroutine(): Nothing {
    val collector: SettingCollector = SettingCollector.LANGUAGE_COLLECTOR
    val languageFlow = languageState.flow
    // Collection never completes normally, so only cancellation ends this coroutine.
    languageFlow.collect(collector) }
