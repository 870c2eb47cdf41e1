/*
 * A Lazy whose value is given at construction, so isInitialized always reports true and getValue
 * returns that stored value unchanged.
 */
package app.result;

import java.io.Serializable;

public final class InitializedLazy<T> implements Lazy<T>, Serializable {
   public final T value;

   public InitializedLazy(T value) {
      this.value = value;
   }

   @Override
   public boolean isInitialized() {
      return true;
   }

   @Override
   public T getValue() {
      return this.value;
   }

   @Override
   public String toString() {
      // Prints the value through String.valueOf, so a null value prints as null.
      return String.valueOf(this.getValue());
   }
}
