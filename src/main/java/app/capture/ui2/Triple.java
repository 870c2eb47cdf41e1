/*
 * Holds three values and can turn them into a duplicate-key error, reading first as the key and
 * second and third as its two values.
 */
package app.capture.ui2;

public final class Triple {
   public final Object first;
   public final Object second;
   public final Object third;

   public Triple(Object first, Object second, Object third) {
      this.first = first;
      this.second = second;
      this.third = third;
   }

   /**
    * Returns the exception rather than throwing it. For example, Triple("a", 1, 2) yields
    * "Multiple entries with same key: a=1 and a=2", with any null printed as "null".
    */
   public final IllegalArgumentException createDuplicateKeyException() {
      Object key = this.first;
      String keyText = String.valueOf(key);
      String secondText = String.valueOf(this.second);
      String sameKeyText = String.valueOf(key);
      String thirdText = String.valueOf(this.third);
      String message = new StringBuilder("Multiple entries with same key: ").append(keyText).append("=").append(secondText).append(" and ")
            .append(sameKeyText).append("=").append(thirdText).toString();
      return new IllegalArgumentException(message);
   }
}
