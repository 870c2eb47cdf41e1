/*
 * Composable content chosen by kind. Kind 0 shows a resource string with the update's details
 * through UpdateDialogKt.renderText. Any other value shows a resource string formatted with the
 * update's label, in the emphasis weight.
 */
package app.firstrun;

import androidx.compose.runtime.Composer;

import app.capture3.UpdateAvailable;
import app.ui.StringResources;
import app.ui3.UpdateDialogKt;
import fonts.Weights;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import material.TextRenderer;

public final class ScreenContentLambda implements Function2 {
  public final int kind;
  public final UpdateAvailable viewModel;

  public ScreenContentLambda(UpdateAvailable viewModel, int kind) {
    this.kind = kind;
    this.viewModel = viewModel;
  }

  @Override
  public final Object invoke(Object composerObj, Object changedObj) {
    switch (this.kind) {
      case 0: {
         Composer composer = (Composer) composerObj;
         // When the low two bits of the changed mask equal 2 and the composer reports it may skip,
         // the group is skipped and its earlier output is kept.
         if ((((Number) changedObj).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            UpdateDialogKt.renderText(StringResources.stringResource(2131890327, composer), this.viewModel.details, composer);
         }
         return Unit.INSTANCE;
      }
      default: {
         Composer composer = (Composer) composerObj;
         if ((((Number) changedObj).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
         } else {
            // The label fills the format argument of the resource string.
            TextRenderer.text(StringResources.formattedStringResource(2131890320, new Object[]{this.viewModel.label}, composer), null, 0L, 0L, null, Weights.emphasis, null, 0L, null,
                  null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038);
         }
         return Unit.INSTANCE;
      }
    }
  }
}
