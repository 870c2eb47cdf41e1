/*
 * Packs the arguments for one of six composable calls into a Function2 that takes a Composer and
 * an Integer. Each constructor overload fixes index at a value from 0 to 5 and fills the untyped
 * target, secondary and onDone slots plus force. invoke casts those slots back to the types its
 * branch needs and calls the matching screen function, with a fixed flag value run through
 * updateChangedFlags. The casts hold only because index and slot contents are set together in one
 * constructor and are final afterwards.
 */
package app.ui2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import app.director.DirectorController;
import app.ui3.EnhancementScreensKt;
import app.ui3.FirstRunScreens;
import app.ui3.GalleryComposables;
import app.ui3.PairingScreens;
import app.ui3.PreviewOverlays;
import highlight.HighlightInboxSession;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DispatchFunction implements Function2 {
    public final int index;
    public final Object target;
    public final Object secondary;
    public final Object onDone;
    public final boolean force;

    /**
     * Index 4: target is a Modifier and secondary an Integer, passed to EnhancementPanel in that
     * order, with onDone as panelAction.
     */
    public DispatchFunction(Modifier target, Integer secondary, Function0 onDone, boolean force, int count) {
        this.index = 4;
        this.target = target;
        this.secondary = secondary;
        this.onDone = onDone;
        this.force = force;
    }

    /**
     * Index 3: the Modifier parameter is stored in secondary, not target, and reaches fileSheet
     * after onDone and force.
     */
    public DispatchFunction(List target, Function0 onDone, boolean force, Modifier onSubmit, int count) {
        this.index = 3;
        this.target = target;
        this.onDone = onDone;
        this.force = force;
        this.secondary = onSubmit;
    }

    /**
     * Index 2: target holds a HighlightInboxSession and secondary a Modifier, both for
     * MomentHeader.
     */
    public DispatchFunction(HighlightInboxSession target, boolean force, Function0 onDone, Modifier onSubmit, int count) {
        this.index = 2;
        this.target = target;
        this.force = force;
        this.onDone = onDone;
        this.secondary = onSubmit;
    }

    /**
     * Here onDone holds a ImageVector rather than a callback; the default branch reads it back as the
     * icon.
     */
    public DispatchFunction(ImageVector onDone, String target, String secondary, boolean force, int count) {
        this.index = 5;
        this.onDone = onDone;
        this.target = target;
        this.secondary = secondary;
        this.force = force;
    }

    /**
     * Index 1: secondary carries the Integer given to showPairingDialog after the controller and
     * force.
     */
    public DispatchFunction(DirectorController target, boolean force, Integer secondary, Function0 onDone, int count) {
        this.index = 1;
        this.target = target;
        this.force = force;
        this.secondary = secondary;
        this.onDone = onDone;
    }

    /**
     * Index 0 is the only overload with a Function1, kept in secondary as the navigate callback of
     * showAnalysisOverlay. All six constructors take five parameters, so they are told apart only
     * by the order of parameter types.
     */
    public DispatchFunction(boolean force, String target, Function0 onDone, Function1 secondary, int count) {
        this.index = 0;
        this.force = force;
        this.target = target;
        this.onDone = onDone;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Composer comes first. The Integer is only cast and touched through getClass, so a null
        // or non-Integer second argument throws before any screen runs.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // updateChangedFlags receives 385 for index 0, 3073 for indices 1 and 2, and 1 for the
        // rest. These constants are passed exactly as written.
        switch (index) {
            case 0:
                int count = RecomposeScopeImplKt.updateChangedFlags(385);
                Function0 dismiss = (Function0) onDone;
                Function1 navigate = (Function1) secondary;
                PreviewOverlays.showAnalysisOverlay(force, (String) target, dismiss, navigate, composer, count);
                return Unit.INSTANCE;
            case 1:
                int count2 = RecomposeScopeImplKt.updateChangedFlags(3073);
                Integer pairingNumber = (Integer) secondary;
                Function0 dismissPairing = (Function0) onDone;
                PairingScreens.showPairingDialog((DirectorController) target, force, pairingNumber, dismissPairing, composer, count2);
                return Unit.INSTANCE;
            case 2:
                int count3 = RecomposeScopeImplKt.updateChangedFlags(3073);
                HighlightInboxSession moment = (HighlightInboxSession) target;
                Function0 onPlay = (Function0) onDone;
                Modifier headerModifier = (Modifier) secondary;
                // MomentHeader is the one call resolved in this package instead of through an
                // import.
                HighlightScreensKt.MomentHeader(moment, force, onPlay, headerModifier, composer, count3);
                return Unit.INSTANCE;
            case 3:
                int count4 = RecomposeScopeImplKt.updateChangedFlags(1);
                Function0 shareMoment = (Function0) onDone;
                Modifier sheetModifier = (Modifier) secondary;
                GalleryComposables.fileSheet((List) target, shareMoment, force, sheetModifier, composer, count4);
                return Unit.INSTANCE;
            case 4:
                int count5 = RecomposeScopeImplKt.updateChangedFlags(1);
                Function0 panelAction = (Function0) onDone;
                EnhancementScreensKt.EnhancementPanel((Modifier) target, (Integer) secondary, panelAction, force, composer, count5);
                return Unit.INSTANCE;
            // The default covers index 5, the ImageVector overload. No constructor sets any index
            // outside 0–5.
            default:
                int count6 = RecomposeScopeImplKt.updateChangedFlags(1);
                ImageVector icon = (ImageVector) onDone;
                String itemText = (String) secondary;
                FirstRunScreens.PermissionItem(icon, (String) target, itemText, force, composer, count6);
                return Unit.INSTANCE;
        }
    }
}
