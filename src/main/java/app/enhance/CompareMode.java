/*
 * Comparison view modes, each carrying a fixed integer code from 0 to 4.
 */
package app.enhance;

public enum CompareMode {
    OFF(0),
    ORIGINAL_ONLY(1),
    SPLIT_VERTICAL(2),
    SPLIT_HORIZONTAL(3),
    RESIDUAL_HEATMAP(4);

    public final int code;

    CompareMode(int i) {
        this.code = i;
    }
}
