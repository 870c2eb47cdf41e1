/*
 * Value type for a refusal that carries one int limit. Equality, hashing and the Refused(limit=N)
 * text depend on limit alone, so two refusals with limit 3 are equal and hash alike.
 */
package app.entitlement2;

public final class RefusedResult implements RefusalMarker {
   public final int limit;

   public RefusedResult(int limit) {
      this.limit = limit;
   }

   public final boolean equals(Object other) {
      boolean equal;
      if (this == other) {
         equal = true;
      } else if (!(other instanceof RefusedResult)) {
         equal = false;
      } else {
         if (this.limit != ((RefusedResult)other).limit) {
            equal = false;
         } else {
            equal = true;
         }
      }

      return equal;
   }

   public final int hashCode() {
      return Integer.hashCode(this.limit);
   }

   public final String toString() {
      return "Refused(limit=" + this.limit + ")";
   }
}
