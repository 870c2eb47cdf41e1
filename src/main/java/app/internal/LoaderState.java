/*
 * Links a controller to the pool and TaggedHolder that LoadCallback writes; volatile for
 * cross-thread reads.
 */
package app.internal;

import app.holder.TaggedHolder;

import app.pool.FramePool;

public final class LoaderState {
    public final EmojiController config;
    public volatile TaggedHolder loader;
    public volatile FramePool result;

    public LoaderState(EmojiController controller) {
        this.config = controller;
    }
}
