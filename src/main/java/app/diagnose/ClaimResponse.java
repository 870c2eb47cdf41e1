/*
 * Immutable value that pairs two counts from a claim result, with value-based equality, hashing
 * and a readable string form.
 */
package app.diagnose;

public final class ClaimResponse {
   public final int mergedTicketCount;
   public final int installIdsNowOwned;

   public ClaimResponse(int mergedTicketCount, int installIdsNowOwned) {
      this.mergedTicketCount = mergedTicketCount;
      this.installIdsNowOwned = installIdsNowOwned;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ClaimResponse(mergedTicketCount=");
      builder.append(this.mergedTicketCount);
      builder.append(", installIdsNowOwned=");
      builder.append(this.installIdsNowOwned);
      builder.append(")");
      return builder.toString();
   }

   @Override
   public final int hashCode() {
      int hash = Integer.hashCode(this.mergedTicketCount);
      return hash * 31 + Integer.hashCode(this.installIdsNowOwned);
   }

   @Override
   public final boolean equals(Object other) {
      // The same reference short-circuits to true; otherwise both counts must match on another
      // ClaimResponse, and any other type or null gives false.
      if (this != other) {
         if (other instanceof app.diagnose.ClaimResponse) {
            app.diagnose.ClaimResponse response = (app.diagnose.ClaimResponse)other;
            if (this.mergedTicketCount == response.mergedTicketCount && this.installIdsNowOwned == response.installIdsNowOwned) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
