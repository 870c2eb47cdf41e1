/*
 * Holds the arguments of FilterPanelKt.AdjustmentSlider and replays that call when invoked with a
 * Composer. It always uses changed flags computed from 1.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.common.FilterState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * 調整スライダーを描画する Compose ラムダ。
 */
public final class ShowLambda implements Function2 {

    // 状態として保持するデータ一覧
    public final FilterState state;
    public final String label;
    /**
     * Passed through unchanged; nothing in this class clamps it to range.
     */
    public final float value;
    public final Y6.b_2 range;
    public final String unit;
    public final Function1 onChange;
    public final boolean enabled;
    public final Modifier modifier;
    /**
     * Forwarded as the last argument of AdjustmentSlider, after the Composer and the changed
     * flags, not in constructor order.
     */
    public final int steps;
    public ShowLambda(FilterState state, String label, float value, Y6.b_2 range, String unit, Function1 onChange, boolean enabled, Modifier modifier, int unused, int steps) {
        this.state = state;
        this.label = label;
        this.value = value;
        this.range = range;
        this.unit = unit;
        this.onChange = onChange;
        this.enabled = enabled;
        this.modifier = modifier;
        this.steps = steps;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        // The changed argument below throws ClassCastException or NullPointerException unless it
        // is a non-null Integer. Its value is then ignored.
        Composer composer = (Composer) o1;
        ((Integer) o2).getClass();
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
        FilterPanelKt.AdjustmentSlider(state, label, value, range, unit, onChange, enabled, modifier, composer, changedFlags, steps);
        return Unit.INSTANCE;
    }
}
