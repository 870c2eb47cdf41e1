/*
 * Draws a StatusLevel in one of two forms chosen by kind and returns Unit. Kind 0 shows a text
 * picked by the level's ordinal; every other kind shows ColorDot with the level's color.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import S.D3;
import app.director.StatusLevel;
import app.ui3.RecordingComponents;
import kotlin.NoWhenBranchMatchedException;
import app.ui.i4_2;

public final class StatusMessageAction implements Function2 {
    public final int kind;
    public final StatusLevel style;

    /**
     * style must be non-null, since both branches dereference it once drawing goes ahead.
     */
    public StatusMessageAction(StatusLevel style, int kind) {
        this.kind = kind;
        this.style = style;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                // When the low two bits of the second argument equal 2 and composer.getSkipping() is true,
                // only composer.skipToGroupEnd() runs and nothing is drawn.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                // Ordinals 0 to 4 each pick one string resource id. A StatusLevel with ordinal 5
                // or more throws NoWhenBranchMatchedException, so adding or reordering constants
                // changes which text appears or makes it throw.
                int ordinal = this.style.ordinal();
                int textRes;
                if (ordinal == 0) {
                    textRes = 2131886793;
                } else if (ordinal == 1) {
                    textRes = 2131886795;
                } else if (ordinal == 2) {
                    textRes = 2131886797;
                } else if (ordinal == 3) {
                    textRes = 2131886794;
                } else if (ordinal == 4) {
                    textRes = 2131886796;
                } else {
                    throw new NoWhenBranchMatchedException();
                }
                D3.b(i4_2.a(textRes, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                // Same skip rule as kind 0; otherwise ColorDot gets the level's color and 0.
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    RecordingComponents.ColorDot(this.style.color, 0, composer2);
                }
                return Unit.INSTANCE;
        }
    }
}
