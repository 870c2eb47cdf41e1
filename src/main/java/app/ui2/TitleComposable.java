/*
 * Composable body that renders a ConnectionStage in one of two ways, chosen by the LiveMessages
 * int. Mode 0 maps the stage's ordinal to a string resource, resolves it, and passes it to S.D3.b
 * with default arguments. Any other mode passes the stage's colorRes to
 * RecordingComponents.ColorDot.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.director.ConnectionStage;
import app.ui.StringResources;
import app.ui3.RecordingComponents;
import kotlin.NoWhenBranchMatchedException;

public final class TitleComposable implements Function2 {
    public final int LiveMessages;
    public final ConnectionStage status;

    public TitleComposable(ConnectionStage connectionStage, int i) {
        this.LiveMessages = i;
        this.status = connectionStage;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The local i first holds the mode and is then reused to hold the chosen resource id.
        int i = this.LiveMessages;
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                // Nothing changed and the composer may skip: skip the group.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Ordinals 0 to 3 each map to their own resource id; a stage with any higher
                    // ordinal throws NoWhenBranchMatchedException.
                    switch (this.status.ordinal()) {
                        case 0:
                            i = 2131886797;
                            break;
                        case 1:
                            i = 2131886793;
                            break;
                        case 2:
                            i = 2131886794;
                            break;
                        case 3:
                            i = 2131886798;
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                    S.D3.b(StringResources.getString(i, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            default:
                // For example, a flags value of 6 has low bits 2 and may skip, while 7 has low
                // bits 3 and always draws the dot.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    RecordingComponents.ColorDot(this.status.colorRes, 0, composer);
                }
                return Unit.INSTANCE;
        }
    }
}
