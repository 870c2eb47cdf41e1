/*
 * Captures every argument of a report form, nineteen values ranging from strings and callbacks to
 * a list, a count and a flag. Each time the slot is invoked with a Composer, it replays them into
 * showReportForm. Nothing is transformed on the way: invoke passes the fields in the same order
 * the constructor takes them, then returns Unit.
 */
package app.ui2;

import app.capture3.CameraEvent;
import app.result.Tuples;
import app.ui3.FeedbackScreensKt;
import functions.ActionWithContext;
import functions.Callback;
import functions.Consumer2;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;

import java.util.List;

// Wrapper that exposes the report form composable through the two-argument content slot shape.
public final class ScreenContent implements Function2 {
  /**
   * Field order mirrors the parameter order of showReportForm. Adding or reordering a parameter
   * there means changing the fields, the constructor and the call together.
   */
  public final String title;
  public final CameraEvent navigator;
  public final ActionWithContext viewModel;
  public final String subtitle;
  public final Consumer2 header;
  public final List items;
  public final int count;
  public final Consumer2 leading;
  public final boolean enabled;
  public final String hint;
  public final String footer;
  public final Consumer2 trailing;
  public final String label;
  public final Callback onSubmit;
  public final Callback onCancel;
  public final Callback onClose;
  public final Callback onRetry;
  public final Callback onConfirm;
  public final Callback onDismiss;

  public ScreenContent(
      String title,
      CameraEvent navigator,
      ActionWithContext viewModel,
      String subtitle,
      Consumer2 header,
      List items,
      int count,
      Consumer2 leading,
      boolean enabled,
      String hint,
      String footer,
      Consumer2 trailing,
      String label,
      Callback onSubmit,
      Callback onCancel,
      Callback onClose,
      Callback onRetry,
      Callback onConfirm,
      Callback onDismiss,
      int changed) {
    this.title = title;
    this.navigator = navigator;
    this.viewModel = viewModel;
    this.subtitle = subtitle;
    this.header = header;
    this.items = items;
    this.count = count;
    this.leading = leading;
    this.enabled = enabled;
    this.hint = hint;
    this.footer = footer;
    this.trailing = trailing;
    this.label = label;
    this.onSubmit = onSubmit;
    this.onCancel = onCancel;
    this.onClose = onClose;
    this.onRetry = onRetry;
    this.onConfirm = onConfirm;
    this.onDismiss = onDismiss;
  }

  @Override
  public Object invoke(Object p1, Object p2) {
    Composer $composer = (Composer) p1;
    ((Number) p2).intValue();
    // The flags come from a fixed constant, so each call passes the same value regardless of the
    // arguments.
    FeedbackScreensKt.showReportForm(
        title,
        navigator,
        viewModel,
        subtitle,
        header,
        items,
        count,
        leading,
        enabled,
        hint,
        footer,
        trailing,
        label,
        onSubmit,
        onCancel,
        onClose,
        onRetry,
        onConfirm,
        onDismiss,
        $composer,
        Updater.changedFlags(7));
    return Tuples.Unit.INSTANCE;
  }
}
