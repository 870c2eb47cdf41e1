/*
 * Bundles two kinds of click action into one Callback. A private kind tag, set by whichever public
 * constructor is used, selects the behaviour. Kind 0 writes the chosen code type to codeState,
 * then starts a send coroutine on a CaptureViewModel unless that model is already busy. Kind 1
 * either parses the entered text and hands it to a Consumer2, or wraps the text in an ErrorMessage
 * for a MessageSink.
 */
package app.ui2

import functions.Callback
import functions.Consumer2
import state.MutableState
import accessibility.MessageSender
import accessibility.MessageSink
import androidx.lifecycle.viewModelScope
import app.capture2.CaptureViewModel
import app.capture.SendAuthCodeAction
import app.capture.SendAuthCodeCoroutine
import app.ui3.GuideCodeParser
import app.ui3.LoginScreen
import coroutines.CoroutineBuilders
import text.ErrorMessage

/**
 * Fields are typed Any so both shapes fit. Their real types depend on kind and are recovered by
 * casts in invoke, so a mismatch throws ClassCastException.
 */
class CodeRequestAction private constructor(
    private val kind: Int,
    private val usePhone: Boolean,
    private val target: Any,
    private val argument: Any?,
    private val source: MutableState<Any>,
    private val codeState: MutableState<Any>,
    private val sentFlag: MutableState<Any>,
    private val sink: Any,
) : Callback {
    /**
     * Kind 0: sink is a state holding the token that is read on the e-mail path.
     */
    constructor(
        usePhone: Boolean,
        target: CaptureViewModel,
        argument: String,
        source: MutableState<Any>,
        codeState: MutableState<Any>,
        sentFlag: MutableState<Any>,
        sink: MutableState<Any?>,
    ) : this(0, usePhone, target, argument, source, codeState, sentFlag, sink)

    /**
     * Kind 1: argument is the Callback that runs after a successful match or after sending.
     */
    constructor(
        usePhone: Boolean,
        target: Consumer2,
        argument: Callback,
        sink: MessageSender,
        source: MutableState<Any>,
        codeState: MutableState<Any>,
        sentFlag: MutableState<Any>,
    ) : this(1, usePhone, target, argument, source, codeState, sentFlag, sink)

    override fun invoke() {
        when (kind) {
            // Requests a code by phone or e-mail unless a request is already running.
            0 -> {
                LoginScreen.markTrue(source)
                val type = if (usePhone) "phone_code" else "email_code"
                codeState.value = type
                val viewModel = target as CaptureViewModel
                if (usePhone) {
                    val flag = sentFlag.value as String
                    val preview = viewModel.isPreviewReady
                    // Any busy signal makes the click a no-op: preview already set, capture
                    // active, or purchaseState above zero. This keeps repeated taps from starting
                    // a second request.
                    if (preview.value as Boolean || viewModel.captureActive.value as Boolean || (viewModel.purchaseState.value as Number).toInt() > 0) {
                        return
                    }
                    // Set before launching, so a tap arriving while the coroutine starts hits the
                    // guard above.
                    preview.updateState(null, true)
                    CoroutineBuilders.launch(viewModel.viewModelScope, null, SendAuthCodeAction(viewModel, flag, null), 3)
                } else {
                    val token = (sink as MutableState<*>).value as String
                    val guideId = argument as String
                    val preview = viewModel.isPreviewReady
                    if (preview.value as Boolean || viewModel.captureActive.value as Boolean || (viewModel.purchaseState.value as Number).toInt() > 0) {
                        return
                    }
                    preview.updateState(null, true)
                    // The e-mail path also sets buyingState and clears lifecycleState before
                    // launching.
                    val buying = viewModel.buyingState
                    buying.updateState(null, true)
                    viewModel.lifecycleState.set(null)
                    CoroutineBuilders.launch(viewModel.viewModelScope, null, SendAuthCodeCoroutine(viewModel, token, guideId, null), 3)
                }
            }
            // Checks the entered code, or hands the entered text to the sink.
            else -> {
                if (usePhone) {
                    val parsed = GuideCodeParser.parseGuideCode(source.value as String)
                    if (parsed == null) {
                        // Unparseable text sets codeState false, while a code the consumer rejects
                        // sets it true. sentFlag is true in both cases, so only codeState tells
                        // the two failures apart.
                        codeState.value = false
                        sentFlag.value = true
                    } else if ((target as Consumer2).invoke(parsed) as Boolean) {
                        (argument as Callback).invoke()
                    } else {
                        codeState.value = true
                        sentFlag.value = true
                    }
                } else {
                    val addr = source.value as String
                    val message = ErrorMessage(6, addr, null)
                    (sink as MessageSink).send(message)
                    (argument as Callback).invoke()
                }
            }
        }
    }
}
