package app.diagnose;

import app.pairing.Packet2;

/**
 * Volatile holder whose getter casts the published value to Packet2.
 */
public final class ObservableHolder {
   public volatile Object value;

   public Packet2 get() {
      return (Packet2)this.value;
   }
}
