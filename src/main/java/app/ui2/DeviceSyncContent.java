/*
 * Captures an icon, a long value and two strings, and when invoked as a slot passes them unchanged
 * to showIconHeader with the given Composer and a fixed changed-flags value.
 */
package app.ui2;

import app.preset.PathNode;
import app.result.Tuples;
import app.ui3.FeedbackScreensKt;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;

// Wrapper that exposes the icon header composable through the two-argument slot shape.
public final class DeviceSyncContent implements Function2 {
  public final PathNode icon;
  public final long value;
  public final String title;
  public final String subtitle;

  public DeviceSyncContent(PathNode icon, long value, String title, String subtitle, int changed) {
    this.icon = icon;
    this.value = value;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  public Object invoke(Object p1, Object p2) {
    Composer $composer = (Composer) p1;
    ((Number) p2).intValue();
    FeedbackScreensKt.showIconHeader(
        icon, value, title, subtitle, $composer, Updater.changedFlags(49));
    return Tuples.Unit.INSTANCE;
  }
}
