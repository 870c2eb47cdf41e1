/*
 * Acts as a coroutine body that reads the DirectorController's current DirectorState once and
 * settles a pending link attempt. When the enabled state is true and no auxiliary connection is in
 * progress, it calls onLink if the auxiliary kind is LINK and getAuxiliary() is true. Otherwise it
 * sets enabled to false and writes an error value into the error state. It never suspends, so one
 * run performs the whole check and returns Unit.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

import app.director.ContentKind;
import app.director.DirectorController;
import app.director.DirectorState;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class LinkStatusCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DirectorController viewModel;
    public final Function0 onLink;
    public final MutableState enabled;
    public final MutableState error;

    public LinkStatusCoroutine(DirectorController directorController, Function0 callback, MutableState mutableState, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.viewModel = directorController;
        this.onLink = callback;
        this.enabled = mutableState;
        this.error = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Builds a fresh instance that shares the same controller, callback and both
        // MutableStates, so every relaunch reads and writes the same state objects.
        return new LinkStatusCoroutine(this.viewModel, this.onLink, this.enabled, this.error, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((LinkStatusCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed result passed in is rethrown before any state is read.
        ResultKt.throwOnFailure(obj);
        DirectorState directorState = (DirectorState) this.viewModel.getState().getValue();
        // Only react once the pending link attempt has finished connecting.
        if (((Boolean) this.enabled.getValue()).booleanValue() && !directorState.getAuxiliaryConnecting()) {
            if (directorState.getAuxiliaryKind() == ContentKind.LINK && directorState.getAuxiliary()) {
                this.onLink.invoke();
            } else {
                this.enabled.setValue(Boolean.FALSE);
                // The error state receives the controller's error when it is non-null, and
                // otherwise a fixed string resource id boxed as an Integer.
                this.error.setValue(directorState.getError() != null ? directorState.getError() : Integer.valueOf(2131886815));
            }
        }
        return Unit.INSTANCE;
    }
}
