/*
 * An immutable snapshot of ten values: five boolean flags, an output label resource id, a window
 * count and limit, and a scene width and height. equals compares every field, hashCode folds all
 * ten in declaration order, and toString prints each one as name=value. Two snapshots holding
 * identical values are therefore interchangeable for comparison and hashing.
 */
package app.ui2;

public final class HudDirectorInfo {
    public final boolean busy;
    public final boolean stopping;
    public final boolean ready;
    public final boolean canStart;
    public final boolean editing;
    public final int outputLabelRes;
    public final int windowCount;
    public final int windowLimit;
    public final int sceneWidth;
    public final int sceneHeight;

    public HudDirectorInfo(boolean busy, boolean stopping, boolean ready, boolean canStart, boolean editing, int outputLabelRes, int windowCount, int windowLimit, int sceneWidth, int sceneHeight) {
        this.busy = busy;
        this.stopping = stopping;
        this.ready = ready;
        this.canStart = canStart;
        this.editing = editing;
        this.outputLabelRes = outputLabelRes;
        this.windowCount = windowCount;
        this.windowLimit = windowLimit;
        this.sceneWidth = sceneWidth;
        this.sceneHeight = sceneHeight;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HudDirectorInfo)) {
            return false;
        }
        HudDirectorInfo hudDirectorInfo = (HudDirectorInfo) obj;
        // Equality requires all ten fields to match; no field is left out.
        return this.busy == hudDirectorInfo.busy && this.stopping == hudDirectorInfo.stopping && this.ready == hudDirectorInfo.ready && this.canStart == hudDirectorInfo.canStart && this.editing == hudDirectorInfo.editing && this.outputLabelRes == hudDirectorInfo.outputLabelRes && this.windowCount == hudDirectorInfo.windowCount && this.windowLimit == hudDirectorInfo.windowLimit && this.sceneWidth == hudDirectorInfo.sceneWidth && this.sceneHeight == hudDirectorInfo.sceneHeight;
    }

    @Override
    public final int hashCode() {
        // Each step adds the next field's hash and then multiplies by 31, in declaration order.
        // sceneHeight is added last without a further multiply, so two snapshots that differ only
        // by 1 in sceneHeight have hashes that differ by exactly 1. Overflow simply wraps in int
        // arithmetic.
        int h = Boolean.hashCode(this.busy) * 31;
        h = (h + Boolean.hashCode(this.stopping)) * 31;
        h = (h + Boolean.hashCode(this.ready)) * 31;
        h = (h + Boolean.hashCode(this.canStart)) * 31;
        h = (h + Boolean.hashCode(this.editing)) * 31;
        h = (h + Integer.hashCode(this.outputLabelRes)) * 31;
        h = (h + Integer.hashCode(this.windowCount)) * 31;
        h = (h + Integer.hashCode(this.windowLimit)) * 31;
        h = (h + Integer.hashCode(this.sceneWidth)) * 31;
        return Integer.hashCode(this.sceneHeight) + h;
    }

    @Override
    public final String toString() {
        // Appends fields in declaration order, giving for example HudDirectorInfo(busy=false,
        // stopping=false, ... , sceneHeight=1080).
        StringBuilder sb = new StringBuilder("HudDirectorInfo(busy=");
        sb.append(this.busy);
        sb.append(", stopping=");
        sb.append(this.stopping);
        sb.append(", ready=");
        sb.append(this.ready);
        sb.append(", canStart=");
        sb.append(this.canStart);
        sb.append(", editing=");
        sb.append(this.editing);
        sb.append(", outputLabelRes=");
        sb.append(this.outputLabelRes);
        sb.append(", windowCount=");
        sb.append(this.windowCount);
        sb.append(", windowLimit=");
        sb.append(this.windowLimit);
        sb.append(", sceneWidth=");
        sb.append(this.sceneWidth);
        sb.append(", sceneHeight=");
        sb.append(this.sceneHeight);
        sb.append(")");
        return sb.toString();
    }
}
