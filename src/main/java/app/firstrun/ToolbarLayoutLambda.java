/*
 * Holds every argument of one CaptureScreenKt.showToolbarLayout call, including five click
 * callbacks, two specs and a content slot, and repeats that call with the Composer given to
 * invoke, returning Unit. The Integer argument is only cast, so a null or other type fails before
 * the call. A change to showToolbarLayout's parameter list has to be mirrored in the fields, the
 * constructor and invoke.
 */
package app.firstrun;

import app.capture2.CaptureViewModel;
import app.result.Tuples;
import app.ui2.StatusHudSourceOverride;
import app.ui2.VolumeControlState;

import functions.Callback;
import functions.Consumer2;
import functions.Function2;

import runtime.Composer;

public final class ToolbarLayoutLambda implements Function2 {
    public final androidx.compose.foundation.layout.c_2 modifier;
    public final CaptureViewModel state;
    public final boolean enabled;
    public final int mode;
    public final float elevation;
    public final boolean extras;
    public final boolean compact;
    public final float sourceWidth;
    public final Callback onLabelsClick;
    public final Callback onModeClick;
    public final Callback onGroupsClick;
    public final Callback onEditorClick;
    public final Callback onLinkClick;
    public final VolumeControlState sourceSpec;
    public final StatusHudSourceOverride brandSpec;
    public final Consumer2 contentSlot;
    /**
     * Flag word for the replayed call; only a copy with its lowest bit set is passed on.
     */
    public final int changed;

    public ToolbarLayoutLambda(androidx.compose.foundation.layout.c_2 modifier, CaptureViewModel state, boolean enabled, int mode, float elevation, boolean extras, boolean compact, float sourceWidth, Callback onLabelsClick, Callback onModeClick, Callback onGroupsClick, Callback onEditorClick, Callback onLinkClick, VolumeControlState sourceSpec, StatusHudSourceOverride brandSpec, Consumer2 contentSlot, int changed) {
        this.modifier = modifier;
        this.state = state;
        this.enabled = enabled;
        this.mode = mode;
        this.elevation = elevation;
        this.extras = extras;
        this.compact = compact;
        this.sourceWidth = sourceWidth;
        this.onLabelsClick = onLabelsClick;
        this.onModeClick = onModeClick;
        this.onGroupsClick = onGroupsClick;
        this.onEditorClick = onEditorClick;
        this.onLinkClick = onLinkClick;
        this.sourceSpec = sourceSpec;
        this.brandSpec = brandSpec;
        this.contentSlot = contentSlot;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).getClass();
        // For example, a stored 8 becomes 9 before U.d_2.c0, and a stored 9 is unchanged.
        int changed2 = U.d_2.c0(this.changed | 1);
        StatusHudSourceOverride brandSpec = this.brandSpec;
        Consumer2 contentSlot = this.contentSlot;
        // Arguments keep the constructor's order, with the Composer and the derived flags appended
        // last. Several neighbours share a type (four floats and booleans, five callbacks), so a
        // swap would still type-check.
        CaptureScreenKt.showToolbarLayout(this.modifier, this.state, this.enabled, this.mode, this.elevation, this.extras, this.compact, this.sourceWidth, this.onLabelsClick, this.onModeClick, this.onGroupsClick, this.onEditorClick, this.onLinkClick, this.sourceSpec, brandSpec, contentSlot, composer, changed2);
        return Tuples.Unit.INSTANCE;
    }
}
