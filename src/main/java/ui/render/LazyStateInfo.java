/*
 * A read-only view of a GridState for layout metrics. Item facts come from the latest
 * GridLayoutResult in state.layoutInfo, and getViewportSize returns the scroll position's index.
 * remeasure passes on to the state's remeasurement hook when one is set.
 */
package ui.render;

import collections.CollectionUtils;

import java.util.Collection;
import java.util.List;

import layout.LayoutMetrics;

public final class LazyStateInfo implements LayoutMetrics {
   public final GridState state;

   public LazyStateInfo(GridState state) {
      this.state = state;
   }

    @Override
    public final boolean canScrollForward() {
        // XOR with true negates isEmpty, so this is true whenever any item is visible.
        return ((Collection) ((GridLayoutResult) state.layoutInfo.getValue()).visibleItems).isEmpty() ^ true;
    }

    @Override
    public final int getFirstVisibleIndex() {
        // Takes the index of the first visible item in the current layout result.
        return ((EnterExitState) CollectionUtils.first((List) ((GridLayoutResult) state.layoutInfo.getValue()).visibleItems)).index;
    }

    @Override
    public final int getItemCount() {
        return ((GridLayoutResult) state.layoutInfo.getValue()).totalItemsCount;
    }

    @Override
    public final int getViewportSize() {
        return state.scrollPosition.index.getIntValue();
    }

    @Override
    public final void remeasure() {
        androidx.compose.ui.node.a_2 remeasurement = state.remeasurement;
        if (remeasurement != null) {
            remeasurement.j();
        }
    }
}
