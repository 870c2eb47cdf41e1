/*
 * Runs a coroutine body that writes an integer position, captured together with the view model at
 * construction, into the recorder's Camera2 engine. create copies both values into a new instance
 * for the given continuation, and e runs that instance's body directly.
 */
package app.firstrun;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import app.capture2.CaptureViewModel;
import app.capture3.CaptureEngineManager;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class PositionCoroutine extends i_2 implements e_2 {
    public final CaptureViewModel guide;
    public final int position;

    public PositionCoroutine(int position, CaptureViewModel guide, Continuation continuation) {
        super(2, continuation);
        this.guide = guide;
        this.position = position;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        CaptureViewModel guide = this.guide;
        return new PositionCoroutine(position, guide, continuation);
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        PositionCoroutine coroutine = (PositionCoroutine) create((x_2) scope, (Continuation) continuation);
        s_2 unit = s_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Stops with the carried exception if the incoming result is a failure, before the engine
        // is touched.
        ResultKt.throwOnFailure(obj);
        CaptureViewModel guide = this.guide;
        int position = this.position;
        CaptureEngineManager engine = guide.recorder;
        // The write happens only while isCamera2Active returns true; otherwise the position is
        // dropped and nothing else is tried.
        if (engine.isCamera2Active()) {
            engine.camera2Engine().position = position;
        }
        return s_2.a;
    }
}
