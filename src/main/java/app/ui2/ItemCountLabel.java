/*
 * Composable slot that renders one text line summarizing how many items are shown, picking one of
 * two string resources from count and total.
 */
package app.ui2;

import app.result.Tuples;
import app.ui.StringResources;
import material.MaterialText;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

// Shows "count of total" when count is below total, otherwise the count alone.
public final class ItemCountLabel implements Function2 {
  public final int count;
  public final int total;

  public ItemCountLabel(int count, int total) {
    this.count = count;
    this.total = total;
  }

  @Override
  public Object invoke(Object p1, Object p2) {
    Composer $composer = (Composer) p1;
    // When the low two bits of the int argument equal 2 and the composer allows skipping, the
    // previous output is kept and nothing is recomputed.
    if ((((Number) p2).intValue() & 3) == 2 && $composer.isSkipping()) {
      $composer.skipToGroupEnd();
    } else {
      String text;
      // With count 3 and total 10, the filtered resource gets both numbers. With 10 of 10, or 12
      // of 10, only the count goes into the total resource.
      if (count < total) {
        $composer.startGroup(-156769614);
        text =
            StringResources.stringResource(
                R.string.lut_picker_count_filtered,
                new Object[] {Integer.valueOf(count), Integer.valueOf(total)},
                $composer);
        $composer.endGroup(false);
      } else {
        $composer.startGroup(-156551529);
        text =
            StringResources.stringResource(
                R.string.lut_picker_count_total, new Object[] {Integer.valueOf(count)}, $composer);
        $composer.endGroup(false);
      }
      MaterialText.text(
          text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
          $composer, 0, 0, 131070);
    }
    return Tuples.Unit.INSTANCE;
  }
}
