package app.ui2;

/**
 * Shared constant tokens. Each pairs a fixed int key with its content, and all pass false as the
 * third argument.
 */
public abstract class ColorTokens {
   public static final c0.a_2 ACCENT_TOKEN = new c0.a_2(1443619588, TokenContent.accent, false);
   public static final c0.a_2 ERROR_TOKEN = new c0.a_2(254342298, TokenContent.error, false);
   public static final c0.a_2 PRIMARY_TOKEN = new c0.a_2(613163693, ColorTokenContent.primary, false);
   public static final c0.a_2 SECONDARY_TOKEN = new c0.a_2(20122116, TokenContent.secondary, false);
   public static final c0.a_2 SURFACE_TOKEN = new c0.a_2(257019773, ColorTokenContent.surface, false);
   public static final c0.a_2 WARNING_TOKEN = new c0.a_2(-1581504819, TokenContent.warning, false);
}
