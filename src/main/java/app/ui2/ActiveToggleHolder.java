/*
 * Holds one Compose snapshot state that starts as Boolean.FALSE and uses structural equality, so
 * writing a value equal to the current one does not count as a change.
 */
package app.ui2;

import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.MutableState;

public final class ActiveToggleHolder {
   public final MutableState defaultOpenState = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
}
