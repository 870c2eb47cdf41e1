/*
 * Immutable colour-wheel setting of hue, saturation and luminance, all zero by default, compared
 * and hashed by value. isNeutral tests whether saturation and luminance are near zero. normalized
 * brings hue into [0, 360) and passes the other two values to ColorMath bounds. copy replaces
 * fields according to a mask, as the other preset types do.
 */
package app.lut;

import app.android.ColorMath;
import app.preset.HashUtils;

public final class ProWheel {
   public final double hue;
   public final double saturation;
   public final double luminance;
   
   public ProWheel() {
      this(0.0, 0.0, 0.0);
   }
   
   public ProWheel(double hue, double saturation, double luminance) {
      this.hue = hue;
      this.saturation = saturation;
      this.luminance = luminance;
   }
   
   // Each set bit in mask keeps the wheel's current value instead of the argument
   public static ProWheel copy(ProWheel wheel, double hue, double saturation, double luminance, int mask) {
      double newHue = (mask & 1) != 0 ? wheel.hue : hue;
      double newSaturation = (mask & 2) != 0 ? wheel.saturation : saturation;
      double newLuminance = (mask & 4) != 0 ? wheel.luminance : luminance;
      return new ProWheel(newHue, newSaturation, newLuminance);
   }
   
   /**
    * Hue is ignored, so (200, 0.0005, -0.0009) counts as neutral because both magnitudes are under
    * 0.001.
    */
   public final boolean isNeutral() {
      return Math.abs(saturation) < 0.001 && Math.abs(luminance) < 0.001;
   }
   
   public final ProWheel normalized() {
      double hue = this.hue;
      double wrapped;
      if (!Double.isInfinite(hue) && !Double.isNaN(hue)) {
         // Java's % operator keeps the sign of the dividend. 725 gives 5, while -30 gives -30,
         // which the next step turns into 330. -360 gives -0.0, which is not below 0.0 and so is
         // kept.
         wrapped = hue % 360.0;
      } else {
         wrapped = 0.0;
      }
      // Bring negative remainders into [0, 360)
      double positiveHue = wrapped < 0.0 ? wrapped + 360.0 : wrapped;
      // Saturation goes to ColorMath.clamp with bounds 0 and 100.
      return new ProWheel(positiveHue, ColorMath.clamp(saturation, 0.0, 100.0), ColorMath.clampLuminance(luminance));
   }
   
   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof ProWheel)) {
         return false;
      }
      ProWheel that = (ProWheel) other;
      if (Double.compare(this.hue, that.hue) != 0) {
         return false;
      }
      if (Double.compare(saturation, that.saturation) != 0) {
         return false;
      }
      return Double.compare(luminance, that.luminance) == 0;
   }
   
   @Override
   public final int hashCode() {
      int hash = Double.hashCode(this.hue) * 31;
      int withSaturation = HashUtils.mix(saturation, hash, 31);
      return Double.hashCode(luminance) + withSaturation;
   }
   
   @Override
   public final String toString() {
      return "ProWheel(hue=" + hue + ", saturation=" + saturation + ", luminance=" + luminance + ")";
   }
}
