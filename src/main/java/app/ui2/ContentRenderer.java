/*
 * Function2 that re-invokes RecordingComponents.iconOption with its captured icon, index,
 * selection flag and click handler and the Composer it is given, then returns Unit.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.ui3.RecordingComponents;

public final class ContentRenderer implements Function2 {
    public final boolean selected;
    public final Function0 onClick;
    public final int changed;
    public final int index;
    public final ImageVector icon;

    public ContentRenderer(ImageVector icon, int index, boolean selected, Function0 onClick, int changed) {
        this.icon = icon;
        this.index = index;
        this.selected = selected;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // Bit 0 is set on the captured flags before updateChangedFlags rewrites them for this
        // call; for example, changed 4 becomes 5.
        int i = this.changed | 1;
        RecordingComponents.iconOption(this.icon, this.index, this.selected, this.onClick, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(i));
        return Unit.INSTANCE;
    }
}
