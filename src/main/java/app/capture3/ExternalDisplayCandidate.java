/*
 * Immutable value describing one external display option: its id, pixel count, transport and
 * whether it is a screen-capture sink, with field-by-field equality and hashing.
 */
package app.capture3;


public final class ExternalDisplayCandidate {
   public final int displayId;
   public final long pixelCount;
   public final ExternalDisplayTransport transport;
   public final boolean isScreenCaptureSink;

   public ExternalDisplayCandidate(int displayId, long pixelCount, ExternalDisplayTransport transport, boolean isScreenCaptureSink) {
      this.displayId = displayId;
      this.pixelCount = pixelCount;
      this.transport = transport;
      this.isScreenCaptureSink = isScreenCaptureSink;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof ExternalDisplayCandidate)) {
         return false;
      } else {
         ExternalDisplayCandidate that = (ExternalDisplayCandidate)other;
         if(this.displayId != that.displayId) {
            return false;
         } else if(this.pixelCount != that.pixelCount) {
            return false;
         } else if(this.transport != that.transport) {
            return false;
         } else {
            return this.isScreenCaptureSink == that.isScreenCaptureSink;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Folds displayId, pixelCount, transport and the flag in that order, multiplying by 31
      // between steps; e.g. displayId 2 and pixelCount 100 give 2*31+100 = 162 before the
      // transport term. Unlike equals, this needs a non-null transport.
      return Boolean.hashCode(this.isScreenCaptureSink) + (this.transport.hashCode() + (Integer.hashCode(this.displayId) * 31 + Long.hashCode(this.pixelCount)) * 31) * 31;
   }

   @Override
   public final String toString() {
      return "ExternalDisplayCandidate(displayId=" + this.displayId + ", pixelCount=" + this.pixelCount + ", transport=" + this.transport + ", isScreenCaptureSink=" + this.isScreenCaptureSink + ")";
   }
}
