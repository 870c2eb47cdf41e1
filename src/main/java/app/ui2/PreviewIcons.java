/*
 * Holds three static composable lambdas, created once when the class loads, each wrapping one
 * content lambda under its own fixed key.
 */
package app.ui2;

import composable.ComposableLambda;

/** Composable lambdas built from the DowngradeReason lambda instances. */
public abstract class PreviewIcons {
  public static final ComposableLambda ICON_A;

  public static final ComposableLambda ICON_B;

  public static final ComposableLambda ICON_C;

  static {
    ICON_A = new ComposableLambda(1553660520, DowngradeReason.ICON_A_CONTENT, false);
    ICON_B = new ComposableLambda(900354513, DowngradeReason.ICON_B_CONTENT, false);
    ICON_C = new ComposableLambda(-472228824, DowngradeReason.ICON_C_CONTENT, false);
  }
}
