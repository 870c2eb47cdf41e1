/*
 * TextureView subclass carrying a zero TICK_DP constant and public frames and filter fields, with
 * no behavior of its own.
 */
package app.ui2;

import android.content.Context;
import android.view.TextureView;

import java.util.List;

import functions.Callback;

public final class CameraPreviewView extends TextureView {

  public static final int TICK_DP;

  public List frames;

  public Callback filter;

  static {
    TICK_DP = 0;
  }

  public CameraPreviewView(Context context) {
    super(context);
  }
}
