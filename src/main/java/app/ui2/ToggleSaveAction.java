package app.ui2;

import app.lut.PresetCache2;
import app.ui3.StudioPresetScreen;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Two-argument suspend block that asks the preset screen to request presets, but only while the
 * flag is set.
 */
public final class ToggleSaveAction extends L6.i_2 implements T6.e_2 {
    public final U.W_2 $enabledState;
    public final i7.e_2 $cameraHandler;
    public final U.W_2 $flagState;
    public final U.W_2 $scope;
    public final PresetCache2 repository;
    public final U.W_2 stateHolder;

    public ToggleSaveAction(final U.W_2 $flagState, final i7.e_2 $cameraHandler, final U.W_2 $scope, final PresetCache2 repository, final U.W_2 stateHolder, final U.W_2 $enabledState, final Continuation loadAction) {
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
        return new ToggleSaveAction(this.$flagState, this.$cameraHandler, this.$scope, this.repository, this.stateHolder, this.$enabledState, continuation);
    }

    @Override
    public final Object e(final Object o, final Object o2) {
        return ((ToggleSaveAction)this.create(o, (Continuation)o2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        // Rethrows a failure the coroutine was resumed with, before the flag is read.
        ResultKt.throwOnFailure(o);
        // The flag is read when the block runs, not when it is created. If it is false, nothing
        // happens.
        if ((boolean)this.$flagState.getValue()) {
            // A fresh fetch task is built for every call, so runs share no task object.
            StudioPresetScreen.requestPresetsOnce(this.$cameraHandler, this.$scope, this.repository, this.stateHolder, this.$enabledState, new PresetFetchTask(1, null));
        }
        return E6.s_2.a;
    }
}
