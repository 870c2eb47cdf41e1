package accessibility;

/**
 * Declares no members of its own beyond implementing g0.m_2.
 */
public final class PlaceholderModifier implements g0.m_2 {
}
