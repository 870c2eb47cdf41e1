/*
 * Lists provider kinds, each carrying a human-readable label string.
 */
package app.capture3;

public enum ProviderKind {
   BRARIRIA("Brightlane"),
   THIRD_PARTY("Third-Party"),
   GENERIC("Generic");

   public static final Companion Companion = new Companion();
   public final String label;

   private ProviderKind(String label) {
      this.label = label;
   }

   /** The enum's (empty) companion object. */
   public static final class Companion {
      private Companion() {
      }
   }
}
