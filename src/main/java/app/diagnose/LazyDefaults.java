/*
 * Holds a lazily built default value that is computed once, on first access.
 */
package app.diagnose;

import app.capture.ValueProvider;
import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class LazyDefaults {
   public static final Lazy defaults = LazyKt.lazy(new ValueProvider(14));
}
