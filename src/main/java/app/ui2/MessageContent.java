/*
 * Draws a stored text with a callback as one of two composables chosen by kind, passing text,
 * callback, composer and flags in that order and returning Unit.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import app.ui3.InstallFormScreens;
import app.ui3.MessageBannerKt;

public final class MessageContent implements Function2 {
    /**
     * Passed unchanged to either composable, null included.
     */
    public final String text;
    public final Function0 onAction;
    public final int kind;

    /**
     * The third int is discarded and the fourth becomes kind. For example, new MessageContent(s,
     * cb, 5, 0) shows InstallForm, while (s, cb, 0, 5) shows MessageBanner.
     */
    public MessageContent(String str, Function0 callback, int i, int i2) {
        this.kind = i2;
        this.text = str;
        this.onAction = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Kind 0 shows InstallForm with RecomposeScopeImplKt.updateChangedFlags(7), and every other kind shows MessageBanner with
        // RecomposeScopeImplKt.updateChangedFlags(1). The second argument must be a Number and is ignored.
        switch (i) {
            case 0:
                int updated = RecomposeScopeImplKt.updateChangedFlags(7);
                InstallFormScreens.InstallForm(this.text, this.onAction, composer, updated);
                return Unit.INSTANCE;
            default:
                int updated2 = RecomposeScopeImplKt.updateChangedFlags(1);
                MessageBannerKt.MessageBanner(this.text, this.onAction, composer, updated2);
                return Unit.INSTANCE;
        }
    }
}
