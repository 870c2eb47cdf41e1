package app.capture;

/**
 * Declared best to worst. Each constant holds its label's string resource id.
 */
public enum QualityLevel {
    EXCELLENT(2131886763),
    GOOD(2131886765),
    FAIR(2131886764),
    POOR(2131886766);

    // string resource id of the label
    public final int labelRes;

    QualityLevel(int labelRes) {
        this.labelRes = labelRes;
    }
}
