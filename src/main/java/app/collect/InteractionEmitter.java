package app.collect;

import C.k;

import E6.s_2;

import g7.x_2;
import g7.y_2;

public final class InteractionEmitter {
    public final x_2 channel = y_2.a(16, 1);

    public final Object emit(k interaction, L6.c_2 continuation) {
        Object result = this.channel.b(interaction, continuation);
        // The suspension marker is passed through so the caller suspends; otherwise completion is
        // reported with s_2.a.
        return result == K6.i_2.getCOROUTINE_SUSPENDED() ? result : s_2.a;
    }

    public final void dispatch(k interaction) {
        this.channel.p(interaction);
    }
}
