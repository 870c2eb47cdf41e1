/*
 * A grid cell policy that fits as many columns as possible, each at least minSize dp wide, into
 * availableSize, then sizes them with BillingPeriod.cellSizes.
 */
package ui.render;

import java.util.ArrayList;

import app.ui.BillingPeriod;

import unit.DensityValue;
import unit.DpValue;

public final class MinSizeCells implements CaptureEvent {
   public final float minSize;

   public MinSizeCells(float minSize) {
      this.minSize = minSize;
      // Zero and -0.0 are both rejected, since Float.compare orders -0.0 below 0.0.
      if (Float.compare(this.minSize, (float)0) <= 0) {
         String message = "Provided min size " + DpValue.format(this.minSize) + " should be larger than zero.";
         throw new IllegalArgumentException(message.toString());
      }
   }

   @Override
   public ArrayList createSpans(DensityValue density, int availableSize, int spacing) {
      // Each column takes its minimum width plus one spacing, and the last needs no trailing
      // spacing, so spacing is added to availableSize. 500 px with a 100 px minimum and 20 px
      // spacing gives 520 / 120 = 4 columns; the result is never below 1.
      int slotSize = Math.max((availableSize + spacing) / (density.roundToPx(this.minSize) + spacing), 1);
      return BillingPeriod.cellSizes(availableSize, slotSize, spacing);
   }

   @Override
   public boolean equals(Object other) {
      if (other instanceof MinSizeCells) {
         float otherSize = ((MinSizeCells)other).minSize;
         // Sizes are compared with DpValue.equal, and hashCode uses Float.hashCode of the same
         // field.
         if (DpValue.equal(this.minSize, otherSize)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public int hashCode() {
      return Float.hashCode(this.minSize);
   }
}
