/*
 * Computes a bounded, edge-snapped offset for a floating panel from the view's size and stores it
 * through setHudOffset. heightPx acts as the scale for every layout constant. Kind 0 reserves a
 * 210-by-56 unit panel and also snaps y toward the top; every other kind reserves 140 by 30 and
 * snaps only x. Nothing is stored unless the width, the height left after subtracting baseScale
 * times density, and heightPx are all positive.
 */
package app.firstrun;

import android.view.View;

import androidx.compose.runtime.MutableState;

import app.android.CoerceUtils;
import app.capture2.CaptureViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Clamps the popup offset to the visible area of the view and snaps it to the edges when it
 * is close to them.
 */
public final class PopupLayoutAction implements Function0 {
  public final int kind;
  public final View view;
  public final float baseScale;
  public final float density;
  public final float heightPx;
  public final CaptureViewModel settings;
  public final MutableState<Float> popupHeightPx$delegate;
  public final MutableState<Float> popupWidthPx$delegate;

  public PopupLayoutAction(View view, float baseScale, float density, float heightPx,
      CaptureViewModel captureViewModel, MutableState<Float> popupHeightPx$delegate,
      MutableState<Float> popupWidthPx$delegate, int kind) {
    this.kind = kind;
    this.view = view;
    this.baseScale = baseScale;
    this.density = density;
    this.heightPx = heightPx;
    this.settings = captureViewModel;
    this.popupHeightPx$delegate = popupHeightPx$delegate;
    this.popupWidthPx$delegate = popupWidthPx$delegate;
  }

  @Override
  public final Object invoke() {
    switch(this.kind) {
      case 0: {
         View view = this.view;
         float width = view.getWidth();
         // The usable height excludes baseScale times density. For a 2000 px view with baseScale
         // 48 and density 2.5, the usable height is 1880.
         float height = view.getHeight() - this.baseScale * this.density;
         if (!(width <= 0.0F) && !(height <= 0.0F)) {
            float scale = this.heightPx;
            if (!(scale <= 0.0F)) {
               float maxX = 12.0F * scale;
               // Worked example at scale 2 and width 1080: maxX is 24 and minX is -(1080 - 24 -
               // 420 - 24) = -612, so x may range from -612 to 24.
               float minX = -(width - maxX - 210.0F * scale - maxX);
               float topInset = 16.0F * scale;
               float minY = -(topInset - 8.0F * scale);
               // With scale 2 and height 1880, minY is -(32 - 16) = -16 and maxY is 1880 - 32 -
               // 112 - 40 = 1696.
               float maxY = height - topInset - 56.0F * scale - 20.0F * scale;
               // On a view too narrow for the panel, minX would exceed maxX; pinning it to maxX
               // keeps the clamp range from being inverted.
               if (minX > maxX) {
                  minX = maxX;
               }
               float x = CoerceUtils.coerceIn(CaptureScreenKt.readOffsetX(this.popupHeightPx$delegate), minX, maxX);
               float y;
               if (maxY < minY) {
                  y = minY;
               } else {
                  y = CoerceUtils.coerceIn(CaptureScreenKt.readOffsetY(this.popupWidthPx$delegate), minY, maxY);
               }
               float snap = 40.0F * scale;
               float snappedX = maxX;
               // The snap zone reaches 40 units in from each side. At scale 2, an x above -56
               // becomes 24, an x below -532 becomes -612, and anything in between stays.
               if (!(x > maxX - snap)) {
                  if (x < snap + minX) {
                     snappedX = minX;
                  } else {
                     snappedX = x;
                  }
               }
               // A y within 30 units of the top, so below 44 at scale 2, snaps up to minY.
               float snappedY = !(y < scale * 30.0F + minY) ? y : minY;
               this.settings.setHudOffset(snappedX, snappedY);
            }
         }
         return Unit.INSTANCE;
      }
      default: {
         View view = this.view;
         float width = view.getWidth();
         float height = view.getHeight() - this.baseScale * this.density;
         if (!(width <= 0.0F) && !(height <= 0.0F)) {
            float scale = this.heightPx;
            if (!(scale <= 0.0F)) {
               float maxX = 12.0F * scale;
               float minX = -(width - maxX - 140.0F * scale - maxX);
               float topInset = 16.0F * scale;
               float minY = -(topInset - 8.0F * scale);
               float maxY = height - topInset - 30.0F * scale - 20.0F * scale;
               if (minX > maxX) {
                  minX = maxX;
               }
               float x = CoerceUtils.coerceIn(CaptureScreenKt.readOffsetX(this.popupHeightPx$delegate), minX, maxX);
               float y = minY;
               if (!(maxY < minY)) {
                  y = CoerceUtils.coerceIn(CaptureScreenKt.readOffsetY(this.popupWidthPx$delegate), minY, maxY);
               }
               float snap = scale * 40.0F;
               float snappedX = maxX;
               if (!(x > maxX - snap)) {
                  if (x < snap + minX) {
                     snappedX = minX;
                  } else {
                     snappedX = x;
                  }
               }
               this.settings.setHudOffset(snappedX, y);
            }
         }
         return Unit.INSTANCE;
      }
   }
   }
}
