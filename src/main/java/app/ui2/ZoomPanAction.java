/*
 * Plays two roles, chosen by the constructor. The first builds a Compose replay of
 * RecordingComponents.AspectRatioButton as variant 0. The second builds a drag handler as variant
 * 1, which resizes one window of the DirectorController's current draft. It reads the draft from
 * the controller's state flow, finds the window by id, grows its width or height from the drag
 * amount, and writes the copied window back through replaceItem. xScale and yScale are plain
 * arguments to the button and divisors in the drag.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.MutableStateFlow;

import androidx.compose.runtime.RecomposeScopeImplKt;
import app.director.DirectorController;
import app.director.DirectorState;
import app.director.DirectorWindow;
import app.director.Rect2;
import app.ui3.RecordingComponents;
import java.util.Iterator;
import l0.c_2;

public final class ZoomPanAction implements Function2 {
    public final DirectorController controller;
    public final int windowId;
    public final boolean horizontal;
    public final Object target;
    public final float xScale;
    public final float yScale;
    public final int variant;

    /**
     * The trailing int i2 is not stored; the variant is fixed to 0, and the Modifier becomes the
     * target.
     */
    public ZoomPanAction(DirectorController directorController, int i, float f, float f2, boolean z, Modifier modifier, int i2) {
        this.variant = 0;
        this.controller = directorController;
        this.windowId = i;
        this.xScale = f;
        this.yScale = f2;
        this.horizontal = z;
        this.target = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                ((Integer) obj2).intValue();
                int c0 = RecomposeScopeImplKt.updateChangedFlags(24577);
                RecordingComponents.AspectRatioButton(this.controller, this.windowId, this.xScale, this.yScale, this.horizontal, (Modifier) this.target, (Composer) obj, c0);
                return Unit.INSTANCE;
            default:
                w0.o_2 change = (w0.o_2) obj;
                c_2 dragAmount = (c_2) obj2;
                change.a();
                int id = this.windowId;
                DirectorController directorController = this.controller;
                DirectorWindow directorWindow;
                // A window id of 0 selects the draft's main window; any other id is looked up in
                // the draft's window list.
                if (id != 0) {
                    // Look up the first window of the draft with this id
                    Iterator it = ((DirectorState) ((MutableStateFlow) directorController.stateHolder.g).getValue()).draft.windows.iterator();
                    Object found;
                    do {
                        if (!it.hasNext()) {
                            found = null;
                            break;
                        }
                        found = it.next();
                    } while (((DirectorWindow) found).id != id);
                    directorWindow = (DirectorWindow) found;
                    // If no window in the draft has the id, the drag is ignored and nothing is
                    // replaced.
                    if (directorWindow == null) {
                        return Unit.INSTANCE;
                    }
                } else {
                    directorWindow = ((DirectorState) ((MutableStateFlow) directorController.stateHolder.g).getValue()).draft.mainWindow;
                }
                boolean z = this.horizontal;
                app.scope.A_2 scope = (app.scope.A_2) this.target;
                Rect2 newRect;
                // Grow the width or height by the drag distance, scaled by density and factor
                if (z) {
                    Rect2 rect = directorWindow.rect;
                    float width = rect.width;
                    // The added width is c_2.d of the drag value divided by scope.c() times
                    // xScale. For example, with a width of 100, a c_2.d result of 30, scope.c() of
                    // 2 and xScale of 1.5, the term is 30 / 3 = 10, so the new width is 110. The
                    // vertical branch does the same with the height, c_2.e and yScale.
                    newRect = Rect2.copy(rect, 0.0f, 0.0f, c_2.d(dragAmount.a) / (scope.c() * this.xScale) + width, 0.0f, 11);
                } else {
                    Rect2 rect2 = directorWindow.rect;
                    float height = rect2.height;
                    newRect = Rect2.copy(rect2, 0.0f, 0.0f, 0.0f, c_2.e(dragAmount.a) / (scope.c() * this.yScale) + height, 7);
                }
                directorController.replaceItem(DirectorWindow.copy(directorWindow, null, newRect, false, false, 0.0f, false, false, null, null, null, 2043), false);
                return Unit.INSTANCE;
        }
    }

    /**
     * Fixes the variant to 1; the scope is stored untyped in target and cast back in the drag
     * branch.
     */
    public ZoomPanAction(int i, DirectorController directorController, boolean z, app.scope.A_2 scope, float f, float f2) {
        this.variant = 1;
        this.windowId = i;
        this.controller = directorController;
        this.horizontal = z;
        this.target = scope;
        this.xScale = f;
        this.yScale = f2;
    }
}
