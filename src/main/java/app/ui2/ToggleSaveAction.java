/*
 * Runs as a coroutine body that asks StudioPresetScreen to request presets once, but only while
 * the flag state holds true. It passes the camera handler, scope state, preset cache and two more
 * states into that call, along with a new PresetFetchTask of kind 1. The body never suspends, so
 * it finishes in one invokeSuspend step.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.lut.PresetCache2;
import app.ui3.StudioPresetScreen;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class ToggleSaveAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState $enabledState;
    public final i7.e_2 $cameraHandler;
    public final MutableState $flagState;
    public final MutableState $scope;
    public final PresetCache2 repository;
    public final MutableState stateHolder;

    public ToggleSaveAction(final MutableState $flagState, final i7.e_2 $cameraHandler, final MutableState $scope, final PresetCache2 repository, final MutableState stateHolder, final MutableState $enabledState, final Continuation loadAction) {
        super(2, loadAction);
        this.$flagState = $flagState;
        this.$cameraHandler = $cameraHandler;
        this.$scope = $scope;
        this.repository = repository;
        this.stateHolder = stateHolder;
        this.$enabledState = $enabledState;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        // Each create returns a new instance bound to the continuation, with the same captured
        // values; the first argument is not used.
        return new ToggleSaveAction(this.$flagState, this.$cameraHandler, this.$scope, this.repository, this.stateHolder, this.$enabledState, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Delegates to e, which creates a fresh instance and runs its body with Unit as the resume
        // value.
        return this.e(o, o2);
    }

    public final Object e(final Object o, final Object o2) {
        return ((ToggleSaveAction)this.create(o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(o);
        // The flag is unboxed as a boolean, so a null or non-Boolean value throws here before any
        // request is made.
        if ((boolean)this.$flagState.getValue()) {
            StudioPresetScreen.requestPresetsOnce(this.$cameraHandler, this.$scope, this.repository, this.stateHolder, this.$enabledState, new PresetFetchTask(1, null));
        }
        return Unit.INSTANCE;
    }
}
