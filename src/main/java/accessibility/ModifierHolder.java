package accessibility;

import C0.O;

public final class ModifierHolder extends O implements g0.m_2 {
    /**
     * Each holder gets its own PlaceholderModifier, created at construction.
     */
    public final PlaceholderModifier emptyModifier = new PlaceholderModifier();
}
