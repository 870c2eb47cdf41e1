/*
 * Re-runs the ContentPreview composable of AdbSettingsScreens with the arguments captured at
 * construction, acting as a Function2 that takes a Composer and an int. Each invoke makes one call
 * with the stored scale, bitmap, output path, context, pairing objects, state holder, settings and
 * the two callbacks, then returns Unit.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import android.content.Context;
import android.graphics.Bitmap;
import app.pairing.ConnectionCallbacks;
import app.pairing.NetworkDiagnostics;
import app.pairing.ScreenShareReceiver;

public final class BitmapCaptureAction implements Function2 {
    public final String $outPath;
    public final Context $context;
    public final float $scale;
    /**
     * Changed-flags mask from the first call; invoke ORs bit 0 into it before handing it on.
     */
    public final int $$changed;
    public final Bitmap bitmap;
    public final MutableState stateHolder;
    public final NetworkDiagnostics listener;
    public final ConnectionCallbacks manager;
    public final ScreenShareReceiver config;
    public final PrefsState settings;
    public final Function0 onSuccess;
    public final Function0 onError;

    /**
     * The final int becomes $$changed, and the other arguments are stored as given, in the order
     * ContentPreview takes them.
     */
    public BitmapCaptureAction(final float scale, final Bitmap bitmap, final String outPath, final Context context, final NetworkDiagnostics listener, final ConnectionCallbacks manager, final MutableState mutableState, final ScreenShareReceiver config, final PrefsState settings, final Function0 onSuccess, final Function0 onError, final int n) {
        this.$scale = scale;
        this.bitmap = bitmap;
        this.$outPath = outPath;
        this.$context = context;
        this.listener = listener;
        this.manager = manager;
        this.stateHolder = mutableState;
        this.config = config;
        this.settings = settings;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.$$changed = n;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        ((Number)o2).intValue();
        // The second argument is unboxed from Number and dropped, so a non-Number throws
        // ClassCastException before ContentPreview runs. The mask with bit 0 set passes through
        // updateChangedFlags first.
        AdbSettingsScreens.ContentPreview(this.$scale, this.bitmap, this.$outPath, this.$context, this.listener, this.manager, this.stateHolder, this.config, this.settings, this.onSuccess, this.onError, (Composer)o, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 0x1));
        return Unit.INSTANCE;
    }
}
