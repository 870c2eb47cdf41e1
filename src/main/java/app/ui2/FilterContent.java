/*
 * Holds a view model, a filter type and a change callback, and on each invocation passes them with
 * the caller's Composer to EditSheet.
 */
package app.ui2;

import app.capture2.CaptureViewModel;
import app.result.Tuples;
import functions.Callback;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;

// Wrapper passing viewModel, filterType, and onChange to EditSheet through the two-argument slot shape.
public final class FilterContent implements Function2 {
  public final int kind;
  public final CaptureViewModel viewModel;
  public final FilterType filterType;
  public final Callback onChange;

  public FilterContent(
      CaptureViewModel viewModel, FilterType filterType, Callback onChange, int mask, int kind) {
    // kind is stored only to choose a branch in invoke.
    this.kind = kind;
    this.viewModel = viewModel;
    this.filterType = filterType;
    this.onChange = onChange;
  }

  @Override
  public Object invoke(Object p1, Object p2) {
    int kind = this.kind;
    Composer $composer = (Composer) p1;
    ((Number) p2).intValue();
    // Both branches make the identical EditSheet call with the same fixed flags, so the result is
    // the same for every kind.
    switch (kind) {
      case 0:
        {
          FilterPanelKt.EditSheet(
              viewModel, filterType, onChange, $composer, Updater.changedFlags(49));
          return Tuples.Unit.INSTANCE;
        }
      default:
        {
          FilterPanelKt.EditSheet(
              viewModel, filterType, onChange, $composer, Updater.changedFlags(49));
          return Tuples.Unit.INSTANCE;
        }
    }
  }
}
