package app.entitlement2;

import java.util.List;
import java.util.Map;

public final class Projection {
   public final List<QuotaPanelLine> quotas;
   /**
    * Typed Object but always set from the constructor's Map, so equals compares map contents.
    */
   public final Object chips;

   public Projection(List<QuotaPanelLine> quotas, Map<RemoteTitleChip, QuotaUsageLabel> chips) {
      this.quotas = quotas;
      this.chips = chips;
   }

   public final boolean equals(Object other) {
      boolean var3;
      if (this == other) {
         var3 = true;
      } else if (!(other instanceof Projection)) {
         var3 = false;
      } else {
         Projection that = (Projection)other;
         if (!this.quotas.equals(that.quotas)) {
            var3 = false;
         } else {
            var3 = this.chips.equals(that.chips);
         }
      }

      return var3;
   }

   public final int hashCode() {
      // Neither field may be null; equals and hashCode call methods on both directly.
      return this.quotas.hashCode() * 31 + this.chips.hashCode();
   }

   public final String toString() {
      return "Projection(quotas=" + this.quotas + ", chips=" + this.chips + ')';
   }
}
