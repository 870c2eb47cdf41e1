/*
 * Measure policy with two layouts, chosen by policyType. Type 0 reads a list of rectangles from
 * its state function and places each child inside its matching rectangle, filling the maximum
 * constraints. Any other type lays out a slider: it measures the THUMB child first, then the TRACK
 * child in the width left over. The measured widths are written back into the SliderState, and the
 * thumb is placed at the state's current fraction along the track.
 */
package app.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import layout.Measurable;
import layout.MeasurePolicy;
import layout.MeasureResult;
import layout.MeasureScope;
import layout.Placeable;

import slider.SliderPart;
import slider.SliderPlacement;
import slider.SliderState;

public final class CustomMeasurePolicy implements MeasurePolicy {
    /**
     * 0 selects the rectangle layout; any other value selects the slider layout and requires state
     * to be a SliderState.
     */
    public final int policyType;
    public final Object state;

    public CustomMeasurePolicy(Object state, int policyType) {
        this.policyType = policyType;
        this.state = state;
    }

    @Override
    public final MeasureResult measure(MeasureScope measureScope, List measurables, long constraints) {
        switch (this.policyType) {
            case 0:
                // The function may return null, and then no child is placed at all, although the
                // layout still takes the full maximum size.
                List rects = (List) ((functions.Modifier) this.state).invoke();
                ArrayList placements = null;
                if (rects != null) {
                    // Rectangles are matched to children by index, so the list must not be longer
                    // than measurables. A null entry skips that child, so the child is neither
                    // measured nor placed.
                    placements = new ArrayList(rects.size());
                    int size = rects.size();
                    for (int index = 0; index < size; index++) {
                        geometry.Rect rect = (geometry.Rect) rects.get(index);
                        // The child gets a fixed size of the floored rectangle size and is placed
                        // at the rounded top-left corner. For example, a rect from (3.6, 7.2) with
                        // size 10.7 by 4.9 measures the child at 10 by 4 and places it at (4, 7).
                        base.DrainResult placement = rect != null ? new base.DrainResult(((Measurable) measurables.get(index)).measure(util.ConstraintMath.fixedSize((int) (float) Math.floor(rect.getWidth()), (int) (float) Math.floor(rect.getHeight()), 5)), new unit.PixelOffset(util.IntOffsetPacking.pack(numbers.Rounding.roundToInt(rect.left), numbers.Rounding.roundToInt(rect.top)))) : null;
                        if (placement != null) {
                            placements.add(placement);
                        }
                    }
                }
                // Size comes from the maximum constraints alone, whatever the children measured.
                return measureScope.layout(unit.ConstraintsOps.maxWidth(constraints), unit.ConstraintsOps.maxHeight(constraints), collections.EmptyMap.INSTANCE, new ChildPlacer(1, placements));
            default:
                SliderState sliderState = (SliderState) this.state;
                int measurableCount = measurables.size();
                int thumbIndex = 0;
                while (true) {
                    if (thumbIndex >= measurableCount) {
                        // Reached only when no child is tagged THUMB, so a slider without a thumb
                        // fails to measure.
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    Measurable thumbMeasurable = (Measurable) measurables.get(thumbIndex);
                    if (androidx.compose.ui.layout.a_2.a(thumbMeasurable) == SliderPart.THUMB) {
                        // The thumb is measured first with the unchanged constraints because its
                        // width decides how much room the track gets.
                        Placeable thumb = thumbMeasurable.measure(constraints);
                        int trackCount = measurables.size();
                        int trackIndex = 0;
                        while (true) {
                            if (trackIndex >= trackCount) {
                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                            }
                            Measurable trackMeasurable = (Measurable) measurables.get(trackIndex);
                            if (androidx.compose.ui.layout.a_2.a(trackMeasurable) == SliderPart.TRACK) {
                                // Track constraints are shifted horizontally by minus the thumb
                                // width: with a maximum width of 300 and a thumb of 20, the track
                                // may be at most 280 wide.
                                Placeable track = trackMeasurable.measure(unit.ConstraintsOps.copy(util.ConstraintMath.offset(constraints, -thumb.width, 0, 2), 0, 0, 0, 0, 11));
                                // For example, a 280-wide track plus a 20-wide thumb gives a
                                // layout 300 wide, the same as the incoming maximum.
                                int totalWidth = track.width + thumb.width;
                                int maxHeight = Math.max(track.height, thumb.height);
                                float thumbWidth = thumb.width;
                                // Both widths are stored in the slider state during measurement,
                                // so the state holds the sizes of the latest measure pass.
                                sliderState.thumbWidth.setFloatValue(thumbWidth);
                                sliderState.totalWidth.setIntValue(totalWidth);
                                // The track is offset by half the thumb width, and both parts are
                                // centred vertically in the taller height. With maxHeight 48, a
                                // 4-high track sits at 22 and a 48-high thumb at 0. The thumb's
                                // horizontal offset is round(track.width × fraction): 280 × 0.5
                                // gives 140.
                                return measureScope.layout(totalWidth, maxHeight, collections.EmptyMap.INSTANCE, new SliderPlacement(track, thumb.width / 2, (maxHeight - track.height) / 2, thumb, numbers.Rounding.roundToInt(track.width * sliderState.getFraction()), (maxHeight - thumb.height) / 2));
                            }
                            trackIndex++;
                        }
                    } else {
                        thumbIndex++;
                    }
                }
        }
    }
}
