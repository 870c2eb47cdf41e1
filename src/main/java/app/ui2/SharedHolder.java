/*
 * Holds a single e0.w_2 instance, created once when the class is first initialized.
 */
package app.ui2;

public abstract class SharedHolder {
   public static final e0.w_2 sharedInstance = new e0.w_2();
}
