/*
 * Applies one edit to a DirectorWindow through DirectorController; the edit is chosen by mode
 * among eleven branches, 0 to 9 plus default. Modes 0 and 5 to 8 rebuild the window with
 * DirectorWindow.copy and pass it to replaceItem. Modes 1, 3 and 9 remove the window by id, and
 * modes 2, 4 and the default select it.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateUpdateAction implements Function0 {
    public final int mode;
    public final app.director.DirectorController viewModel;
    public final app.director.DirectorWindow state;
    public StateUpdateAction(int mode, app.director.DirectorController viewModel, app.director.DirectorWindow state) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.state = state;
    }
    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                app.director.Crop crop = new app.director.Crop();
                // Mode 0 puts a new Crop into the copy; other values of the window are handled by
                // copy according to the final integer, and replaceItem receives true.
                app.director.DirectorWindow updated = app.director.DirectorWindow.copy(state, null, null, false, false, 0.0f, false, false, crop, null, null, 1791);
                viewModel.replaceItem(updated, true);
                return Unit.INSTANCE;
            }
            case 1: {
                app.director.DirectorWindow current = state;
                // Mode 1 removes by id with true as the second argument; mode 3 makes the same
                // call with false.
                viewModel.removeItemAt(current.id, true);
                return Unit.INSTANCE;
            }
            case 2: {
                app.director.DirectorWindow current = state;
                // Modes 2 and 4 and the default branch all make this same selection call.
                viewModel.setSelectedItem(current.id);
                return Unit.INSTANCE;
            }
            case 3: {
                app.director.DirectorWindow current = state;
                viewModel.removeItemAt(current.id, false);
                return Unit.INSTANCE;
            }
            case 4: {
                app.director.DirectorWindow current = state;
                viewModel.setSelectedItem(current.id);
                return Unit.INSTANCE;
            }
            case 5: {
                app.director.DirectorWindow current = state;
                // Mode 5 negates locked, so a locked window becomes unlocked and an unlocked one
                // locked.
                app.director.DirectorWindow updated = app.director.DirectorWindow.copy(current, null, null, !current.locked, false, 0.0f, false, false, null, null, null, 2039);
                viewModel.replaceItem(updated, true);
                return Unit.INSTANCE;
            }
            case 6: {
                app.director.DirectorWindow current = state;
                // Mode 6 negates hidden in the same way.
                app.director.DirectorWindow updated = app.director.DirectorWindow.copy(current, null, null, false, !current.hidden, 0.0f, false, false, null, null, null, 2031);
                viewModel.replaceItem(updated, true);
                return Unit.INSTANCE;
            }
            case 7: {
                app.director.DirectorWindow current = state;
                // Mode 7 negates fill.
                app.director.DirectorWindow updated = app.director.DirectorWindow.copy(current, null, null, false, false, 0.0f, !current.fill, false, null, null, null, 1983);
                viewModel.replaceItem(updated, true);
                return Unit.INSTANCE;
            }
            case 8: {
                app.director.DirectorWindow current = state;
                // Mode 8 negates mirrored.
                app.director.DirectorWindow updated = app.director.DirectorWindow.copy(current, null, null, false, false, 0.0f, false, !current.mirrored, null, null, null, 1919);
                viewModel.replaceItem(updated, true);
                return Unit.INSTANCE;
            }
            case 9: {
                app.director.DirectorWindow current = state;
                // Mode 9 uses removeItem with the id alone, unlike removeItemAt in modes 1 and 3.
                viewModel.removeItem(current.id);
                return Unit.INSTANCE;
            }
            default: {
                app.director.DirectorWindow current = state;
                viewModel.setSelectedItem(current.id);
                return Unit.INSTANCE;
            }
        }
    }
}
