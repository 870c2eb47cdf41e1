/*
 * Immutable set of dehaze, vignette and grain amounts with an enabled switch, compared and hashed
 * by value. The no-argument constructor gives all amounts zero with the section enabled. copy
 * builds a variant that keeps or replaces each field according to a mask.
 */
package app.lut;

import app.preset.HashUtils;

public final class ProEffectsSection {
   public final boolean enabled;
   public final double dehaze;
   public final double vignette;
   public final double grain;
   
   public ProEffectsSection() {
      this(0.0, 0.0, 0.0, true);
   }
   
   /**
    * Takes enabled last, unlike copy, which takes it first.
    */
   public ProEffectsSection(double dehaze, double vignette, double grain, boolean enabled) {
      this.enabled = enabled;
      this.dehaze = dehaze;
      this.vignette = vignette;
      this.grain = grain;
   }
   
   // Each set bit in mask keeps the section's current value instead of the argument
   public static ProEffectsSection copy(ProEffectsSection section, boolean enabled, double dehaze, double vignette, double grain, int mask) {
      boolean newEnabled = (mask & 1) != 0 ? section.enabled : enabled;
      double newDehaze = (mask & 2) != 0 ? section.dehaze : dehaze;
      double newVignette = (mask & 4) != 0 ? section.vignette : vignette;
      double newGrain = (mask & 8) != 0 ? section.grain : grain;
      return new ProEffectsSection(newDehaze, newVignette, newGrain, newEnabled);
   }
   
   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof ProEffectsSection)) {
         return false;
      }
      ProEffectsSection that = (ProEffectsSection) other;
      if (this.enabled != that.enabled) {
         return false;
      }
      if (Double.compare(dehaze, that.dehaze) != 0) {
         return false;
      }
      if (Double.compare(vignette, that.vignette) != 0) {
         return false;
      }
      return Double.compare(grain, that.grain) == 0;
   }
   
   @Override
   public final int hashCode() {
      // Folds enabled, dehaze, vignette and grain in that order through HashUtils.mix with 31.
      int hash = Boolean.hashCode(this.enabled) * 31;
      int withDehaze = HashUtils.mix(dehaze, hash, 31);
      int withVignette = HashUtils.mix(vignette, withDehaze, 31);
      return Double.hashCode(grain) + withVignette;
   }
   
   @Override
   public final String toString() {
      return "ProEffectsSection(enabled=" + enabled + ", dehaze=" + dehaze + ", vignette=" + vignette + ", grain=" + grain + ")";
   }
}
