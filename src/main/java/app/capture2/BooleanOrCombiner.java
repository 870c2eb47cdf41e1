/*
 * Combines two Boolean inputs into their logical OR inside a three-argument suspend block. Each
 * invoke builds a fresh instance holding both flags and runs it at once.
 */
package app.capture2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

public final class BooleanOrCombiner extends SuspendLambda implements Function3<Object, Object, Object, Object> {

    public boolean first;

    public boolean second;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        boolean booleanValue2 = ((Boolean) obj2).booleanValue();
        // The third argument is the continuation, and invoke builds the instance directly instead
        // of going through create.
        BooleanOrCombiner booleanOrCombiner = new BooleanOrCombiner(3, (Continuation) obj3);
        booleanOrCombiner.first = booleanValue;
        booleanOrCombiner.second = booleanValue2;
        return booleanOrCombiner.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        boolean first = this.first;
        boolean second = this.second;
        // For example, first=false and second=true gives true, while both false gives false.
        return Boolean.valueOf(first || second);
    }

    public BooleanOrCombiner(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
