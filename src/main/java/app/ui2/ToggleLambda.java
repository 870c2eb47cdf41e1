/*
 * Renders one of several access, membership, upgrade or trial screens for a CaptureViewModel,
 * along with a captured boolean that is handed to each screen unchanged. Kind 0 calls
 * showAccessCard, 1 calls MembershipScreen, 2 and 3 call UpgradeDialog, and 4 and any other value
 * call showTrialCelebration.
 */
package app.ui2;

import androidx.compose.runtime.RecomposeScopeImplKt;

import androidx.compose.runtime.Composer;
import app.capture2.CaptureViewModel;
import app.firstrun.CaptureScreenKt;
import app.ui3.AccessScreens;
import app.ui3.MembershipScreens;
import app.ui3.PaywallKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ToggleLambda implements Function2 {
    public final boolean $cameraPermissionAlreadyGranted;
    // Selects which composable this instance renders.
    public final int kind;
    public final CaptureViewModel owner;

    public ToggleLambda(CaptureViewModel captureViewModel, boolean z, int i, int i2) {
        this.kind = i2;
        this.owner = captureViewModel;
        this.$cameraPermissionAlreadyGranted = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        switch (i) {
            case 0:
                // Kind 0 passes a different fixed value into updateChangedFlags than the other
                // kinds, which all use 1. Each callee takes the flags first, then the view model,
                // Composer and boolean.
                AccessScreens.showAccessCard(RecomposeScopeImplKt.updateChangedFlags(49), this.owner, composer, this.$cameraPermissionAlreadyGranted);
                return Unit.INSTANCE;
            case 1:
                MembershipScreens.MembershipScreen(RecomposeScopeImplKt.updateChangedFlags(1), this.owner, composer, this.$cameraPermissionAlreadyGranted);
                return Unit.INSTANCE;
            case 2:
                PaywallKt.UpgradeDialog(RecomposeScopeImplKt.updateChangedFlags(1), this.owner, composer, this.$cameraPermissionAlreadyGranted);
                return Unit.INSTANCE;
            case 3:
                PaywallKt.UpgradeDialog(RecomposeScopeImplKt.updateChangedFlags(1), this.owner, composer, this.$cameraPermissionAlreadyGranted);
                return Unit.INSTANCE;
            case 4:
                CaptureScreenKt.showTrialCelebration(RecomposeScopeImplKt.updateChangedFlags(1), this.owner, composer, this.$cameraPermissionAlreadyGranted);
                return Unit.INSTANCE;
            default:
                CaptureScreenKt.showTrialCelebration(RecomposeScopeImplKt.updateChangedFlags(1), this.owner, composer, this.$cameraPermissionAlreadyGranted);
                return Unit.INSTANCE;
        }
    }
}
