/*
 * Resets parts of an InboxViewModel's StudioUiState. Kind 0 only rewrites the state, while any
 * other kind first persists the default highlight preference profile and then puts that profile
 * into the state. Both paths update the StateFlow through a compareAndSet retry loop, so a stale
 * copy never overwrites a concurrent update.
 */
package app.ui2;

import app.android.ReasonsJsonWriter;
import app.capture.InboxViewModel;
import app.capture.StudioUiState;
import highlight.HighlightPreferenceProfile;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ProfileResetTask implements Function0 {
    public final int kind;
    public final InboxViewModel holder;

    public ProfileResetTask(InboxViewModel holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                InboxViewModel holder = this.holder;
                MutableStateFlow stateFlow;
                Object value;
                // Reads the current value and builds the copy from it, retrying if compareAndSet
                // fails. A failure means another writer changed the value in between, so the copy
                // is rebuilt from the newer value.
                do {
                    stateFlow = holder.stateFlow;
                } while (!stateFlow.compareAndSet(value = stateFlow.getValue(),
                        StudioUiState.copy((StudioUiState) value, null, null, null, null, null, null, null, false, null, null,
                        1023)));
                return Unit.INSTANCE;
            }
            default: {
                InboxViewModel holder = this.holder;
                // The default profile is serialized to JSON under profile_v1 in private
                // preferences. apply writes to disk in the background, and the in-memory state is
                // updated afterwards.
                holder.context().getSharedPreferences("highlight_inbox_preference", 0).edit()
                        .putString("profile_v1", ReasonsJsonWriter.reasonsToJson(HighlightPreferenceProfile.DEFAULT)).apply();
                MutableStateFlow stateFlow;
                Object value;
                do {
                    stateFlow = holder.stateFlow;
                } while (!stateFlow.compareAndSet(value = stateFlow.getValue(),
                        StudioUiState.copy((StudioUiState) value, null, null, null, null, null, null, null, false, HighlightPreferenceProfile.DEFAULT, null,
                        1535)));
                return Unit.INSTANCE;
            }
        }
    }
}
