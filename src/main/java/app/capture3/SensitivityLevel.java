/*
 * Three sensitivity levels whose float thresholds rise from LOW to HIGH.
 */
package app.capture3;

public enum SensitivityLevel {
   LOW(0.04F),
   MEDIUM(0.15F),
   HIGH(0.6F);

   public final float threshold;

   private SensitivityLevel(float threshold) {
      this.threshold = threshold;
   }
}
