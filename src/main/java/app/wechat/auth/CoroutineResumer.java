package app.wechat.auth;

/**
 * Continuation frame for authorize, holding the resumed value and the state it resumes from.
 */
public final class CoroutineResumer extends L6.c_2 {
    public Object result;
    public int state;
    public final WeChatAuth body;
    public PendingAuthEntry owner;

    public CoroutineResumer(WeChatAuth weChatAuth, L6.c_2 continuation) {
        super(continuation);
        this.body = weChatAuth;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resumed value is stored before re-entering authorize with this frame.
        this.result = obj;
        // Sign bit marks the call as a resumption of the suspended function.
        this.state |= Integer.MIN_VALUE;
        return this.body.authorize(null, this);
    }
}
