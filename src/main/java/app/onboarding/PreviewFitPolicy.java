/*
 * Immutable value pairing an aspect ratio with a fit-in-container flag, with value-based equals,
 * hashCode and toString.
 */
package app.onboarding;

public final class PreviewFitPolicy {

   public final float aspectRatio;
   public final boolean fitInContainer;

   public PreviewFitPolicy(float aspectRatio, boolean fitInContainer) {
      this.aspectRatio = aspectRatio;
      this.fitInContainer = fitInContainer;
   }

   @Override
   public final boolean equals(Object other) {
      if(this != other) {
         if(other instanceof PreviewFitPolicy) {
            // Float.compare makes NaN equal to NaN and treats 0.0 and -0.0 as different, unlike
            // ==.
            if(Float.compare(this.aspectRatio, ((PreviewFitPolicy)other).aspectRatio) != 0) {
               return false;
            }

            if(this.fitInContainer != ((PreviewFitPolicy)other).fitInContainer) {
               return false;
            }
         } else {
            return false;
         }
      }

      return true;
   }

   @Override
   public final int hashCode() {
      // Equal objects give equal hashes; for example 1.0 and true give Float.hashCode(1.0F) * 31 +
      // 1231.
      return Boolean.hashCode(this.fitInContainer) + Float.hashCode(this.aspectRatio) * 31;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      // The output looks like PreviewFitPolicy(aspectRatio=1.5, fitInContainer=true).
      builder.append((String)"PreviewFitPolicy(aspectRatio=");
      builder.append(this.aspectRatio);
      builder.append(", fitInContainer=");
      builder.append(this.fitInContainer);
      builder.append(')');
      return builder.toString();
   }
}
