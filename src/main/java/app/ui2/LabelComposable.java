/*
 * Acts as a Compose content lambda that takes a Composer and change flags and emits one Material
 * text element per call.
 */
package app.ui2;

import androidx.compose.runtime.Composer;

import app.material.MaterialText;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 以文本显示列表中指定位置的标签。
 */
public final class LabelComposable implements Function2 {
  public final List labels;

  public final int index;

  public LabelComposable(int index, List list) {
    this.labels = list;
    this.index = index;
  }

  @Override
  public final Object invoke(Object obj1, Object obj2) {
    Composer composer = (Composer)obj1;
    // When the low two change bits equal 2 and the composer is skipping, the group is skipped.
    // Otherwise the element at index is cast to String, and an index outside the list throws.
    if ((((Number)obj2).intValue() & 3) == 2 && composer.getSkipping()) {
      composer.skipToGroupEnd();
    } else {
      MaterialText.Text((String)this.labels.get(this.index), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
    }
    return Unit.INSTANCE;
  }
}
