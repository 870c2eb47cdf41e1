package app.ui2;

import app.director.ConnectionStage;
import app.ui.StringResources;
import app.ui3.RecordingComponents;
import kotlin.NoWhenBranchMatchedException;

public final class TitleComposable implements T6.e_2 {
    public final int LiveMessages;
    public final ConnectionStage status;

    public TitleComposable(ConnectionStage connectionStage, int i) {
        this.LiveMessages = i;
        this.status = connectionStage;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        int i = this.LiveMessages;
        U.o_2 composer = (U.o_2) obj;
        // LiveMessages 0 renders the stage title text; any other value draws the stage's colour
        // dot.
        switch (i) {
            case 0:
                // Nothing changed and the composer may skip: skip the group.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // Each of the four stages maps to its own string resource. A fifth stage would
                    // throw NoWhenBranchMatchedException until it gets a case.
                    switch (this.status.ordinal()) {
                        case 0:
                            // i is reused to hold the resource id, after the outer switch has
                            // already read the mode from it.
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
                return E6.s_2.a;
            default:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    RecordingComponents.ColorDot(this.status.colorRes, 0, composer);
                }
                return E6.s_2.a;
        }
    }
}
