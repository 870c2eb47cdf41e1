/*
 * A callback that, when invoked, launches a coroutine on the stored scope and returns Unit without
 * waiting for it. Kind 0 launches a ConnectionStartCoroutine and any other kind a
 * ResolveStatesContinuation. Both receive the key and the same five MutableState objects, in the
 * same order.
 */
package app.ui2;

import app.result.Unit;
import kotlinx.coroutines.BuildersKt;
import functions.Callback;
import androidx.compose.runtime.MutableState;
import scope.ComposeScopeState;

public final class LaunchAction implements Callback {
    // Selects which coroutine is launched.
    public final int kind;
    public final ComposeScopeState scope;
    public final String key;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final MutableState fifthState;

    public LaunchAction(ComposeScopeState composeScopeState, String key, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState fifthState, int kind) {
        this.kind = kind;
        this.scope = composeScopeState;
        this.key = key;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Each invoke launches a fresh coroutine; nothing here stops a second launch while
                // an earlier one is still running.
                BuildersKt.launch(this.scope, null, new ConnectionStartCoroutine(this.key, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, null), 3);
                break;
            default:
                BuildersKt.launch(this.scope, null, new ResolveStatesContinuation(this.key, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, null), 3);
                break;
        }
        return Unit.INSTANCE;
    }
}
