/*
 * A coroutine body that serializes a captured StudioPreset. invoke builds a fresh instance through
 * create and runs invokeSuspend with Unit, whose result is whatever toJsonBytes returns.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.lut.StudioPreset;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class RepositoryLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StudioPreset $repository;

    public RepositoryLambda(StudioPreset studioPreset, Continuation continuation) {
        super(2, continuation);
        this.$repository = studioPreset;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RepositoryLambda(this.$repository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RepositoryLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Nothing suspends here, so toJsonBytes runs on the coroutine's current thread, and its
        // return value becomes the coroutine's result instead of Unit.
        return this.$repository.toJsonBytes();
    }
}
