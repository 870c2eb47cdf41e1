/*
 * Holds two shared composable lambda holders, each pairing a fixed integer key with a body from
 * ComposableSlots.
 */
package app.ui2;

import app.compose.ComposableLambdaHolder;

public abstract class ComposableKeys {
  public static final ComposableLambdaHolder lambda1 = new ComposableLambdaHolder(-581635215, ComposableSlots.keysLambda1, false);
  public static final ComposableLambdaHolder lambda2 = new ComposableLambdaHolder(743329668, ComposableSlots.keysLambda2, false);
}
