/*
 * Value object for a CompletionListener in its started state, identified only by the attempt
 * number. Two instances are equal and hash alike exactly when their attempts match, and toString
 * prints, for example, "Started(attempt=2)".
 */
package app.capture3;

public final class StartedState implements CompletionListener {
   public final int attempt;

   public StartedState(int attempt) {
      this.attempt = attempt;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof StartedState)) {
         return false;
      } else {
         StartedState that = (StartedState)other;
         return this.attempt == that.attempt;
      }
   }

   @Override
   public final int hashCode() {
      return Integer.hashCode(this.attempt);
   }

   @Override
   public final String toString() {
      return new StringBuilder("Started(attempt=").append(this.attempt).append(")").toString();
   }
}
