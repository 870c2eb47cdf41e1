/*
 * Exposes one static Lazy built by Tuples.lazy from CaptureEvent.lazyInitializer with
 * LazyThreadSafetyMode.NONE.
 */
package app.util;

import app.result.Lazy;
import app.result.LazyThreadSafetyMode;
import app.result.Tuples;

public abstract class LazyHolder {
  public static final Lazy lazyValue =
      Tuples.lazy(LazyThreadSafetyMode.NONE, CaptureEvent.lazyInitializer);
}
