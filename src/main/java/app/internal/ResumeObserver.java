/*
 * When the observed owner resumes, posts TraceRunnable mode 0, which loads EmojiController if it
 * is configured, to the main looper with a 500 ms delay, then passes itself to the owner's b.
 */
package app.internal;

import android.os.Looper;

import androidx.emoji2.text.EmojiCompatInitializer;

public final class ResumeObserver implements androidx.lifecycle.f_2 {
    public final EmojiCompatInitializer emojiInitializer;
    public final androidx.lifecycle.q_2 owner;

    public ResumeObserver(EmojiCompatInitializer emojiCompatInitializer, androidx.lifecycle.q_2 lifecycle) {
        this.emojiInitializer = emojiCompatInitializer;
        this.owner = lifecycle;
    }

    @Override
    public final void onResume(androidx.lifecycle.x_2 source) {
        this.emojiInitializer.getClass();
        Handlers.create(Looper.getMainLooper()).postDelayed(new TraceRunnable(0), 500L);
        this.owner.b(this);
    }
}
