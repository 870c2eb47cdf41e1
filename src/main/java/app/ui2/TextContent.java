/*
 * Carries a text and a composable content lambda and, when invoked as a slot, forwards both with
 * the Composer to one of two screens chosen by kind.
 */
package app.ui2;

import app.result.Tuples;
import app.ui3.FirstRunSteps;
import app.ui3.ImageInfoDialog;
import composable.ComposableLambda;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Updater;

// Wrapper shared by FirstRunSteps and ImageInfoDialog paths that pass text and a composable slot.
public final class TextContent implements Function2 {
  public final int kind;
  public final String text;
  public final ComposableLambda content;

  public TextContent(String text, ComposableLambda content, int mask, int kind) {
    this.kind = kind;
    this.text = text;
    this.content = content;
  }

  @Override
  public Object invoke(Object p1, Object p2) {
    int kind = this.kind;
    Composer $composer = (Composer) p1;
    ((Number) p2).intValue();
    // Kind 0 renders through infoSection; every other kind, not only 1, goes to StepScaffold with
    // a different fixed flag constant.
    switch (kind) {
      case 0:
        {
          ImageInfoDialog.infoSection(text, content, $composer, Updater.changedFlags(49));
          return Tuples.Unit.INSTANCE;
        }
      default:
        {
          FirstRunSteps.StepScaffold(text, content, $composer, Updater.changedFlags(55));
          return Tuples.Unit.INSTANCE;
        }
    }
  }
}
