/*
 * Wraps an already known value in a Lazy that reports itself initialized.
 */
package app.result;

public abstract class LazyKt extends OpenSslSocketAdapter {
   public static final <T> Lazy<T> lazyOf(T value) {
      return new InitializedLazy<>(value);
   }
}
