/*
 * Continuation whose invokeSuspend stores the resumed value in result, sets the top bit 0x80000000
 * in flags and re-enters the owner's withPermit, passing itself.
 */
package app.imagecache;

import app.coroutines.Continuation2;
import app.memory.SizedBuffer;

/**
 * Image cache continuation.
 */
public final class SuspendContinuation extends Continuation2 {
    public final LimitedRunner owner;
    public Object savedValue;
    public SizedBuffer savedBuffer;
    public int flags;
    public Object result;

    public SuspendContinuation(LimitedRunner owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(Object value) {
        result = value;
        flags |= 0x8000_0000;
        return owner.withPermit(this);
    }
}
