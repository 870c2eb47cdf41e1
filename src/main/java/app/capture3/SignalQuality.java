/*
 * Four quality levels, each carrying a resource id and a rank that runs from 0 for EXCELLENT to 3
 * for POOR.
 */
package app.capture3;

public enum SignalQuality {
    EXCELLENT(2131887643, 0),
    GOOD(2131887645, 1),
    FAIR(2131887644, 2),
    POOR(2131887646, 3);
    
    public final int rank;
    public final int resId;

    private SignalQuality(int i, int i2) {
        this.resId = i;
        this.rank = i2;
    }
}
