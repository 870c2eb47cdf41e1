/*
 * Four thermal levels, each tied to an int resource id for its label.
 */
package app.capture3;

public enum ThermalStatus {
   NOMINAL(2131889984),
   FAIR(2131889982),
   SERIOUS(2131889986),
   CRITICAL(2131889981);

   public final int labelRes;

   private ThermalStatus(int labelRes) {
      this.labelRes = labelRes;
   }
}
