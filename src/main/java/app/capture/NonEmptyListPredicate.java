/*
 * Suspend predicate that answers true when the list it receives holds at least one element.
 */
package app.capture;

import java.util.List;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class NonEmptyListPredicate extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object list;

    public NonEmptyListPredicate(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        NonEmptyListPredicate predicate = new NonEmptyListPredicate(2, continuation);
        // Stored as a plain Object; invoke has already cast it to List, so a non-list argument
        // fails there instead.
        predicate.list = obj;
        return predicate;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NonEmptyListPredicate) create((List) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Example: an empty list gives false and a one-element list gives true; a null list throws
        // NullPointerException at isEmpty.
        return Boolean.valueOf(!((List) this.list).isEmpty());
    }
}
