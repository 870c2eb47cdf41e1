/*
 * Value wrapper for a written byte count; instances compare and hash by bytes alone, and toString
 * gives, e.g., "Written(bytes=512)".
 */
package app.capture3;

public final class WrittenBytes {
   /**
    * An int, so counts beyond Integer.MAX_VALUE cannot be held.
    */
   public final int bytes;

   public WrittenBytes(int bytes) {
      this.bytes = bytes;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof WrittenBytes)) {
         return false;
      } else {
         WrittenBytes that = (WrittenBytes)other;
         return this.bytes == that.bytes;
      }
   }

   @Override
   public final int hashCode() {
      return Integer.hashCode(this.bytes);
   }

   @Override
   public final String toString() {
      return new StringBuilder("Written(bytes=").append(this.bytes).append(")").toString();
   }
}
