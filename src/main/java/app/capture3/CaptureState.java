/*
 * Mutable counter and active flag; reset() clears both under the object's lock.
 */
package app.capture3;

public final class CaptureState {
   public int count;
   public boolean active;

   public final synchronized void reset() {
      this.count = 0;
      this.active = false;
   }
}
