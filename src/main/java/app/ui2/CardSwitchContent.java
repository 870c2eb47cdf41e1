/*
 * A two-variant composable body that draws an action button, with the variant chosen by kind. Kind
 * 0 uses target as the button's click callback and builds the button content from a remembered
 * ContactLambda carrying enabled. Any other kind treats target as a CaptureViewModel and draws an
 * outlined button whose click handler is a remembered reference to acceptCardSwitch, with enabled
 * passed through. Both variants skip their work when Compose reports unchanged inputs.
 */
package app.ui2;

import app.capture2.CaptureViewModel;
import app.result.Unit;
import composables.ComposableLambda;
import composables.ComposableLambdaKt;
import functions.Callback;
import kotlin.jvm.functions.Function2;
import material.ActionButton;
import reflection.ComposeLambdaHolder;
import androidx.compose.runtime.Composer;
import runtime.ComposerDefaults;

public final class CardSwitchContent implements Function2 {
    // Selects which button this instance draws.
    public final int kind;
    public final Object target;
    public final boolean enabled;

    public CardSwitchContent(Object target, boolean enabled, int kind) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                // Drawing is skipped only when the low two bits of changedArg equal 2 and the
                // composer is skipping; for example, changed 2 while skipping jumps to the group
                // end, while changed 0 draws.
                if ((3 & ((Number) changedArg).intValue()) != 2 || !composer.isSkipping()) {
                    ComposableLambda content = ComposableLambdaKt.rememberLambda(-823963494, new ContactLambda(this.enabled, 4), composer);
                    ActionButton.button((Callback) this.target, null, false, null, null, content, composer, 196608, 30);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
            default: {
                Composer composer = (Composer) composerArg;
                if ((3 & ((Number) changedArg).intValue()) != 2 || !composer.isSkipping()) {
                    composer.startReplaceGroup(1679481258);
                    CaptureViewModel captureViewModel = (CaptureViewModel) this.target;
                    // The reference is rebuilt only when the view model differs from the last
                    // composition or nothing was stored yet, so recompositions reuse one callback
                    // object.
                    boolean changed = composer.changed(captureViewModel);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == ComposerDefaults.EMPTY) {
                        HudActionRef hudActionRef = new HudActionRef(0, captureViewModel, CaptureViewModel.class, "acceptCardSwitch", "acceptCardSwitch()V", 0, 3);
                        composer.updateRememberedValue(hudActionRef);
                        remembered = hudActionRef;
                    }
                    // Closes the replace group opened above; start and end must pair or the
                    // composer's group structure is broken.
                    composer.end(false);
                    Callback callback = (Callback) ((ComposeLambdaHolder) remembered);
                    ActionButton.outlinedButton(callback, null, this.enabled, null, null, null, null, IconSpecs.acceptSwitchContent, composer, 805306368, 506);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
