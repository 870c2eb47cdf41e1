/*
 * Builds an outlined star as a 24 by 24 vector icon on the first call and caches it in a static
 * field that later calls return.
 */
package app.android;

import app.preset.VectorBuilder;
import app.preset.VectorDefaults;
import app.preset.VectorIcon;
import geometry.HashCombiner;
import paint.BrushDefaults;
import paint.SolidBrush;
import path.PathCommands;

public abstract class StarIcons {
    public static VectorIcon cachedStar;

    public static final VectorIcon getStar() {
        VectorIcon cached = cachedStar;
        if (cached != null) {
            return cached;
        }
        VectorBuilder builder = new VectorBuilder("Outlined.Star", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
        int fillType = VectorDefaults.defaultFillType;
        SolidBrush brush = new SolidBrush(BrushDefaults.defaultColor);
        PathCommands path = HashCombiner.startPath(12.0f, 17.27f, 18.18f, 21.0f);
        path.relativeLineTo(-1.64f, -7.03f);
        path.lineTo(22.0f, 9.24f);
        // The path mixes absolute lineTo calls with relativeLineTo offsets from the current point.
        // For example, after reaching (22, 9.24), the offset (-7.19, -0.61) lands on (14.81,
        // 8.63).
        path.relativeLineTo(-7.19f, -0.61f);
        path.lineTo(12.0f, 2.0f);
        path.lineTo(9.19f, 8.63f);
        path.lineTo(2.0f, 9.24f);
        path.relativeLineTo(5.46f, 4.73f);
        HashCombiner.finishPath(path, 5.82f, 21.0f, 12.0f, 17.27f);
        VectorBuilder.addPath(builder, path.nodes, 0, brush, null, 1.0f, 0, 2, 1.0f);
        VectorIcon star = builder.build();
        // The icon is stored only after build completes, so a failure leaves the cache empty for
        // the next call.
        cachedStar = star;
        return star;
    }
}
