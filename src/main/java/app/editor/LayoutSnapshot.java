/*
 * Mutable holder for constraints, direction, measure result, density, payload and a timestamp.
 */
package app.editor;

public final class LayoutSnapshot {
    public unit.Constraints constraints;
    public unit.LayoutDirection layoutDirection;
    public measure.MeasureOutcome measureResult;
    public textmodel.TextDensity density;
    public Object payload;
    public long timestamp;
}
