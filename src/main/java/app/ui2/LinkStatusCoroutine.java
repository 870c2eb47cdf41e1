package app.ui2;

import app.director.ContentKind;
import app.director.DirectorController;
import app.director.DirectorState;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Reacts to director state after a link attempt. Success runs onLink; failure clears enabled and
 * records an error.
 */
public final class LinkStatusCoroutine extends L6.i_2 implements T6.e_2 {
    public final DirectorController viewModel;
    public final T6.a_2 onLink;
    public final U.W_2 enabled;
    public final U.W_2 error;

    public LinkStatusCoroutine(DirectorController directorController, T6.a_2 callback, U.W_2 mutableState, U.W_2 mutableState2, Continuation continuation) {
        super(2, continuation);
        this.viewModel = directorController;
        this.onLink = callback;
        this.enabled = mutableState;
        this.error = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LinkStatusCoroutine(this.viewModel, this.onLink, this.enabled, this.error, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        ((LinkStatusCoroutine) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
        return E6.s_2.a;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Reads one snapshot of the state, so later changes need another run.
        DirectorState directorState = (DirectorState) ((g7.K_2) this.viewModel.store.state).getValue();
        // Only react once the pending link attempt has finished connecting.
        if (((Boolean) this.enabled.getValue()).booleanValue() && !directorState.auxiliaryConnecting) {
            // Success needs both a LINK-kind auxiliary and the auxiliary flag set; anything else
            // counts as failure.
            if (directorState.auxiliaryKind == ContentKind.LINK && directorState.auxiliary) {
                this.onLink.invoke();
            } else {
                this.enabled.setValue(Boolean.FALSE);
                // The director's error wins, and the fixed resource id is used only when it is
                // null.
                this.error.setValue(directorState.error != null ? directorState.error : Integer.valueOf(2131886815));
            }
        }
        return E6.s_2.a;
    }
}
