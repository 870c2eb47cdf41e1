/*
 * A value read through getValue, with isInitialized telling whether it has been computed yet.
 */
package app.result;

public interface Lazy<T> {
   T getValue();

   boolean isInitialized();
}
