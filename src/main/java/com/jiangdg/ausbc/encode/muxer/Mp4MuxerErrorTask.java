/*
 * Forwards an exception together with its Mp4Muxer to one of three static Mp4Muxer helpers when
 * run. Modes 0 and 1 each pick their own helper and all other values pick the third.
 */
package com.jiangdg.ausbc.encode.muxer;

public final class Mp4MuxerErrorTask implements Runnable {

    public final int mode;
    public final Mp4Muxer muxer;
    public final Exception error;

    public Mp4MuxerErrorTask(Mp4Muxer mp4Muxer, Exception exc, int i) {
        mode = i;
        muxer = mp4Muxer;
        error = exc;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Mp4Muxer.e(muxer, error);
                return;
            case 1:
                Mp4Muxer.b(muxer, error);
                return;
            default:
                Mp4Muxer.c(muxer, error);
                return;
        }
    }
}
