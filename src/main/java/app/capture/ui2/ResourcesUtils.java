package app.capture.ui2;

import android.content.Context;
import android.content.res.Resources;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

public abstract class ResourcesUtils {
   public static final Resources getLocalResources(U.o_2 composer) {
      // The value read first is unused. The read itself ties the calling composable to that local,
      // so dropping it changes when callers recompose.
      composer.k(AndroidCompositionLocals_androidKt.a);
      Context context = (Context)composer.k(AndroidCompositionLocals_androidKt.b);
      Resources resources = context.getResources();
      return resources;
   }
}
