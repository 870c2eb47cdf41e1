/*
 * Holds one Compose boolean state, initially false, with structural equality so that writing an
 * equal value is not a change.
 */
package app.ui2;

import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.MutableState;

public final class StateHolder {
    public final MutableState state = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
}
