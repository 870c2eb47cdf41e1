/*
 * Builds a 24 by 24 upward chevron icon on first call from an explicit PathNode list and caches it
 * in a static field for later calls. The single filled shape has its apex at (12, 8) and its arms
 * ending near y 15.41.
 */
package app.ui;

import java.util.ArrayList;

public abstract class ExpandLessIcon {
    public static androidx.compose.ui.graphics.vector.ImageVector cachedIcon;

    public static final androidx.compose.ui.graphics.vector.ImageVector getExpandLess() {
        androidx.compose.ui.graphics.vector.ImageVector c = cachedIcon;
        if (c != null) {
            return c;
        }
        androidx.compose.ui.graphics.vector.ImageVector.Builder builder = app.ui.VectorIconBuilder.newIconBuilder("Filled.ExpandLess", 24.0F, 24.0F, 24.0F, 24.0F, false);
        int defaultFillType = 0; // PathFillType.NonZero
        androidx.compose.ui.graphics.Brush solid = app.ui.VectorIconBuilder.solidBlack();
        // The 32 is only the starting capacity; seven nodes are added.
        ArrayList nodes = new ArrayList<>(32);
        nodes.add(new androidx.compose.ui.graphics.vector.PathNode.MoveTo(12.0f, 8.0f));
        // Relative nodes offset from the current point: (12, 8) plus (-6, 6) gives (6, 14), then
        // (7.41, 15.41), and so on until the node at (18, 14). Close then returns the outline to
        // (12, 8).
        nodes.add(new androidx.compose.ui.graphics.vector.PathNode.RelativeLineTo(-6.0f, 6.0f));
        nodes.add(new androidx.compose.ui.graphics.vector.PathNode.RelativeLineTo(1.41f, 1.41f));
        nodes.add(new androidx.compose.ui.graphics.vector.PathNode.LineTo(12.0f, 10.83f));
        nodes.add(new androidx.compose.ui.graphics.vector.PathNode.RelativeLineTo(4.59f, 4.58f));
        nodes.add(new androidx.compose.ui.graphics.vector.PathNode.LineTo(18.0f, 14.0f));
        nodes.add(androidx.compose.ui.graphics.vector.PathNode.Close.INSTANCE);
        app.ui.VectorIconBuilder.addFilledPath(builder, nodes, solid);
        androidx.compose.ui.graphics.vector.ImageVector built = builder.build();
        cachedIcon = built;
        return built;
    }
}
