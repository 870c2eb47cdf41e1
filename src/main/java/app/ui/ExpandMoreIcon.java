/*
 * Builds a 24 by 24 downward chevron icon on first call from an explicit PathNode list and caches
 * it in a static field for later calls. The filled outline's lowest point is (12, 16).
 */
package app.ui;

import java.util.ArrayList;

public abstract class ExpandMoreIcon {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedIcon;

    public static final androidx.compose.ui.graphics.vector.ImageVector getExpandMore() {
        androidx.compose.ui.graphics.vector.ImageVector c = cachedIcon;
        if (c != null) {
            return c;
        }
        androidx.compose.ui.graphics.vector.ImageVector.Builder builder = app.ui.VectorIconBuilder.newIconBuilder("Filled.ExpandMore", 24.0F, 24.0F, 24.0F, 24.0F, false);
        int defaultFillType = 0; // PathFillType.NonZero
        androidx.compose.ui.graphics.Brush solid = app.ui.VectorIconBuilder.solidBlack();
        ArrayList nodes = new ArrayList<>(32);
        // Traced: (16.59, 8.59) to (12, 13.17) to (7.41, 8.59) to (6, 10); the relative nodes then
        // reach (12, 16) and (18, 10), and Close returns to the start.
        nodes.add(new androidx.compose.ui.graphics.vector.PathNode.MoveTo(16.59f, 8.59f));
        nodes.add(new androidx.compose.ui.graphics.vector.PathNode.LineTo(12.0f, 13.17f));
        nodes.add(new androidx.compose.ui.graphics.vector.PathNode.LineTo(7.41f, 8.59f));
        nodes.add(new androidx.compose.ui.graphics.vector.PathNode.LineTo(6.0f, 10.0f));
        nodes.add(new androidx.compose.ui.graphics.vector.PathNode.RelativeLineTo(6.0f, 6.0f));
        nodes.add(new androidx.compose.ui.graphics.vector.PathNode.RelativeLineTo(6.0f, -6.0f));
        nodes.add(androidx.compose.ui.graphics.vector.PathNode.Close.INSTANCE);
        app.ui.VectorIconBuilder.addFilledPath(builder, nodes, solid);
        androidx.compose.ui.graphics.vector.ImageVector built = builder.build();
        cachedIcon = built;
        return built;
    }
}
