package app.ui2;

import E6.s_2;
import T6.e_2;
import app.lut.StudioPreset;
import d7.x_2;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * A coroutine body with no suspension point. Its result is the preset's JSON bytes, produced on
 * whatever dispatcher launches it.
 */
public final class RepositoryLambda extends L6.i_2 implements e_2 {
    public final StudioPreset $repository;

    public RepositoryLambda(StudioPreset studioPreset, Continuation continuation) {
        super(2, continuation);
        this.$repository = studioPreset;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // A fresh instance per run keeps the same preset.
        return new RepositoryLambda(this.$repository, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        return ((RepositoryLambda) create((x_2) obj, (Continuation) obj2)).invokeSuspend(s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        return this.$repository.toJsonBytes();
    }
}
