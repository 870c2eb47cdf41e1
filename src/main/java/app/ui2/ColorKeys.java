/*
 * Holds six composable lambdas, built once at class initialisation and shared by every caller, so
 * Compose sees the same instance on each recomposition. Each one wraps a content block from
 * CombineTransform or CatalogEntry under its own integer group key, with tracking turned off.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ColorKeys {
    public static final ComposableLambdaImpl colorKey01 = new ComposableLambdaImpl(656179115, false, CombineTransform.colorKey01Content);
    public static final ComposableLambdaImpl colorKey02 = new ComposableLambdaImpl(-651168862, false, CombineTransform.colorKey02Content);
    public static final ComposableLambdaImpl colorKey03 = new ComposableLambdaImpl(307231334, false, CombineTransform.colorKey03Content);
    public static final ComposableLambdaImpl colorKey04 = new ComposableLambdaImpl(-501208757, false, CatalogEntry.colorKey04Content);
    public static final ComposableLambdaImpl colorKey05 = new ComposableLambdaImpl(-759959475, false, CatalogEntry.colorKey05Content);
    public static final ComposableLambdaImpl colorKey06 = new ComposableLambdaImpl(1143704203, false, CatalogEntry.colorKey06Content);
}
