/*
 * Names the two curve kinds, each with a fixed lowercase label.
 */
package app.lut;

public enum CurveKind {
    POINT("point"),
    PARAMETRIC("parametric");

    public final String label;

    CurveKind(String label) {
        this.label = label;
    }
}
