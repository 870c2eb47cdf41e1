/*
 * Defers a play-callback notification. When run, mode 0 gives the stored IPlayCallBack to one
 * AACEncodeProcessor helper and any other mode gives it to another.
 */
package com.jiangdg.ausbc.encode;

import com.jiangdg.ausbc.callback.IPlayCallBack;

public final class PlayCallbackTask implements Runnable {

    public final int mode;
    public final IPlayCallBack callback;

    public PlayCallbackTask(IPlayCallBack iPlayCallBack, int i) {
        mode = i;
        callback = iPlayCallBack;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                AACEncodeProcessor.l(callback);
                return;
            default:
                AACEncodeProcessor.e(callback);
                return;
        }
    }
}
