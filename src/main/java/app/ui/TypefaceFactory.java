/*
 * Builds an O0.j_2 from a context-bound K1.n_2 and an O0.a_2 holding the font weight adjustment.
 */
package app.ui;

import android.content.Context;
import android.os.Build;

public abstract class TypefaceFactory {
    public static final O0.j_2 createFontResolver(Context context) {
        // Configuration.fontWeightAdjustment exists only from API 31, so older devices use 0.
        int fontWeightAdjustment = Build.VERSION.SDK_INT >= 31
                ? context.getResources().getConfiguration().fontWeightAdjustment
                : 0;
        return new O0.j_2(new K1.n_2(context, 1),
                new O0.a_2(fontWeightAdjustment));
    }
}
