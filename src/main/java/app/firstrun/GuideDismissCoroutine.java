/*
 * Wraps a single call to CaptureViewModel.resetFocusParams in a coroutine body built on i_2; the
 * body has no suspension points, so it runs straight through.
 */
package app.firstrun;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import app.capture2.CaptureViewModel;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class GuideDismissCoroutine extends i_2 implements e_2 {
    public final CaptureViewModel guide;

    public GuideDismissCoroutine(CaptureViewModel guide, Continuation continuation) {
        super(2, continuation);
        this.guide = guide;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new GuideDismissCoroutine(guide, continuation);
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        // Builds a fresh instance bound to the given continuation and runs its body at once,
        // returning s_2.a regardless of what invokeSuspend returns.
        GuideDismissCoroutine coroutine = (GuideDismissCoroutine) create((x_2) scope, (Continuation) continuation);
        s_2 unit = s_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows any failure carried by the incoming result before the view model is touched.
        ResultKt.throwOnFailure(obj);
        guide.resetFocusParams();
        return s_2.a;
    }
}
