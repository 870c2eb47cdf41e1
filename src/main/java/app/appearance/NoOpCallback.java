package app.appearance;

import U.B_2;

/**
 * Implements B_2.a with an empty body, so calling it has no effect.
 */
public final class NoOpCallback implements B_2 {
    @Override
    public final void a() {
    }
}
