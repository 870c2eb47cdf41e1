/*
 * Drag callback that turns each drag delta into a new popup position. It adds the delta to the
 * current offsets and hands the sum to CaptureViewModel.updatePopupOffset. The two MutableState
 * holders are only read here, and every kind value takes the same path.
 */
package app.firstrun;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.input.pointer.PointerInputChange;

import app.capture2.CaptureViewModel;
import geometry.PackedOffset;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Consumes a drag change and moves the popup by the drag amount. */
public final class OffsetUpdateLambda implements Function2 {
  public final int kind;
  public final CaptureViewModel host;
  public final MutableState offsetX;
  public final MutableState offsetY;

  public OffsetUpdateLambda(CaptureViewModel host, MutableState offsetX, MutableState offsetY, int kind) {
    this.kind = kind;
    this.host = host;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  @Override
  public final Object invoke(Object changeObj, Object dragObj) {
    int kind = this.kind;
    PointerInputChange change = (PointerInputChange) changeObj;
    PackedOffset drag = (PackedOffset) dragObj;
    switch(kind) {
      case 0: {
         // Marks the pointer event as consumed, so handlers that check consumption skip it.
         change.consume();
         // Offsets add up: a drag of (5, -3) px over a stored (100, 40) yields (105, 37).
         float x = PackedOffset.getX(drag.packedValue) + CaptureScreenKt.readOffsetX(this.offsetX);
         float y = PackedOffset.getY(drag.packedValue) + CaptureScreenKt.readOffsetY(this.offsetY);
         this.host.updatePopupOffset(x, y);
         return Unit.INSTANCE;
      }
      case 1: {
         change.consume();
         float x = PackedOffset.getX(drag.packedValue) + CaptureScreenKt.readOffsetX(this.offsetX);
         float y = PackedOffset.getY(drag.packedValue) + CaptureScreenKt.readOffsetY(this.offsetY);
         this.host.updatePopupOffset(x, y);
         return Unit.INSTANCE;
      }
      default: {
         change.consume();
         float x = PackedOffset.getX(drag.packedValue) + CaptureScreenKt.readOffsetX(this.offsetX);
         float y = PackedOffset.getY(drag.packedValue) + CaptureScreenKt.readOffsetY(this.offsetY);
         this.host.updatePopupOffset(x, y);
         return Unit.INSTANCE;
      }
   }
   }
}
