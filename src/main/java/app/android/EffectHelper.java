/*
 * Adds a shadow layer to a UI modifier chain only when the elevation is above zero.
 */
package app.android;

import accessibility.LayoutModifiers;
import androidx.compose.ui.graphics.a_2;
import effects.ShadowLayerBlock;
import paint.ClipShape;
import ui.ModifierCompanion;
import ui.UiModifier;

public abstract class EffectHelper {
    public static final UiModifier applyShadow(UiModifier modifier, float elevation, ClipShape shape, long ambientColor, long spotColor) {
        // Float.compare sends zero, negative zero and negative values back unchanged, while NaN
        // compares above 0 and still gets a shadow.
        if (Float.compare(elevation, 0) <= 0) {
            return modifier;
        }
        return LayoutModifiers.combine(modifier, a_2.a(ModifierCompanion.INSTANCE, new ShadowLayerBlock(elevation, shape, ambientColor, spotColor)));
    }
}
