/*
 * Calls onSettingsAction on the stored CaptureViewModel with the stored AccountKey and returns
 * Unit.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.capture2.CaptureViewModel;
import app.sync.AccountKey;

public final class ScopeCallback implements Function0<Unit> {
    /**
     * Does not change the outcome: all three branches make the same call.
     */
    public final int kind;
    public final CaptureViewModel viewModel;
    public final AccountKey key;

    public ScopeCallback(CaptureViewModel viewModel, AccountKey accountKey, final int i) {
        this.kind = i;
        this.viewModel = viewModel;
        // Kept as given and passed on unchanged, null included.
        this.key = accountKey;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                this.viewModel.onSettingsAction(this.key);
                return Unit.INSTANCE;
            case 1:
                this.viewModel.onSettingsAction(this.key);
                return Unit.INSTANCE;
            default:
                this.viewModel.onSettingsAction(this.key);
                return Unit.INSTANCE;
        }
    }
}
