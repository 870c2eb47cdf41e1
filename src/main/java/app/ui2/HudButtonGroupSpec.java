/*
 * Describes one button group: the capture mode it belongs to, a column count and its list of
 * buttons, with equals, hashCode and toString over those three fields.
 */
package app.ui2;

import java.util.List;

/**
 * 悬浮按钮组的规格
 */
public final class HudButtonGroupSpec {
    public final CaptureMode group;
    public final int columns;
    public final List buttons;
    public HudButtonGroupSpec(CaptureMode group, int columns, List buttons) {
        this.group = group;
        this.columns = columns;
        this.buttons = buttons;
    }

    @Override
    public final boolean equals(Object any) {
        if (this != any) {
            if (any instanceof HudButtonGroupSpec) {
                HudButtonGroupSpec _this = (HudButtonGroupSpec) any;
                // The mode is compared by reference with ==, while the button lists are compared
                // element by element through List.equals.
                if (!(this.group == _this.group) || this.columns != _this.columns || !this.buttons.equals(_this.buttons)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes (group hash * 31 + columns) * 31 + buttons hash; a null group or button list
        // throws rather than hashing.
        return this.buttons.hashCode() + (this.group.hashCode() * 31 + Integer.hashCode(this.columns)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb2 = new StringBuilder("HudButtonGroupSpec(group=");
        sb2.append(this.group);
        sb2.append(", columns=");
        sb2.append(this.columns);
        sb2.append(", buttons=");
        sb2.append(this.buttons);
        sb2.append(")");
        return sb2.toString();
    }
}
