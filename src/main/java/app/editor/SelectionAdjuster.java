/*
 * Converts packed offset positions between two layout coordinate spaces and asks the text layout
 * about them. Both coordinate fields are set from outside after construction. toLocal maps a
 * position from the target's space into the source's, and toWindow maps it the other way. Whenever
 * either side is missing or detached, both return the position unchanged. clampToBounds limits a
 * position to the source's box as seen from the target. getOffsetForPosition and isPositionInLine
 * clamp first, then convert to local space, and only then consult the text layout.
 */
package app.editor;

import layout.LayoutCoordinates;

import util.OffsetPacking;

public final class SelectionAdjuster {
    public final textmodel.TextLayoutResult textLayout;
    public LayoutCoordinates sourceCoordinates;
    public LayoutCoordinates targetCoordinates;

    public SelectionAdjuster(textmodel.TextLayoutResult layoutResult) {
        this.textLayout = layoutResult;
    }

    /**
     * With clamp set, the position is clamped while still in the target's space and only then made
     * local, because the clamping box is expressed in the target's space.
     */
    public final int getOffsetForPosition(long position, boolean clamp) {
        if (clamp) {
            position = clampToBounds(position);
        }
        return this.textLayout.getOffsetForPosition(toLocal(position));
    }

    /**
     * When the source is missing or detached, or the target is missing, the box stays Rect.ZERO
     * and every position collapses to (0, 0). Otherwise, with a box from (10, 20) to (110, 60),
     * the position (5, 70) becomes (10, 60) and (50, 30) is kept.
     */
    public final long clampToBounds(long position) {
        LayoutCoordinates source = this.sourceCoordinates;
        geometry.Rect bounds = geometry.Rect.ZERO;
        if (source != null) {
            if (source != null && source.isAttached()) {
                LayoutCoordinates target = this.targetCoordinates;
                if (target != null) {
                    geometry.Rect box = target.localBoundingBoxOf(source, true);
                    if (box != null) {
                        bounds = box;
                    }
                }
            }
        }
        geometry.Rect rect = bounds;
        return OffsetPacking.pack(geometry.OffsetMath.getX(position) < rect.left ? rect.left : geometry.OffsetMath.getX(position) > rect.right ? rect.right : geometry.OffsetMath.getX(position), geometry.OffsetMath.getY(position) < rect.top ? rect.top : geometry.OffsetMath.getY(position) > rect.bottom ? rect.bottom : geometry.OffsetMath.getY(position));
    }

    /**
     * Clamping is always applied here. The vertical position picks the line, and the point counts
     * as inside only if x lies between that line's left and right edges, both edges included.
     */
    public final boolean isPositionInLine(long position) {
        long local = toLocal(clampToBounds(position));
        textmodel.TextLayoutResult layoutResult = this.textLayout;
        int line = layoutResult.getLineForVerticalPosition(geometry.OffsetMath.getY(local));
        return geometry.OffsetMath.getX(local) >= layoutResult.getLineLeft(line) && geometry.OffsetMath.getX(local) <= layoutResult.getLineRight(line);
    }

    /**
     * localPositionOf is called on the source with the target as the origin space. This is why the
     * result is in the source's space; toWindow swaps the two roles.
     */
    public final long toLocal(long position) {
        LayoutCoordinates attachedSource;
        LayoutCoordinates source = this.sourceCoordinates;
        if (source != null) {
            if (!source.isAttached()) {
                attachedSource = null;
            } else {
                attachedSource = source;
            }
            if (attachedSource != null) {
                LayoutCoordinates target = this.targetCoordinates;
                if (target != null) {
                    LayoutCoordinates attachedTarget = null;
                    if (target.isAttached()) {
                        attachedTarget = target;
                    }
                    if (attachedTarget != null) {
                        return attachedSource.localPositionOf(attachedTarget, position);
                    }
                }
            }
        }
        return position;
    }

    public final long toWindow(long position) {
        LayoutCoordinates attachedSource;
        LayoutCoordinates source = this.sourceCoordinates;
        if (source != null) {
            if (!source.isAttached()) {
                attachedSource = null;
            } else {
                attachedSource = source;
            }
            if (attachedSource != null) {
                LayoutCoordinates target = this.targetCoordinates;
                if (target != null) {
                    LayoutCoordinates attachedTarget = null;
                    if (target.isAttached()) {
                        attachedTarget = target;
                    }
                    if (attachedTarget != null) {
                        return attachedTarget.localPositionOf(attachedSource, position);
                    }
                }
            }
        }
        return position;
    }
}
