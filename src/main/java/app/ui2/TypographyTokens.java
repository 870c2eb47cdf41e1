package app.ui2;

/**
 * Shared text-style tokens, each pairing a fixed int key with its content. All pass false as the
 * third argument, and the content comes from TokenContent, ComposableSlots or ComposableContent.
 */
public abstract class TypographyTokens {
   public static final c0.a_2 BODY_TOKEN = new c0.a_2(941027243, ComposableSlots.ContentSlot9, false);
   public static final c0.a_2 BUTTON_TOKEN = new c0.a_2(82911965, TokenContent.button, false);
   public static final c0.a_2 CAPTION_TOKEN = new c0.a_2(-1431864090, ComposableSlots.ContentSlot10, false);
   public static final c0.a_2 CODE_TOKEN = new c0.a_2(-142073210, ComposableContent.code, false);
   public static final c0.a_2 DISPLAY_TOKEN = new c0.a_2(23029333, ComposableSlots.ContentSlot6, false);
   public static final c0.a_2 ERROR_TEXT_TOKEN = new c0.a_2(-1401305436, TokenContent.errorText, false);
   public static final c0.a_2 HEADLINE_TOKEN = new c0.a_2(-1848832396, ComposableSlots.ContentSlot7, false);
   public static final c0.a_2 HINT_TOKEN = new c0.a_2(1356568470, TokenContent.hint, false);
   public static final c0.a_2 INFO_TEXT_TOKEN = new c0.a_2(1482636562, TokenContent.infoText, false);
   public static final c0.a_2 LABEL_TOKEN = new c0.a_2(-147441441, TokenContent.label, false);
   public static final c0.a_2 LEAD_TOKEN = new c0.a_2(545630137, TokenContent.lead, false);
   public static final c0.a_2 LIST_TOKEN = new c0.a_2(1897327664, TokenContent.list, false);
   public static final c0.a_2 MENU_TOKEN = new c0.a_2(-411100776, TokenContent.menu, false);
   public static final c0.a_2 OVERLINE_TOKEN = new c0.a_2(1648892838, TokenContent.overline, false);
   public static final c0.a_2 QUOTE_TOKEN = new c0.a_2(776193207, TokenContent.quote, false);
   public static final c0.a_2 SUBTITLE_TOKEN = new c0.a_2(365767754, TokenContent.subtitle, false);
   public static final c0.a_2 SUCCESS_TEXT_TOKEN = new c0.a_2(-1331461467, TokenContent.successText, false);
   public static final c0.a_2 TITLE_TOKEN = new c0.a_2(208851788, ComposableSlots.ContentSlot8, false);
   public static final c0.a_2 TOOLTIP_TOKEN = new c0.a_2(1452806799, TokenContent.tooltip, false);
   public static final c0.a_2 WARNING_TEXT_TOKEN = new c0.a_2(893507662, TokenContent.warningText, false);
}
