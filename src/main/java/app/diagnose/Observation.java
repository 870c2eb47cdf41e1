/*
 * Immutable pair of a generation number and a nanosecond timestamp that counts as equal only when
 * both fields match.
 */
package app.diagnose;

public final class Observation {
   public final long generation;
   public final long timestampNanos;

   public Observation(long generation, long timestampNanos) {
      this.generation = generation;
      this.timestampNanos = timestampNanos;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof Observation)) {
         return false;
      }
      Observation observation = (Observation)other;
      if (this.generation != observation.generation) {
         return false;
      }
      return this.timestampNanos == observation.timestampNanos;
   }

   @Override
   public final int hashCode() {
      // Long.hashCode folds the high and low 32 bits together, so generation 1 with timestamp 10
      // hashes to 1 * 31 + 10 = 41.
      int hash = Long.hashCode(this.generation) * 31;
      return Long.hashCode(this.timestampNanos) + hash;
   }

   @Override
   public final String toString() {
      // That same example renders as Observation(generation=1, timestampNanos=10).
      StringBuilder builder = new StringBuilder("Observation(generation=").append(this.generation).append(", timestampNanos=");
      builder.append(this.timestampNanos);
      builder.append(")");
      return builder.toString();
   }
}
