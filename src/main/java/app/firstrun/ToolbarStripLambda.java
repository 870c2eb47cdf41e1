/*
 * Captures a view model, a CaptureToolbarLayout, two flags and seven callbacks for one
 * CaptureScreenKt.showToolbarActions call. It replays that call with the Composer given to invoke
 * and returns Unit.
 */
package app.firstrun;

import app.capture2.CaptureViewModel;
import app.result.Tuples;

import functions.Callback;
import functions.Function2;

import runtime.Composer;

public final class ToolbarStripLambda implements Function2 {
    public final CaptureViewModel $state;
    public final CaptureToolbarLayout $layout;
    public final boolean $enabled;
    public final boolean $visible;
    public final Callback $onClick;
    public final Callback $onLongClick;
    public final Callback $onDrag;
    public final Callback $onDrop;
    public final Callback $onSelect;
    public final Callback $onToggle;
    public final Callback $onClose;

    public ToolbarStripLambda(CaptureViewModel state, CaptureToolbarLayout layout, boolean enabled, boolean visible, Callback onClick, Callback onLongClick, Callback onDrag, Callback onDrop, Callback onSelect, Callback onToggle, Callback onClose, int changed) {
        this.$state = state;
        this.$layout = layout;
        this.$enabled = enabled;
        this.$visible = visible;
        this.$onClick = onClick;
        this.$onLongClick = onLongClick;
        this.$onDrag = onDrag;
        this.$onDrop = onDrop;
        this.$onSelect = onSelect;
        this.$onToggle = onToggle;
        this.$onClose = onClose;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // A null or non-Integer second argument throws at the cast before showToolbarActions runs.
        Composer composer = (Composer) p1;
        ((Integer) p2).getClass();
        // The flags come from the constant 1 through U.d_2.c0, so every replay passes the same
        // value.
        int changed = U.d_2.c0(1);
        CaptureToolbarLayout layout = this.$layout;
        Callback onToggle = this.$onToggle;
        Callback onClose = this.$onClose;
        // The seven callbacks are forwarded in constructor order, from onClick to onClose. All
        // share the Callback type, so reordering either list would still type-check but wire
        // actions to the wrong handlers.
        CaptureScreenKt.showToolbarActions(this.$state, layout, this.$enabled, this.$visible, this.$onClick, this.$onLongClick, this.$onDrag, this.$onDrop, this.$onSelect, onToggle, onClose, composer, changed);
        return Tuples.Unit.INSTANCE;
    }
}
