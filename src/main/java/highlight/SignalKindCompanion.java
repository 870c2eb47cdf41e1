package highlight;

/**
 * Companion of {@link SignalKind}; it holds no members.
 */
public final class SignalKindCompanion {
}
