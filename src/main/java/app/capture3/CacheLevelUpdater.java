/*
 * Records one level sample for a capture session at a given index. It asks the owner for a
 * position, checks the position and the level, and on success lets the rolling state collect
 * records for the position's whole-number bucket. It then folds the sample, converted to decibels,
 * into that bucket's TuningSettings. Invalid input increments invalidCount instead, and each
 * invocation ends with one appendRecords call carrying whatever list resulted.
 */
package app.capture3;

import highlight.RollingState;
import highlight.TuningSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CacheLevelUpdater implements kotlin.jvm.functions.Function0 {
   public final double level;
   public final long index;
   public final CaptureSession owner;

   public CacheLevelUpdater(CaptureSession owner, long index, double level) {
      this.owner = owner;
      this.index = index;
      this.level = level;
   }

   @Override
   public final Object invoke() {
      long index = this.index;
      CaptureSession owner = this.owner;
      // beginSessionAt runs before any check, so its effect on the owner happens even when the
      // sample is later rejected.
      double position = owner.beginSessionAt(index);
      RollingState rollingState = owner.rollingState;
      List records;
      // A NaN, infinite or out-of-range position (outside 0 to 1,000,000) only bumps invalidCount
      // and appends kotlin.collections.CollectionsKt.emptyList().
      if(!Double.isInfinite(position) && !Double.isNaN(position) && position >= 0.0D && position <= 1_000_000.0D) {
         double level = this.level;
         // Level must be finite and non-negative; zero passes here and is handled by the clamp
         // below, while a NaN or negative level counts as invalid just like a bad position.
         if(!Double.isInfinite(level) && !Double.isNaN(level) && level >= 0.0D) {
            ArrayList collected = new ArrayList();
            records = collected;
            // Truncates to the bucket, e.g. position 12.7 gives bucket 12; the 1,000,000 upper
            // bound keeps this cast within int range.
            int bucket = (int)Math.floor(position);
            // When collectRange returns false, the collected list is still appended as is, but the
            // bucket's settings stay untouched.
            if(rollingState.collectRange(bucket, collected)) {
               // level in decibels, clamped below at 1e-5
               double decibels = Math.log10(1.0E-5D >= level ? 1.0E-5D : level) * 20.0D;
               HashMap buckets = rollingState.buckets;
               Integer key = bucket;
               Object entry = buckets.get(key);
               // Buckets are created lazily, so the first valid sample for a bucket starts from a
               // fresh TuningSettings.
               if(entry == null) {
                  entry = new TuningSettings();
                  buckets.put(key, entry);
               }

               TuningSettings settings = (TuningSettings)entry;
               // floor keeps the highest level seen so far
               Double floor = settings.floor;
               double highest;
               if(floor != null) {
                  highest = floor.doubleValue();
               } else {
                  // A null floor reads as negative infinity, so the first sample's decibels always
                  // become the floor; a null ceiling reads as positive infinity below for the same
                  // reason.
                  highest = Double.NEGATIVE_INFINITY;
               }

               settings.floor = decibels >= highest ? decibels : highest;
               // ceiling keeps the lowest level seen so far
               Double ceiling = settings.ceiling;
               double lowest;
               if(ceiling != null) {
                  lowest = ceiling.doubleValue();
               } else {
                  lowest = Double.POSITIVE_INFINITY;
               }

               settings.ceiling = !(decibels < lowest) ? lowest : decibels;
            }
         } else {
            ++rollingState.invalidCount;
            records = kotlin.collections.CollectionsKt.emptyList();
         }
      } else {
         ++rollingState.invalidCount;
         records = kotlin.collections.CollectionsKt.emptyList();
      }

      owner.appendRecords(records);
      return kotlin.Unit.INSTANCE;
   }
}
