/*
 * Content lambda for an available update, chosen by variant: 0 draws a text line formatted from a
 * string resource and update.version, and any other value draws UpdateDialogKt.ReleaseNotes with a
 * resource title and update.releaseNotes.
 */
package app.onboarding;

import app.capture.UpdateAvailable;

import S.f3_2;

import app.capture.ui2.UpdateDialogKt;
import app.capture.ui2.StringResources;

public final class MessageContent implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final UpdateAvailable update;

    public MessageContent(UpdateAvailable update, int variant) {
        this.variant = variant;
        this.update = update;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0: {
                U.o_2 composer = (U.o_2) composerArg;
                // Drawing is swapped for composer.S() only when changedArg & 11 is 2 and E() is
                // true, as with 2 or 6; 0 or 1 always draw.
                if ((((Number) changedArg).intValue() & 11) == 2 && composer.E()) {
                    composer.S();
                } else {
                    // update.version is the only entry in the format-argument array.
                    f3_2.b(StringResources.getFormattedString(2131888188, new Object[]{this.update.version}, composer), null, 0L, 0L, null, O0.y_2.E, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038);
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                U.o_2 composer = (U.o_2) composerArg;
                if ((((Number) changedArg).intValue() & 11) == 2 && composer.E()) {
                    composer.S();
                } else {
                    UpdateDialogKt.ReleaseNotes(StringResources.getString(2131888195, composer), this.update.releaseNotes, composer);
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
