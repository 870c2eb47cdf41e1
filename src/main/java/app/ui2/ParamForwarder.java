/*
 * Stores the nine arguments of TextLabels.LabelText and forwards them unchanged, together with the
 * Composer given to invoke, each time the Function2 is called.
 */
package app.ui2;

import androidx.compose.runtime.RecomposeScopeImplKt;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import app.ui3.TextLabels;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ParamForwarder implements Function2 {
    public final String label;
    public final Modifier config;
    public final long timeoutMs;
    public final long intervalMs;
    public final long durationMs;
    public final O0.t source;
    public final J0.y_2 dispatcher;
    public final int mode;
    public final int count;

    public ParamForwarder(String label, Modifier config, long timeoutMs, long intervalMs, long durationMs, O0.t source, J0.y_2 dispatcher, int mode, int count) {
        this.label = label;
        this.config = config;
        this.timeoutMs = timeoutMs;
        this.intervalMs = intervalMs;
        this.durationMs = durationMs;
        this.source = source;
        this.dispatcher = dispatcher;
        this.mode = mode;
        this.count = count;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2) {
        Composer composer = (Composer) obj1;
        ((Integer) obj2).getClass();
        // mode is not forwarded as data. It is ORed with 1 and run through updateChangedFlags to
        // form the first flag word. count becomes the second flag word without that step, so mode
        // 0 yields updateChangedFlags(1) while count passes as stored.
        int count = RecomposeScopeImplKt.updateChangedFlags(this.mode | 1);
        J0.y_2 dispatcher = this.dispatcher;
        int count2 = this.count;
        TextLabels.LabelText(this.label, this.config, this.timeoutMs, this.intervalMs, this.durationMs, this.source, dispatcher, composer, count, count2);
        return Unit.INSTANCE;
    }
}
