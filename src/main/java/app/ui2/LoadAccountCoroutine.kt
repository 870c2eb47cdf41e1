/*
 * Runs as a resumable state machine driven by label. Each invoke builds a fresh copy through
 * create and starts it at label 0. Label 0 starts the HighlightClipBuilder work through d7.y_2.C,
 * sets label 1 and returns the suspend marker if that call suspends. The resume path re-enters
 * with label 1, and both paths then share the same null check and follow-up.
 */
package app.ui2

import app.capture.GifRequest
import app.capture.HighlightClipBuilder
import app.capture.HighlightViewModel
import highlight.HighlightInboxSession
import highlight.HighlightMoment
import kotlin.ResultKt
import kotlin.coroutines.Continuation

/**
 * Builds the request on a background dispatcher. A null result clears the view model's state;
 * otherwise the follow-up runs only when the check accepts the request.
 */
class LoadAccountCoroutine(
    val await: HighlightViewModel,
    val paramFirst: HighlightMoment,
    val paramSecond: HighlightInboxSession,
    val paramThird: Function1<GifRequest, Boolean>,
    val paramFourth: Function0<Unit>,
    create: Continuation<Any?>?,
) : L6.i_2(2, create), Function2<d7.x_2, Continuation<Any?>, Any?> {
    /**
     * Takes only 0 (not started) or 1 (waiting on the builder). Any other value at resume ends in
     * the IllegalStateException below.
     */
    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> {
        return LoadAccountCoroutine(
            await,
            paramFirst,
            paramSecond,
            paramThird,
            paramFourth,
            completion as Continuation<Any?>
        )
    }

    override fun invoke(scope: d7.x_2, then: Continuation<Any?>): Any? {
        // Because create always copies the captured arguments into a new instance, repeated
        // invokes never share label or a half-finished run.
        return (create(scope, then) as LoadAccountCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        var outcome = result
        val bail = K6.i_2.getCOROUTINE_SUSPENDED()

        if (label == 0) {
            ResultKt.throwOnFailure(outcome)
            label = 1
            outcome = d7.y_2.C(d7.I_2.b, HighlightClipBuilder(await, paramSecond, paramFirst, null), this)
            if (outcome === bail) {
                return bail
            }
        } else {
            // The resume path accepts only label 1; a failed Result is rethrown here before the
            // value is used.
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            ResultKt.throwOnFailure(outcome)
        }
        // The builder may yield no request, for example when nothing can be built; that case only
        // clears the error state and skips both callbacks.
        val request = outcome as GifRequest?
        if (request == null) {
            await.clearError()
            return Unit
        }

        // The predicate runs on every non-null request, but the follow-up runs only when it
        // returns true.
        if (paramThird.invoke(request)) {
            paramFourth.invoke()
        }
        return Unit
    }
}
