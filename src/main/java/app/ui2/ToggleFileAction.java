/*
 * A Function0 that flips one file's membership in a shared SnapshotStateList. It chooses remove or
 * add from the selected flag captured at construction.
 */
package app.ui2;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import java.io.File;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * ToggleFileAction: ファイル選択トグル動作
 * 選択済みならリストから外し、未選択ならリストへ加える。
 */
public final class ToggleFileAction implements Function0 {

    // 状態として保持するデータ一覧
    public final boolean selected;
    public final SnapshotStateList list;
    public final File file;
    public ToggleFileAction(boolean selected, SnapshotStateList list, File file) {
        this.selected = selected;
        this.list = list;
        this.file = file;
    }

    @Override
    public final Object invoke() {
        boolean selected = this.selected;
        File file = this.file;
        SnapshotStateList list = this.list;
        // selected is fixed, so invoking the same instance twice repeats the same remove or add.
        // add does not check for an existing entry.
        if (selected) {
            list.remove(file);
        } else {
            list.add(file);
        }
        return Unit.INSTANCE;
    }
}
