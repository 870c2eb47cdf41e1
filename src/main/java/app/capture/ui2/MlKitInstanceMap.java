/*
 * Builds ML Kit logger objects for a LazyInstanceMap, with kind choosing which of two logger types
 * create returns. Kind 0 turns LoggingOptions into a UsageLogger over a LoggingTransport; any
 * other kind turns an m4.H4_2 into an m4.K4_2 over an m4.J4_2. Both paths take the application
 * context and SharedPrefManager from the MlKitContext singleton.
 */
package app.capture.ui2;

import android.content.Context;

import com.google.mlkit.common.sdkinternal.LazyInstanceMap;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;

public final class MlKitInstanceMap extends LazyInstanceMap {
    /**
     * Fixed at construction; only 0 is singled out, so every other value selects the second
     * branch.
     */
    public final int kind;

    public MlKitInstanceMap(int i) {
        super();
        this.kind = i;
    }

    @Override
    public final Object create(Object obj) {
        switch (kind) {
            case 0:
                {
                    // The key must be a LoggingOptions here, or the cast throws
                    // ClassCastException.
                    LoggingOptions options = (LoggingOptions) obj;
                    Object cache = UsageLogger.cache;
                    MlKitContext mlKitContext = MlKitContext.getInstance();
                    Context context = MlKitContext.getInstance().getApplicationContext();
                    LoggingTransport transport = new LoggingTransport(context, options);
                    Context appContext = mlKitContext.getApplicationContext();
                    SharedPrefManager sharedPrefManager = mlKitContext.get(SharedPrefManager.class);
                    return new UsageLogger(appContext, sharedPrefManager, transport);
                }
            default:
                {
                    m4.H4_2 options = (m4.H4_2) obj;
                    Object cache = m4.K4_2.j;
                    MlKitContext mlKitContext = MlKitContext.getInstance();
                    Context context = MlKitContext.getInstance().getApplicationContext();
                    m4.J4_2 transport = new m4.J4_2(context, options);
                    Context appContext = mlKitContext.getApplicationContext();
                    SharedPrefManager sharedPrefManager = mlKitContext.get(SharedPrefManager.class);
                    return new m4.K4_2(appContext, sharedPrefManager, transport);
                }
        }
    }
}
