/*
 * Fetches Resources from the Context in the composition's LocalContext.
 */
package app.capture.ui2;

import android.content.Context;
import android.content.res.Resources;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

public abstract class ResourcesUtils {
   public static final Resources getLocalResources(androidx.compose.runtime.Composer composer) {
      // Reading LocalConfiguration, even though its value is discarded, makes the caller recompose
      // on configuration changes such as a locale switch, so Resources are read again.
      composer.consume(AndroidCompositionLocals_androidKt.getLocalConfiguration());
      Context context = (Context)composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
      Resources resources = context.getResources();
      return resources;
   }
}
