/*
 * An immutable value type that pairs an icon with a title resource id and a body resource id. Two
 * steps are equal when their icons are equal and both ids match.
 */
package app.ui2;

import androidx.compose.ui.graphics.vector.ImageVector;

public final class GuideStep {
    public final ImageVector icon;
    public final int titleRes;
    public final int bodyRes;

    public GuideStep(ImageVector icon, int titleRes, int bodyRes) {
        this.icon = icon;
        this.titleRes = titleRes;
        this.bodyRes = bodyRes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof GuideStep) {
            GuideStep guideStep = (GuideStep) obj;
            // icon must not be null: it is dereferenced without a check, both here and in
            // hashCode.
            return this.icon.equals(guideStep.icon) && this.titleRes == guideStep.titleRes && this.bodyRes == guideStep.bodyRes;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Computes (icon hash * 31 + titleRes hash) * 31 + bodyRes hash, so equal steps always
        // produce equal hashes.
        return Integer.hashCode(this.bodyRes) + (this.icon.hashCode() * 31 + Integer.hashCode(this.titleRes)) * 31;
    }

    @Override
    public final String toString() {
        return new StringBuilder("GuideStep(icon=").append(this.icon)
                .append(", titleRes=").append(this.titleRes).append(", bodyRes=").append(this.bodyRes).append(")").toString();
    }
}
