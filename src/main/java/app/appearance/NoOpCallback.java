package app.appearance;

import androidx.compose.runtime.DisposableEffectResult;

/**
 * Implements DisposableEffectResult.dispose with an empty body, so calling it has no effect.
 */
public final class NoOpCallback implements DisposableEffectResult {
    @Override
    public final void dispose() {
    }
}
