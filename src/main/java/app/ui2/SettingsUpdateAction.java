/*
 * A callback that applies an edited copy of a director scene through the controller. Kind 0 copies
 * the scene with its second argument set to false, kind 1 with it set to true, and any other kind
 * flips pinned. Each copy is passed to applyScene with false and 14.
 */
package app.ui2;

import app.director.DirectorController;
import app.director.DirectorScene;
import app.result.Unit;
import functions.Callback;

public final class SettingsUpdateAction implements Callback {
    // Selects which scene field is changed.
    public final int kind;
    public final DirectorController controller;
    public final DirectorScene scene;

    public SettingsUpdateAction(DirectorController directorController, DirectorScene directorScene, int kind) {
        this.kind = kind;
        this.controller = directorController;
        this.scene = directorScene;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                DirectorScene directorScene = DirectorScene.copy$default(this.scene, null, false, null, false, false, null, null, null, null, null, null, 2045);
                DirectorController.applyScene$default(this.controller, directorScene, false, 14);
                break;
            }
            case 1: {
                // Kinds 0 and 1 differ only in the second copy argument.
                DirectorScene directorScene = DirectorScene.copy$default(this.scene, null, true, null, false, false, null, null, null, null, null, null, 2045);
                DirectorController.applyScene$default(this.controller, directorScene, false, 14);
                break;
            }
            default: {
                DirectorScene current = this.scene;
                // The flip reads pinned from the scene captured at construction, not from the
                // controller: if that scene was pinned, every invoke of this instance applies the
                // same unpinned copy.
                DirectorScene directorScene = DirectorScene.copy$default(current, null, false, null, !current.pinned, false, null, null, null, null, null, null, 2039);
                DirectorController.applyScene$default(this.controller, directorScene, false, 14);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
