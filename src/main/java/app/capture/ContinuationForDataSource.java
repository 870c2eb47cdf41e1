/*
 * Resume state for DataSourceHandler.invoke, which it re-enters with null and this object so the
 * handler continues from its saved step.
 */
package app.capture;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationForDataSource extends ContinuationImpl {
    public /* synthetic */ Object result;
    public int label;
    public final /* synthetic */ DataSourceHandler host;

    public ContinuationForDataSource(DataSourceHandler dataSourceHandler, Continuation continuation) {
        super(continuation);
        this.host = dataSourceHandler;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit, the coroutine flag that marks this object as resumed; the lower bits
        // still hold the step.
        this.label |= Integer.MIN_VALUE;
        return this.host.invoke(null, this);
    }
}
