/*
 * Composable string lookups that go through ResourcesUtils, so they follow the composition's
 * context and configuration. getFormattedString passes a copy of formatArgs as the format
 * arguments.
 */
package app.capture.ui2;

import java.util.Arrays;

public abstract class StringResources {
   public static final String getString(int id, final androidx.compose.runtime.Composer composer) {
      return ResourcesUtils.getLocalResources(composer).getString(id);
   }

   public static final String getFormattedString(int id, final Object[] formatArgs, final androidx.compose.runtime.Composer composer) {
      return ResourcesUtils.getLocalResources(composer).getString(id, Arrays.copyOf(formatArgs, formatArgs.length));
   }
}
