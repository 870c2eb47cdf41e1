/*
 * Immutable brightness, contrast and saturation triple with value equality. clamped returns a copy
 * that passes brightness to CoerceUtils.coerceIn with bounds -1 and 1, and contrast and saturation
 * with bounds 0 and 2. Any non-finite field gets DEFAULT's value instead.
 */
package app.lut;

import app.android.CoerceUtils;
import app.preset.HashUtils;

public final class LutHostAdjustment {

   /**
    * Neutral settings. clamped falls back to these same values, so a NaN contrast becomes 1.0.
    */
   public static final LutHostAdjustment DEFAULT = new LutHostAdjustment(0.0F, 1.0F, 1.0F);
   public final float brightness;
   public final float contrast;
   public final float saturation;


   public LutHostAdjustment(float brightness, float contrast, float saturation) {
      this.brightness = brightness;
      this.contrast = contrast;
      this.saturation = saturation;
   }

   // Non-finite values fall back to the defaults, the rest are clamped to their ranges
   public final LutHostAdjustment clamped() {
      float brightness = this.brightness;
      float contrast = this.contrast;
      float saturation = this.saturation;
      return new LutHostAdjustment(!Float.isInfinite(brightness) && !Float.isNaN(brightness) ? CoerceUtils.coerceIn(brightness, -1.0F, 1.0F) : 0.0F,
            !Float.isInfinite(contrast) && !Float.isNaN(contrast) ? CoerceUtils.coerceIn(contrast, 0.0F, 2.0F) : 1.0F,
            !Float.isInfinite(saturation) && !Float.isNaN(saturation) ? CoerceUtils.coerceIn(saturation, 0.0F, 2.0F) : 1.0F);
   }

   @Override
   public final boolean equals(Object other) {
      if(this != other) {
         if(other instanceof LutHostAdjustment) {
            LutHostAdjustment that = (LutHostAdjustment)other;
            // Float.compare makes NaN equal to NaN and tells 0.0 from -0.0, unlike the ==
            // operator.
            if(Float.compare(this.brightness, that.brightness) == 0 && Float.compare(this.contrast, that.contrast) == 0 && Float.compare(this.saturation, that.saturation) == 0) {
               return true;
            }

            return false;
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public final int hashCode() {
      // Fields are folded in the order brightness, contrast, saturation, with 31 as the multiplier
      // handed to HashUtils.mix.
      int hash = Float.hashCode(this.brightness) * 31;
      int withContrast = HashUtils.mix(contrast, hash, 31);
      return Float.hashCode(saturation) + withContrast;
   }

   @Override
   public final String toString() {
      return new StringBuilder("LutHostAdjustment(brightness=").append(brightness)
            .append(", contrast=").append(contrast).append(", saturation=").append(saturation).append(")").toString();
   }
}
