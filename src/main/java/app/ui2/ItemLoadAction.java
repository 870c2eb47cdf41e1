/*
 * Selection action for a look item. It first records the item's id in the shared state. When
 * isLutAllowed rejects the look, it asks evaluateGateTip whether to continue and stops if the
 * answer is false. Otherwise, or after a true answer, it asks PreviewController to load the look
 * with a new EnhancementProfile. Both variants run the same steps and differ only in the int given
 * to EnhancementProfile.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Context;

import app.capture2.CaptureViewModel;
import app.entitlement2.CommercialAccess;
import app.lut.PreviewController;
import app.lut2.ItemInfo;

import java.util.List;

public final class ItemLoadAction implements Function0 {
    public final int variant;
    public final Context context;
    public final CaptureViewModel viewModel;
    public final ItemInfo itemInfo;
    public final MutableState selectedId;

    public ItemLoadAction(ItemInfo itemInfo, CaptureViewModel captureViewModel, Context context, boolean z, MutableState mutableState, int i) {
        this.variant = i;
        this.itemInfo = itemInfo;
        this.viewModel = captureViewModel;
        this.context = context;
        this.selectedId = mutableState;
    }

    @Override
    public final Object invoke() {
        final ItemInfo itemInfo = this.itemInfo;
        Unit unit = Unit.INSTANCE;
        Context context = this.context;
        MutableState mutableState = this.selectedId;
        switch (this.variant) {
            case 0:
                String str = itemInfo.id;
                List list = AnimatedPanel.items;
                // The id is written before the access check, so the selection changes even when
                // the gate stops the load.
                mutableState.setValue(str);
                final CaptureViewModel captureViewModel = this.viewModel;
                // The tier must equal free exactly, case included, for the look to count as free
                // in both isLutAllowed and canUseLook.
                if (!captureViewModel.isLutAllowed(str, itemInfo.tier.equals("free"))) {
                    CommercialAccess commercialAccess = CaptureViewModel.commercialAccess(captureViewModel);
                    // evaluateGateTip receives the key lut, the canUseLook result, the tierForLook
                    // value, the access object and true. A false answer ends the action with no
                    // preview request.
                    if (!captureViewModel.evaluateGateTip("lut", commercialAccess.canUseLook(str, itemInfo.tier.equals("free")), commercialAccess.tierForLook(str), commercialAccess, true)) {
                        return unit;
                    }
                }
                // Variant 0 passes 0 to EnhancementProfile; the default branch, reached by every
                // other variant, passes 1.
                PreviewController.INSTANCE.requestLook(context, itemInfo, new EnhancementProfile(captureViewModel, itemInfo, 0));
                return unit;
            default:
                String str2 = itemInfo.id;
                List list2 = AnimatedPanel.items;
                mutableState.setValue(str2);
                final CaptureViewModel captureViewModel2 = this.viewModel;
                if (!captureViewModel2.isLutAllowed(str2, itemInfo.tier.equals("free"))) {
                    CommercialAccess commercialAccess2 = CaptureViewModel.commercialAccess(captureViewModel2);
                    if (!captureViewModel2.evaluateGateTip("lut", commercialAccess2.canUseLook(str2, itemInfo.tier.equals("free")), commercialAccess2.tierForLook(str2), commercialAccess2, true)) {
                        return unit;
                    }
                }
                PreviewController.INSTANCE.requestLook(context, itemInfo, new EnhancementProfile(captureViewModel2, itemInfo, 1));
                return unit;
        }
    }
}
