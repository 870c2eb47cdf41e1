/*
 * A composable body that draws the message's text at 13 sp, with a modifier built from 12 and 8,
 * in a color taken from the current color scheme. Kind 0 uses the scheme's muted color and any
 * other kind its highlight color; nothing else differs between them. Both variants skip drawing
 * when Compose reports unchanged inputs while the composer is skipping.
 */
package app.ui2;

import app.android.Dimens;
import app.diagnose.ThreadMessage;
import app.result.Unit;
import kotlin.jvm.functions.Function2;
import material.ColorScheme2;
import material.LocalColorScheme;
import material.MaterialText;
import modifier.ModifierCompanion;
import androidx.compose.runtime.Composer;

public final class TextBannerContent implements Function2 {
    // Selects which text color the banner uses.
    public final int kind;
    public final ThreadMessage message;

    public TextBannerContent(ThreadMessage message, int kind) {
        this.kind = kind;
        this.message = message;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                // Drawing is skipped only when the low two bits of changedArg equal 2 and the
                // composer is skipping; for example, changed 2 skips, while changed 1 draws.
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer.isSkipping()) {
                    String str = this.message.text;
                    long sp = Dimens.sp(13);
                    // The color is consumed from LocalColorScheme on each run of the body, so a
                    // different scheme gives a different color on recomposition.
                    long color = ((ColorScheme2) composer.consume(LocalColorScheme.local)).mutedColor;
                    long fontSize = sp;
                    MaterialText.text(str, androidx.compose.foundation.layout.a_2.m(ModifierCompanion.INSTANCE, 12, 8), color, fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3120, 0, 131056);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
            default: {
                Composer composer = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !composer.isSkipping()) {
                    String str = this.message.text;
                    // Reads the color before the size, the reverse of kind 0; the drawn result is
                    // the same apart from the color chosen.
                    long color = ((ColorScheme2) composer.consume(LocalColorScheme.local)).highlightColor;
                    long sp = Dimens.sp(13);
                    long fontSize = sp;
                    MaterialText.text(str, androidx.compose.foundation.layout.a_2.m(ModifierCompanion.INSTANCE, 12, 8), color, fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3120, 0, 131056);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
