/*
 * Applies a replay quality setting to the view model's engine and persists it. On success, the
 * enum ordinal is saved under the "replayQuality" preference key. An Exception is logged and
 * reported to Crashlytics, so it never escapes the block, and the block ends with Unit.
 */
package app.capture2;

import app.capture.EncodeParams;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class SetReplayQualityAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final CaptureViewModel viewModel;

    public final EncodeParams replayQuality;

    /**
     * Holds the first argument from create, and the body does not read it.
     */
    public Object scope;

    public SetReplayQualityAction(CaptureViewModel captureViewModel, EncodeParams encodeParams, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
        this.replayQuality = encodeParams;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SetReplayQualityAction setReplayQualityAction = new SetReplayQualityAction(this.viewModel, this.replayQuality, continuation);
        setReplayQualityAction.scope = obj;
        return setReplayQualityAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SetReplayQualityAction setReplayQualityAction = (SetReplayQualityAction) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        setReplayQualityAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        EncodeParams encodeParams = this.replayQuality;
        CaptureViewModel captureViewModel = this.viewModel;
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        try {
            // applyQuality runs first, so if it throws, the stored preference is left unchanged.
            captureViewModel.engine.applyQuality(encodeParams);
            // The ordinal is what gets stored, so reordering the EncodeParams constants would
            // change what an already-saved value maps to.
            captureViewModel.prefs.edit().putInt("replayQuality", encodeParams.ordinal()).apply();
        } catch (Exception e) {
            Log.e("CaptureViewModel", "setReplayQuality error: " + e.getMessage(), e);
            try {
                // A Throwable from the reporting call is caught and dropped.
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
        return Unit.INSTANCE;
    }
}
