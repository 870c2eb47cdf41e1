/*
 * Contract state that reports loading progress as a double and is compared by value.
 */
package app.diagnose;

public final class LoadingProgress implements ContractSpec {
   public final double progress;

   public LoadingProgress(double progress) {
      this.progress = progress;
   }

   @Override
   public final String toString() {
      return "Loading(progress=" + this.progress + ")";
   }

   @Override
   public final int hashCode() {
      // Hashes the double's bits, so any two values that are equal under Double.compare share a
      // hash.
      return Double.hashCode(this.progress);
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof LoadingProgress) {
            LoadingProgress loading = (LoadingProgress)other;
            // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which keeps
            // equality consistent with Double.hashCode, unlike ==.
            if (Double.compare(this.progress, loading.progress) == 0) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
