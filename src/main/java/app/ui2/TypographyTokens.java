/*
 * Holds twenty composable lambdas as static constants, each built once at class load from a fixed
 * integer key, false, and a content block, so every use shares one instance.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Abstract and made only of static fields, so it is used through the constants and is not
 * instantiated.
 */
public abstract class TypographyTokens {
   /**
    * Five tokens draw from ComposableSlots, and their slot numbers do not follow name order:
    * DISPLAY uses ContentSlot6, HEADLINE 7, TITLE 8, BODY 9, CAPTION 10.
    */
   public static final ComposableLambdaImpl BODY_TOKEN = new ComposableLambdaImpl(941027243, false, ComposableSlots.ContentSlot9);
   public static final ComposableLambdaImpl BUTTON_TOKEN = new ComposableLambdaImpl(82911965, false, TokenContent.button);
   public static final ComposableLambdaImpl CAPTION_TOKEN = new ComposableLambdaImpl(-1431864090, false, ComposableSlots.ContentSlot10);
   /**
    * CODE is the only token drawn from ComposableContent; the other fourteen outside
    * ComposableSlots use TokenContent.
    */
   public static final ComposableLambdaImpl CODE_TOKEN = new ComposableLambdaImpl(-142073210, false, ComposableContent.code);
   public static final ComposableLambdaImpl DISPLAY_TOKEN = new ComposableLambdaImpl(23029333, false, ComposableSlots.ContentSlot6);
   /**
    * Each key is a fixed literal; keep keys distinct and unchanged when adding tokens, since the
    * runtime uses the key to identify the lambda's group.
    */
   public static final ComposableLambdaImpl ERROR_TEXT_TOKEN = new ComposableLambdaImpl(-1401305436, false, TokenContent.errorText);
   public static final ComposableLambdaImpl HEADLINE_TOKEN = new ComposableLambdaImpl(-1848832396, false, ComposableSlots.ContentSlot7);
   public static final ComposableLambdaImpl HINT_TOKEN = new ComposableLambdaImpl(1356568470, false, TokenContent.hint);
   public static final ComposableLambdaImpl INFO_TEXT_TOKEN = new ComposableLambdaImpl(1482636562, false, TokenContent.infoText);
   public static final ComposableLambdaImpl LABEL_TOKEN = new ComposableLambdaImpl(-147441441, false, TokenContent.label);
   public static final ComposableLambdaImpl LEAD_TOKEN = new ComposableLambdaImpl(545630137, false, TokenContent.lead);
   public static final ComposableLambdaImpl LIST_TOKEN = new ComposableLambdaImpl(1897327664, false, TokenContent.list);
   public static final ComposableLambdaImpl MENU_TOKEN = new ComposableLambdaImpl(-411100776, false, TokenContent.menu);
   public static final ComposableLambdaImpl OVERLINE_TOKEN = new ComposableLambdaImpl(1648892838, false, TokenContent.overline);
   public static final ComposableLambdaImpl QUOTE_TOKEN = new ComposableLambdaImpl(776193207, false, TokenContent.quote);
   public static final ComposableLambdaImpl SUBTITLE_TOKEN = new ComposableLambdaImpl(365767754, false, TokenContent.subtitle);
   public static final ComposableLambdaImpl SUCCESS_TEXT_TOKEN = new ComposableLambdaImpl(-1331461467, false, TokenContent.successText);
   public static final ComposableLambdaImpl TITLE_TOKEN = new ComposableLambdaImpl(208851788, false, ComposableSlots.ContentSlot8);
   public static final ComposableLambdaImpl TOOLTIP_TOKEN = new ComposableLambdaImpl(1452806799, false, TokenContent.tooltip);
   public static final ComposableLambdaImpl WARNING_TEXT_TOKEN = new ComposableLambdaImpl(893507662, false, TokenContent.warningText);
}
