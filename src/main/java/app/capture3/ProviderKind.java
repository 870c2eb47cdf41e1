package app.capture3;

/**
 * Provider kinds. label holds the display name given to each constant.
 */
public enum ProviderKind {
   BRARIRIA("Brightlane"),
   THIRD_PARTY("Third-Party"),
   GENERIC("Generic");

   public static final CaptureUtils2 Companion = CaptureUtils2.INSTANCE;
   public final String label;

   private ProviderKind(String label) {
      this.label = label;
   }
}
