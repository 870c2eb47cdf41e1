/*
 * A grid cell policy with a fixed number of columns: BillingPeriod.cellSizes splits availableSize
 * into count cells with spacing between them. Equality and hash depend only on count.
 */
package ui.render;

import java.util.ArrayList;

import app.ui.BillingPeriod;

import unit.DensityValue;

public final class FixedCountCells implements CaptureEvent {
   public final int count;

   public FixedCountCells(int count) {
      this.count = count;
      // A count of zero or less fails at construction with IllegalArgumentException.
      if (this.count <= 0) {
         String message = android.support.v4.media.session.a_2.i(this.count, "Provided count ", " should be larger than zero");
         throw new IllegalArgumentException(message.toString());
      }
   }

   @Override
   public ArrayList createSpans(DensityValue density, int availableSize, int spacing) {
      return BillingPeriod.cellSizes(availableSize, this.count, spacing);
   }

   @Override
   public boolean equals(Object other) {
      if (other instanceof FixedCountCells) {
         int otherCount = ((FixedCountCells)other).count;
         if (this.count == otherCount) {
            return true;
         }
      }

      return false;
   }

   @Override
   public int hashCode() {
      // Equal counts give equal hashes, which is what equals requires.
      return -this.count;
   }
}
