/*
 * Immutable tone settings for exposure, contrast, highlights, shadows, whites and blacks, plus an
 * enabled switch, compared and hashed by value. The no-argument constructor enables the section
 * with every amount zero. copy derives a variant field by field from a mask, and equals and
 * hashCode both walk the fields in declaration order.
 */
package app.lut;

import app.preset.HashUtils;

public final class ProLightSection {
   public final boolean enabled;
   public final double exposure;
   public final double contrast;
   public final double highlights;
   public final double shadows;
   public final double whites;
   public final double blacks;
   
   public ProLightSection() {
      this(true, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
   }
   
   /**
    * Unlike ProEffectsSection, this constructor takes enabled first.
    */
   public ProLightSection(boolean enabled, double exposure, double contrast, double highlights, double shadows, double whites, double blacks) {
      this.enabled = enabled;
      this.exposure = exposure;
      this.contrast = contrast;
      this.highlights = highlights;
      this.shadows = shadows;
      this.whites = whites;
      this.blacks = blacks;
   }
   
   // Each set bit in mask keeps the section's current value instead of the argument
   public static ProLightSection copy(ProLightSection section, boolean enabled, double exposure, double contrast, double highlights, double shadows, double whites, double blacks, int mask) {
      boolean newEnabled = (mask & 1) != 0 ? section.enabled : enabled;
      double newExposure = (mask & 2) != 0 ? section.exposure : exposure;
      double newContrast = (mask & 4) != 0 ? section.contrast : contrast;
      double newHighlights = (mask & 8) != 0 ? section.highlights : highlights;
      double newShadows = (mask & 0x10) != 0 ? section.shadows : shadows;
      double newWhites = (mask & 0x20) != 0 ? section.whites : whites;
      double newBlacks = (mask & 0x40) != 0 ? section.blacks : blacks;
      return new ProLightSection(newEnabled, newExposure, newContrast, newHighlights, newShadows, newWhites, newBlacks);
   }
   
   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof ProLightSection)) {
         return false;
      }
      ProLightSection that = (ProLightSection) other;
      // The boolean is checked first, then each double through Double.compare, so NaN amounts
      // still compare equal to themselves.
      if (this.enabled != that.enabled) {
         return false;
      }
      if (Double.compare(exposure, that.exposure) != 0) {
         return false;
      }
      if (Double.compare(contrast, that.contrast) != 0) {
         return false;
      }
      if (Double.compare(highlights, that.highlights) != 0) {
         return false;
      }
      if (Double.compare(shadows, that.shadows) != 0) {
         return false;
      }
      if (Double.compare(whites, that.whites) != 0) {
         return false;
      }
      return Double.compare(blacks, that.blacks) == 0;
   }
   
   @Override
   public final int hashCode() {
      // The chain starts from Boolean.hashCode(enabled) * 31, feeds each amount to HashUtils.mix
      // with 31, and adds the hash of blacks last.
      int hash = Boolean.hashCode(this.enabled) * 31;
      int withExposure = HashUtils.mix(exposure, hash, 31);
      int withContrast = HashUtils.mix(contrast, withExposure, 31);
      int withHighlights = HashUtils.mix(highlights, withContrast, 31);
      int withShadows = HashUtils.mix(shadows, withHighlights, 31);
      int withWhites = HashUtils.mix(whites, withShadows, 31);
      return Double.hashCode(blacks) + withWhites;
   }
   
   @Override
   public final String toString() {
      return "ProLightSection(enabled=" + enabled + ", exposure=" + exposure + ", contrast=" + contrast + ", highlights=" + highlights
            + ", shadows=" + shadows + ", whites=" + whites + ", blacks=" + blacks + ")";
   }
}
