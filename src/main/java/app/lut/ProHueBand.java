/*
 * Immutable hue, saturation and luminance adjustment for one band, all zero by default, compared
 * and hashed by value. copy builds a variant that keeps or replaces each field according to a
 * mask.
 */
package app.lut;

import app.preset.HashUtils;

public final class ProHueBand {
   public final double hue;
   public final double saturation;
   public final double luminance;
   
   public ProHueBand() {
      this(0.0, 0.0, 0.0);
   }
   
   public ProHueBand(double hue, double saturation, double luminance) {
      this.hue = hue;
      this.saturation = saturation;
      this.luminance = luminance;
   }
   
   // Each set bit in mask keeps the band's current value instead of the argument
   public static ProHueBand copy(ProHueBand band, double hue, double saturation, double luminance, int mask) {
      double newHue = (mask & 1) != 0 ? band.hue : hue;
      double newSaturation = (mask & 2) != 0 ? band.saturation : saturation;
      double newLuminance = (mask & 4) != 0 ? band.luminance : luminance;
      return new ProHueBand(newHue, newSaturation, newLuminance);
   }
   
   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof ProHueBand)) {
         return false;
      }
      ProHueBand that = (ProHueBand) other;
      // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0.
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
      return "ProHueBand(hue=" + hue + ", saturation=" + saturation + ", luminance=" + luminance + ")";
   }
}
