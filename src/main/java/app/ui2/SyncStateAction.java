/*
 * Copies a window's id into one MutableState and then sets a second state to true through
 * CaptureScreenKt.setFlag. Both modes run exactly the same steps.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SyncStateAction implements Function0 {
    public final int mode;
    public final app.director.DirectorWindow source;
    public final MutableState value;
    public final MutableState flag;
    public SyncStateAction(app.director.DirectorWindow source, MutableState value, MutableState flag, int mode) {
        this.mode = mode;
        this.source = source;
        this.value = value;
        this.flag = flag;
    }
    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                app.director.DirectorWindow window = source;
                MutableState target = value;
                MutableState shown = flag;
                // getId returns a boxed Integer, which is stored as is, so target holds an
                // Integer; it is written before the flag is set, so the id is already in place
                // once the flag turns true.
                Integer id = window.getId();
                target.setValue(id);
                app.firstrun.CaptureScreenKt.setFlag(shown, true);
                return Unit.INSTANCE;
            }
            default: {
                app.director.DirectorWindow window = source;
                MutableState target = value;
                MutableState shown = flag;
                Integer id = window.getId();
                target.setValue(id);
                app.firstrun.CaptureScreenKt.setFlag(shown, true);
                return Unit.INSTANCE;
            }
        }
    }
}
