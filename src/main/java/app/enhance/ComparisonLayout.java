/*
 * Immutable description of a comparison canvas: its overall size, a header height, the size of one
 * panel and the x position of a divider. The type carries no layout logic of its own. Equality
 * compares all six integers, and hashCode and toString use the same fields, so equal layouts
 * always hash alike.
 */
package app.enhance;

import app.preset.HashUtils;

public final class ComparisonLayout {
    public final int canvasWidth;
    public final int canvasHeight;
    public final int headerHeight;
    public final int panelWidth;
    public final int panelHeight;
    public final int dividerX;

    public ComparisonLayout(int canvasWidth, int canvasHeight, int headerHeight, int panelWidth, int panelHeight, int dividerX) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.headerHeight = headerHeight;
        this.panelWidth = panelWidth;
        this.panelHeight = panelHeight;
        this.dividerX = dividerX;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ComparisonLayout)) {
            return false;
        }
        ComparisonLayout comparisonLayout = (ComparisonLayout) obj;
        if (this.canvasWidth != comparisonLayout.canvasWidth) {
            return false;
        }
        if (this.canvasHeight != comparisonLayout.canvasHeight) {
            return false;
        }
        if (this.headerHeight != comparisonLayout.headerHeight) {
            return false;
        }
        if (this.panelWidth != comparisonLayout.panelWidth) {
            return false;
        }
        if (this.panelHeight != comparisonLayout.panelHeight) {
            return false;
        }
        return this.dividerX == comparisonLayout.dividerX;
    }

    public final int hashCode() {
        // Folds the fields in declaration order through HashUtils.combine, starting from
        // canvasWidth times 31, and adds dividerX last. Any field added to equals must also be
        // folded in here.
        return Integer.hashCode(this.dividerX) + HashUtils.combine(this.panelHeight, HashUtils.combine(this.panelWidth, HashUtils.combine(this.headerHeight, HashUtils.combine(this.canvasHeight, Integer.hashCode(this.canvasWidth) * 31, 31), 31), 31), 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ComparisonLayout(canvasWidth=");
        sb.append(this.canvasWidth);
        sb.append(", canvasHeight=");
        sb.append(this.canvasHeight);
        sb.append(", headerHeight=");
        sb.append(this.headerHeight);
        sb.append(", panelWidth=");
        sb.append(this.panelWidth);
        sb.append(", panelHeight=");
        sb.append(this.panelHeight);
        sb.append(", dividerX=");
        return sb.append(this.dividerX).append(")").toString();
    }
}
