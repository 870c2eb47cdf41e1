package app.capture.ui2;

public abstract class IconCache {
   /**
    * This field starts null, and nothing in this class assigns it.
    */
   public static q0.f_2 icon;
}
