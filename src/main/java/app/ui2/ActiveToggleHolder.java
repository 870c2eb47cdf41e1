package app.ui2;

public final class ActiveToggleHolder {
   /**
    * Starts as Boolean.FALSE; each holder instance gets its own state object.
    */
   public final U.d0_2 defaultOpenState = U.d_2.P(Boolean.FALSE, U.P.u);
}
