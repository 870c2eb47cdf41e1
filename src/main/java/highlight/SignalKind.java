package highlight;

public enum SignalKind {
    MANUAL,
    AUDIO,
    VISUAL,
    FUSION,
    OCR,
    TIMED;

    /**
     * Shared companion object, created once with the enum.
     */
    public static final SignalKindCompanion Companion = new SignalKindCompanion();
}
