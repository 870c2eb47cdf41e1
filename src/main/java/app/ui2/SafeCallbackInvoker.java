/*
 * Fetches a URL from the static CaptureViewModel.getActivationUrl and passes it to the callback's
 * a method. Any Throwable on the way is caught, so invoke always returns Unit. Both modes run the
 * same steps.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SafeCallbackInvoker implements Function0 {
    public final int mode;
    public final C0.h0_2 callback;
    public final app.capture2.CaptureViewModel source;
    public SafeCallbackInvoker(C0.h0_2 callback, app.capture2.CaptureViewModel source, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.source = source;
    }
    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                C0.h0_2 handler = callback;
                // If getActivationUrl throws, the handler is never called.
                try {
                    String url = app.capture2.CaptureViewModel.getActivationUrl();
                    handler.a(url);
                } catch (Throwable e) {
                    // The Throwable goes to kotlin.ResultKt.createFailure and invoke then returns
                    // Unit, so no exception reaches the caller.
                    kotlin.ResultKt.createFailure(e);
                }
                return Unit.INSTANCE;
            }
            default: {
                C0.h0_2 handler = callback;
                try {
                    String url = app.capture2.CaptureViewModel.getActivationUrl();
                    handler.a(url);
                } catch (Throwable e) {
                    kotlin.ResultKt.createFailure(e);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
