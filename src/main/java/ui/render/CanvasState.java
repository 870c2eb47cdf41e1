/*
 * A mutable holder that pairs layout info with a packed size, density and scale; size starts as
 * SizePacking.pack(0, 0, 15).
 */
package ui.render;

import accessibility.PlanOrder;

import app.android.SizePacking;

public final class CanvasState {
   public final PlanOrder layoutInfo;
   public long size;
   public float density;
   public DualPassMode scale;

   public CanvasState(PlanOrder layoutInfo) {
      this.layoutInfo = layoutInfo;
      this.size = SizePacking.pack(0, 0, 15);
   }
}
