/*
 * Returns the Resources of the Context read through composer.k with
 * AndroidCompositionLocals_androidKt.b; if that value is not a Context, the cast throws
 * ClassCastException.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

public abstract class LocalResourcesKt {
    public static final Resources getLocalResources(U.o_2 composer) {
        composer.k(AndroidCompositionLocals_androidKt.a);
        return ((Context) composer.k(AndroidCompositionLocals_androidKt.b)).getResources();
    }
}
