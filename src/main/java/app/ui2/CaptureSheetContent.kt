/*
 * Renders the capture sheet's body for whichever state sheetState holds. Idle shows an intro page
 * when pageCount.k() is 1 and the capture form otherwise. Uploading shows a progress view with a
 * cancel callback, Failed shows a failure view with retry and reset callbacks, and Succeeded shows
 * the result with open, share and submit callbacks. Each callback is read back with O() and is
 * rebuilt and passed to j0 only when that read is U.k.a or one of its input checks reports true.
 * Every Z call is closed by a q(false) in the same branch.
 */
package app.ui2

import android.content.Context
import com.brariria.capturestudio.capture.CaptureDeviceInfo

/** Content of the capture bottom sheet; shows the step that matches [sheetState]. */
class CaptureSheetContent(
    @JvmField val deviceName: String,
    @JvmField val deviceState: U.W_2<Any?>,
    @JvmField val pageCount: U.a0_2,
    @JvmField val sessionName: String,
    @JvmField val context: Context,
    @JvmField val onClose: T6.a_2<Any?>,
    @JvmField val selectionState: U.W_2<String>,
    @JvmField val nameState: U.W_2<String>,
    @JvmField val items: List<*>,
    @JvmField val counter: U.a0_2,
    @JvmField val showing: Boolean,
    @JvmField val textState: U.W_2<String>,
    @JvmField val flag: U.W_2<String>,
    @JvmField val label: String,
    @JvmField val selected: List<*>,
    @JvmField val tag: String,
    @JvmField val deviceId: String,
    @JvmField val viewState: b7.e_2,
    @JvmField val deviceSerial: String,
    @JvmField val deviceRepo: i7.e_2,
    @JvmField val onSelect: T6.a_2<Any?>,
    @JvmField val isRecording: Boolean,
    @JvmField val enabled: Boolean?,
    @JvmField val deviceInfo: CaptureDeviceInfo?,
    @JvmField val pendingState: String,
    @JvmField val uploader: app.diagnose.Uploader,
    @JvmField val loadState: U.W_2<Any?>,
    @JvmField val onStart: T6.a_2<Any?>,
    @JvmField val onDone: T6.a_2<Any?>,
    @JvmField val sheetState: U.W_2<app.diagnose.SubmitState>,
    @JvmField val pending: U.W_2<Any?>,
    @JvmField val error: U.W_2<app.capture3.CaptureOptions>,
) : T6.f_2<Any?, Any?, Any?, Any?> {
    /**
     * columnScope is never read. composerArg is cast to U.o_2 and changedArg to a Number, whose
     * int bits decide whether any content is emitted.
     */
    override fun d(columnScope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as U.o_2
        val changed = (changedArg as Number).toInt()
        // Only T() runs when bits 0x11 of changed equal exactly 16 and E() returns true. Both 16
        // and 0x12 pass the bit test, but 17 does not because bit 0x01 is set, so with 17 content
        // is always emitted.
        if ((changed and 0x11) == 16 && composer.E()) {
            composer.T()
        } else {
            composer.Z(2033942121)
            // sheetState is read here for the badge and read again below to choose the branch.
            val isIdleBadge = sheetState.value is app.diagnose.Idle
            val pageCount = this.pageCount
            if (isIdleBadge) {
                // The badge is emitted only while the state is Idle. It gets the current
                // pageCount.k() as its first argument and a MainFlowContent built over the same
                // pageCount.
                S.q3_2.c(pageCount.k(), null, m0.D_2.c(4294638330L), y6.d_2.b, null, null,
                    c0.b_2.c(-411951761, MainFlowContent(pageCount, 1), composer), composer, 1576320, 50)
            }
            composer.q(false)
            val state = sheetState.value
            // O() results are compared with this value by identity. A match, like a true input
            // check, makes the code build a new callback and pass it to j0.
            val empty = U.k.a
            if (state is app.diagnose.Idle) {
                composer.Z(2033982766)
                // When k() equals 1 the intro page is shown; 0, 2 or any other value falls through
                // to the capture form.
                if (pageCount.k() == 1) {
                    composer.Z(-1371081698)
                    composer.Z(2033984855)
                    var rememberedPage = composer.O()
                    // This StateUpdater over pending has no input checks, so it is rebuilt only
                    // when O() returns U.k.a and never because pending differs.
                    if (rememberedPage === empty) {
                        rememberedPage = StateUpdater(18, pending)
                        composer.j0(rememberedPage)
                    }
                    val onPageChange = rememberedPage as T6.c_2<Any?, Any?>
                    composer.q(false)
                    composer.Z(2033986838)
                    val deviceState = this.deviceState
                    val deviceChanged = composer.f(deviceState)
                    var rememberedDevice = composer.O()
                    // The StateAction wraps deviceState and is rebuilt when f(deviceState) reports
                    // true or O() returns U.k.a.
                    if (deviceChanged || rememberedDevice === empty) {
                        rememberedDevice = StateAction(12, deviceState)
                        composer.j0(rememberedDevice)
                    }
                    val onDevice = rememberedDevice as T6.a_2<Any?>
                    composer.q(false)
                    composer.Z(2033988885)
                    val pageChanged = composer.f(pageCount)
                    var rememberedNext = composer.O()
                    if (pageChanged || rememberedNext === empty) {
                        rememberedNext = IntStateAction(pageCount, 3)
                        composer.j0(rememberedNext)
                    }
                    val onNext = rememberedNext as T6.a_2<Any?>
                    composer.q(false)
                    // The intro page gets deviceName plus the page, device and next callbacks,
                    // with 54 as the last argument.
                    app.ui3.IntroPage.content(deviceName, onPageChange, onDevice, onNext, composer, 54)
                    composer.q(false)
                } else {
                    composer.Z(2033992624)
                    val options = error.value
                    composer.Z(2033995899)
                    // Using `or` rather than `||` runs every check on each pass instead of
                    // stopping at the first true one. The same holds for every combined check
                    // below.
                    val shareChanged = composer.h(context) or composer.f(onClose)
                    var rememberedShare = composer.O()
                    if (shareChanged || rememberedShare === empty) {
                        rememberedShare = ContextCallback(context, onClose)
                        composer.j0(rememberedShare)
                    }
                    // ContextCallback is used as a five-argument callback and goes to the form as
                    // its share handler.
                    val onShare = rememberedShare as T6.h_2<Any?, Any?, Any?, Any?, Any?, Any?>
                    composer.q(false)
                    val selection = selectionState.value
                    composer.Z(2034025165)
                    val selectionChanged = composer.f(selectionState) or composer.f(nameState)
                    var rememberedSelection = composer.O()
                    if (selectionChanged || rememberedSelection === empty) {
                        // selectionState and nameState feed one PairStateUpdater of kind 6. The
                        // text callback below uses kind 7 over textState and flag.
                        rememberedSelection = PairStateUpdater(selectionState, nameState, 6)
                        composer.j0(rememberedSelection)
                    }
                    val onSelectionChange = rememberedSelection as T6.c_2<Any?, Any?>
                    composer.q(false)
                    // count and the values read below are taken on this pass, while the callbacks
                    // keep the state holders themselves.
                    val count = counter.k()
                    composer.Z(2034030799)
                    val counterChanged = composer.f(counter) or composer.f(nameState)
                    var rememberedCount = composer.O()
                    if (counterChanged || rememberedCount === empty) {
                        rememberedCount = A6.IndexUpdater(19, counter, nameState)
                        composer.j0(rememberedCount)
                    }
                    val onCountChange = rememberedCount as T6.c_2<Any?, Any?>
                    composer.q(false)
                    val name = nameState.value
                    val text = textState.value
                    composer.Z(2034037510)
                    val textChanged = composer.f(textState) or composer.f(flag)
                    var rememberedText = composer.O()
                    if (textChanged || rememberedText === empty) {
                        rememberedText = PairStateUpdater(textState, flag, 7)
                        composer.j0(rememberedText)
                    }
                    val onTextChange = rememberedText as T6.c_2<Any?, Any?>
                    composer.q(false)
                    val flagText = flag.value
                    composer.Z(2034041005)
                    // Together with the next check, these cover each of the 20 values passed to
                    // SubmitAction. A new constructor argument therefore needs a matching check
                    // here and in the Succeeded branch.
                    val submitInputsChanged = composer.f(counter) or composer.f(nameState) or composer.f(label) or
                        composer.h(selected) or composer.f(selectionState)
                    val submitChanged = composer.f(tag) or submitInputsChanged or composer.f(textState) or
                        composer.f(flag) or composer.f(deviceId) or composer.h(viewState) or composer.f(deviceSerial) or
                        composer.h(context) or composer.h(deviceRepo) or composer.f(onSelect) or
                        composer.g(isRecording) or composer.f(enabled) or composer.h(deviceInfo) or
                        composer.f(pendingState) or composer.h(uploader) or composer.f(loadState)
                    var rememberedSubmit = composer.O()
                    if (submitChanged || rememberedSubmit === empty) {
                        // The form's submit action is built with kind 1; the Succeeded branch
                        // builds one from the same arguments with kind 0.
                        val action = SubmitAction(label, selected, tag, deviceId, viewState, deviceSerial, context,
                            counter, nameState, selectionState, textState, flag, deviceRepo, onSelect, isRecording,
                            enabled, deviceInfo, pendingState, uploader, loadState, 1)
                        // The action is passed to j0 before it is assigned to rememberedSubmit,
                        // which is the reverse of the other callbacks' order; both end up holding
                        // the same object.
                        composer.j0(action)
                        rememberedSubmit = action
                    }
                    composer.q(false)
                    val onSubmit = rememberedSubmit as T6.a_2<Any?>
                    composer.Z(2034042345)
                    val startChanged = composer.f(onStart) or composer.f(onClose)
                    var rememberedStart = composer.O()
                    if (startChanged || rememberedStart === empty) {
                        // onStart and onDone are each chained with onClose, as kinds 1 and 2 of
                        // ChainedAction. Each has its own Z group and its own O() read.
                        rememberedStart = ChainedAction(onStart, onClose, 1)
                        composer.j0(rememberedStart)
                    }
                    val startAction = rememberedStart as T6.a_2<Any?>
                    composer.q(false)
                    composer.Z(2034044486)
                    val doneChanged = composer.f(onDone) or composer.f(onClose)
                    var rememberedDone = composer.O()
                    if (doneChanged || rememberedDone === empty) {
                        rememberedDone = ChainedAction(onDone, onClose, 2)
                        composer.j0(rememberedDone)
                    }
                    val doneAction = rememberedDone as T6.a_2<Any?>
                    composer.q(false)
                    composer.Z(2034046615)
                    val firstContextChanged = composer.h(context)
                    var rememberedFirst = composer.O()
                    if (firstContextChanged || rememberedFirst === empty) {
                        // Two ContextAction objects, kinds 1 and 2, are kept separately even
                        // though both depend only on context.
                        rememberedFirst = ContextAction(context, 1)
                        composer.j0(rememberedFirst)
                    }
                    val firstContextAction = rememberedFirst as T6.a_2<Any?>
                    composer.q(false)
                    composer.Z(2034048278)
                    val secondContextChanged = composer.h(context)
                    var rememberedSecond = composer.O()
                    if (secondContextChanged || rememberedSecond === empty) {
                        rememberedSecond = ContextAction(context, 2)
                        composer.j0(rememberedSecond)
                    }
                    val secondContextAction = rememberedSecond as T6.a_2<Any?>
                    composer.q(false)
                    // The form receives the values read on this pass (options, selection, count,
                    // name, text, flagText) and the callbacks built above, followed by onClose.
                    app.ui3.CaptureForms.form(sessionName, options, onShare, selection, onSelectionChange, items, count,
                        onCountChange, showing, name, text, onTextChange, flagText, onSubmit, startAction, doneAction,
                        firstContextAction, secondContextAction, onClose, composer, 6)
                    composer.q(false)
                }
                composer.q(false)
            } else {
                // Non-idle states are tested in this order: Uploading, then Failed, then
                // Succeeded.
                val isUploading = state is app.diagnose.Uploading
                if (!isUploading) {
                    if (state is app.diagnose.Failed) {
                        composer.Z(2034065123)
                        val message = state.message
                        composer.Z(2034067281)
                        // Retry is PairAction kind 17 over context and the Failed state, rebuilt
                        // when either check reports true.
                        val retryChanged = composer.h(context) or composer.h(state)
                        var rememberedRetry = composer.O()
                        if (retryChanged || rememberedRetry === empty) {
                            rememberedRetry = app.capture3.PairAction(17, context, state)
                            composer.j0(rememberedRetry)
                        }
                        val onRetry = rememberedRetry as T6.a_2<Any?>
                        composer.q(false)
                        composer.Z(2034080478)
                        // Reset is PairAction kind 18 over uploader and pageCount.
                        val resetChanged = composer.h(uploader) or composer.f(pageCount)
                        var rememberedReset = composer.O()
                        if (resetChanged || rememberedReset === empty) {
                            rememberedReset = app.capture3.PairAction(18, uploader, pageCount)
                            composer.j0(rememberedReset)
                        }
                        val onReset = rememberedReset as T6.a_2<Any?>
                        composer.q(false)
                        app.ui3.CaptureForms.failure(message, onRetry, onReset, onClose, composer, 0)
                        composer.q(false)
                    } else {
                        // A state that is none of Idle, Uploading, Failed or Succeeded closes its
                        // group and then throws NoWhenBranchMatchedException.
                        if (state !is app.diagnose.Succeeded) {
                            composer.Z(2033982103)
                            composer.q(false)
                            throw NoWhenBranchMatchedException()
                        }
                        composer.Z(2034086904)
                        // The success view gets the id and detail of the Succeeded state plus the
                        // current selection.
                        val resultId = state.id
                        val selection = selectionState.value
                        composer.Z(2034091504)
                        val openChanged = composer.h(state) or composer.h(context)
                        var rememberedOpen = composer.O()
                        if (openChanged || rememberedOpen === empty) {
                            // Open is PairAction kind 19 over the Succeeded state and context.
                            rememberedOpen = app.capture3.PairAction(19, state, context)
                            composer.j0(rememberedOpen)
                        }
                        val onOpen = rememberedOpen as T6.a_2<Any?>
                        composer.q(false)
                        composer.Z(2034093911)
                        val shareChanged = composer.h(context) or composer.h(state) or composer.f(selectionState)
                        var rememberedShare = composer.O()
                        if (shareChanged || rememberedShare === empty) {
                            // ResultAction kind 0 combines context, the Succeeded state and
                            // selectionState, and is kept as onShareResult.
                            rememberedShare = ResultAction(context, state, selectionState, 0)
                            composer.j0(rememberedShare)
                        }
                        val onShareResult = rememberedShare as T6.a_2<Any?>
                        composer.q(false)
                        composer.Z(2034096461)
                        // These are the same 20 checks as in the form branch; the action built
                        // here has kind 0.
                        val submitInputsChanged = composer.f(counter) or composer.f(nameState) or composer.f(label) or
                            composer.h(selected) or composer.f(selectionState)
                        val submitChanged = composer.f(tag) or submitInputsChanged or composer.f(textState) or
                            composer.f(flag) or composer.f(deviceId) or composer.h(viewState) or
                            composer.f(deviceSerial) or composer.h(context) or composer.h(deviceRepo) or
                            composer.f(onSelect) or composer.g(isRecording) or composer.f(enabled) or
                            composer.h(deviceInfo) or composer.f(pendingState) or composer.h(uploader) or
                            composer.f(loadState)
                        var rememberedSubmit = composer.O()
                        if (submitChanged || rememberedSubmit === empty) {
                            val action = SubmitAction(label, selected, tag, deviceId, viewState, deviceSerial, context,
                                counter, nameState, selectionState, textState, flag, deviceRepo, onSelect, isRecording,
                                enabled, deviceInfo, pendingState, uploader, loadState, 0)
                            composer.j0(action)
                            rememberedSubmit = action
                        }
                        composer.q(false)
                        val onSubmit = rememberedSubmit as T6.a_2<Any?>
                        app.ui3.CaptureForms.success(resultId, state.detail, selection, onOpen, onShareResult, onSubmit,
                            onClose, composer, 0)
                        composer.q(false)
                    }
                } else {
                    composer.Z(-1368806112)
                    val uploading = if (isUploading) state as app.diagnose.Uploading else null
                    // isUploading is already true here, so uploading is the cast state; 0.05 is
                    // used only when its progress is null.
                    val progress = uploading?.progress ?: 0.05
                    composer.Z(2034061379)
                    val cancelChanged = composer.h(uploader) or composer.f(onClose)
                    var rememberedCancel = composer.O()
                    if (cancelChanged || rememberedCancel === empty) {
                        // Cancel is PairAction kind 16 over uploader and onClose.
                        rememberedCancel = app.capture3.PairAction(16, uploader, onClose)
                        composer.j0(rememberedCancel)
                    }
                    val onCancel = rememberedCancel as T6.a_2<Any?>
                    composer.q(false)
                    app.ui3.CaptureForms.progress(progress, onCancel, composer, 0)
                    composer.q(false)
                }
            }
        }
        // Every path that does not throw returns Unit.
        return Unit
    }
}
