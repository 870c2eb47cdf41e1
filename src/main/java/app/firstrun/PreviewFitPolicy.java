/*
 * Immutable value pairing a preview aspect ratio with a flag for fitting inside its container; it
 * is compared and hashed by both fields.
 */
package app.firstrun;

public final class PreviewFitPolicy {
   public final float aspectRatio;
   public final boolean fitInContainer;

   public PreviewFitPolicy(float aspectRatio, boolean fitInContainer) {
      this.aspectRatio = aspectRatio;
      this.fitInContainer = fitInContainer;
   }

   @Override
   public boolean equals(Object o) {
      if (this != o) {
         if (o instanceof PreviewFitPolicy) {
            PreviewFitPolicy other = (PreviewFitPolicy)o;
            // Float.compare makes NaN equal to NaN and 0.0f differ from -0.0f, matching how
            // Float.hashCode treats them, so equal objects hash alike.
            if (Float.compare(this.aspectRatio, other.aspectRatio) == 0 && this.fitInContainer == other.fitInContainer) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      // The hash is 31 times the ratio's hash plus the flag's hash.
      int result = Float.hashCode(this.aspectRatio) * 31;
      return Boolean.hashCode(this.fitInContainer) + result;
   }

   @Override
   public String toString() {
      StringBuilder builder = (new StringBuilder()).append("PreviewFitPolicy(aspectRatio=").append(this.aspectRatio).append(", fitInContainer=");
      return builder.append(this.fitInContainer).append(")").toString();
   }
}
