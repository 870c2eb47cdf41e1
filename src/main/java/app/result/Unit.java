/*
 * A single shared instance returned where no result value is needed; it prints as kotlin.Unit.
 */
package app.result;

public final class Unit {
   public static final app.result.Unit INSTANCE = new app.result.Unit();

   @Override
   public String toString() {
      return "kotlin.Unit";
   }
}
