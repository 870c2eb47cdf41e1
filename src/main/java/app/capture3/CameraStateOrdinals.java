/*
 * Maps ICameraStateCallBack.State ordinals to switch case numbers: OPENED to 1, CLOSED to 2, ERROR
 * to 3, and every other state to 0.
 */
package app.capture3;

import com.jiangdg.ausbc.callback.ICameraStateCallBack;

public abstract class CameraStateOrdinals {
   public static final int[] $SwitchMap$com$jiangdg$ausbc$callback$ICameraStateCallBack$State;

   static {
      int[] ordinals = new int[ICameraStateCallBack.State.values().length];
      // Each entry has its own try, so a State constant missing at run time leaves its slot 0
      // instead of failing class initialization.
      try {
         ordinals[ICameraStateCallBack.State.OPENED.ordinal()] = 1;
      } catch (NoSuchFieldError error) {
      }
      try {
         ordinals[ICameraStateCallBack.State.CLOSED.ordinal()] = 2;
      } catch (NoSuchFieldError error) {
      }
      try {
         ordinals[ICameraStateCallBack.State.ERROR.ordinal()] = 3;
      } catch (NoSuchFieldError error) {
      }
      $SwitchMap$com$jiangdg$ausbc$callback$ICameraStateCallBack$State = ordinals;
   }
}
