/*
 * Defers one of three Mp4Muxer operations to the thread that runs the task. Modes 0 and 1 select
 * two helpers and any other value a third, each given only the stored muxer.
 */
package com.jiangdg.ausbc.encode.muxer;

public final class Mp4MuxerTask implements Runnable {

    public final int mode;
    public final Mp4Muxer muxer;

    public Mp4MuxerTask(Mp4Muxer mp4Muxer, int i) {
        mode = i;
        muxer = mp4Muxer;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Mp4Muxer.a(muxer);
                return;
            case 1:
                Mp4Muxer.d(muxer);
                return;
            default:
                Mp4Muxer.f(muxer);
                return;
        }
    }
}
