/*
 * Supplies thirty shared composable content blocks, one per index, each either a text line or an
 * icon, chosen by a switch in invoke. Every block first checks the incoming changed int and the
 * Composer's skipping state; when both allow it, the block skips to the group end instead of
 * emitting anything. Most text blocks resolve a string resource through
 * StringResources.stringResource, and three use literal strings. Icon blocks either take a
 * prebuilt vector from a getter or build one on first use and keep it in a static cached field for
 * later calls.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import S.IconHelper;
import S.MaterialText;
import U.PathBuilder;
import app.preset.ImageVector;
import app.preset.VectorBuilder;
import app.preset.VectorDefaults;
import app.ui.ActionIcon;
import app.ui.DeleteIcon;
import app.ui.DeleteOutlineIcon;
import app.ui.RedoIcon;
import app.ui.StringResources;
import app.ui.UndoIcon;

public final class SingletonLambdas implements Function2 {
    /**
     * Each constant fixes one index from 0 to 29, and that number selects the case run by invoke;
     * lambda29 and any index above 28 fall to the default branch.
     */
    public static final SingletonLambdas lambda0 = new SingletonLambdas(0);
    public static final SingletonLambdas lambda1 = new SingletonLambdas(1);
    public static final SingletonLambdas lambda2 = new SingletonLambdas(2);
    public static final SingletonLambdas lambda3 = new SingletonLambdas(3);
    public static final SingletonLambdas lambda4 = new SingletonLambdas(4);
    public static final SingletonLambdas lambda5 = new SingletonLambdas(5);
    public static final SingletonLambdas lambda6 = new SingletonLambdas(6);
    public static final SingletonLambdas lambda7 = new SingletonLambdas(7);
    public static final SingletonLambdas lambda8 = new SingletonLambdas(8);
    public static final SingletonLambdas lambda9 = new SingletonLambdas(9);
    public static final SingletonLambdas lambda10 = new SingletonLambdas(10);
    public static final SingletonLambdas lambda11 = new SingletonLambdas(11);
    public static final SingletonLambdas lambda12 = new SingletonLambdas(12);
    public static final SingletonLambdas lambda13 = new SingletonLambdas(13);
    public static final SingletonLambdas lambda14 = new SingletonLambdas(14);
    public static final SingletonLambdas lambda15 = new SingletonLambdas(15);
    public static final SingletonLambdas lambda16 = new SingletonLambdas(16);
    public static final SingletonLambdas lambda17 = new SingletonLambdas(17);
    public static final SingletonLambdas lambda18 = new SingletonLambdas(18);
    public static final SingletonLambdas lambda19 = new SingletonLambdas(19);
    public static final SingletonLambdas lambda20 = new SingletonLambdas(20);
    public static final SingletonLambdas lambda21 = new SingletonLambdas(21);
    public static final SingletonLambdas lambda22 = new SingletonLambdas(22);
    public static final SingletonLambdas lambda23 = new SingletonLambdas(23);
    public static final SingletonLambdas lambda24 = new SingletonLambdas(24);
    public static final SingletonLambdas lambda25 = new SingletonLambdas(25);
    public static final SingletonLambdas lambda26 = new SingletonLambdas(26);
    public static final SingletonLambdas lambda27 = new SingletonLambdas(27);
    public static final SingletonLambdas lambda28 = new SingletonLambdas(28);
    public static final SingletonLambdas lambda29 = new SingletonLambdas(29);

    /**
     * Selects the content block; it is set once in the constructor and never changed.
     */
    public final int index;

    /**
     * The constructor is public, so an index outside 0..28 can be created, and it renders the
     * default branch's text.
     */
    public SingletonLambdas(int index) {
        this.index = index;
    }

    /**
     * Dispatches on the fixed index; the second argument is read only for the skip test and never
     * passed on to the text or icon calls.
     */
    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        // Every case casts obj to Composer and obj2 to Number, so the caller must pass a Composer
        // and a boxed int, or a ClassCastException follows.
        int i = this.index;
        switch (i) {
            case 0:
                Composer composer = (Composer) obj;
                // Skip test: the low two bits of the changed int must equal 2 and the Composer
                // must report skipping. For changed 2 or 6, the value & 3 is 2, so a skipping
                // Composer jumps to the group end; for changed 1 or 3 the text is always emitted.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    // Resolves a string resource id through the Composer and passes it as the
                    // text; the trailing values after the Composer (0, 0, 131070) are the same in
                    // every resource-text case except the default one.
                    MaterialText.text(StringResources.stringResource(2131886540, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    break;
                } else {
                    // skipToGroupEnd lets the Composer keep what it recorded for this group rather
                    // than emitting the text again.
                    composer.skipToGroupEnd();
                    break;
                }
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    // Literal text instead of a resource; the value right after the Composer is 6
                    // rather than the 0 used with stringResource, a difference shared by the other
                    // literal-text cases.
                    MaterialText.text("123456", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 6, 0, 131070);
                    break;
                } else {
                    composer2.skipToGroupEnd();
                    break;
                }
            case 2:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer3.getSkipping()) {
                    MaterialText.text(StringResources.stringResource(2131887606, composer3), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer3, 0, 0, 131070);
                    break;
                } else {
                    composer3.skipToGroupEnd();
                    break;
                }
            case 3:
                Composer composer4 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer4.getSkipping()) {
                    MaterialText.text(StringResources.stringResource(2131886477, composer4), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer4, 0, 0, 131070);
                    break;
                } else {
                    composer4.skipToGroupEnd();
                    break;
                }
            case 4:
                Composer composer5 = (Composer) obj;
                // Only the skip test remains, and this block emits nothing whether or not it
                // skips, so it acts as empty content.
                if ((((Number) obj2).intValue() & 3) == 2 && composer5.getSkipping()) {
                    composer5.skipToGroupEnd();
                }
                break;
            case 5:
                Composer composer6 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer6.getSkipping()) {
                    // Cases 5 through 9 differ only in the string resource id they resolve;
                    // everything else in the call is identical.
                    MaterialText.text(StringResources.stringResource(2131886872, composer6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer6, 0, 0, 131070);
                    break;
                } else {
                    composer6.skipToGroupEnd();
                    break;
                }
            case 6:
                Composer composer7 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer7.getSkipping()) {
                    MaterialText.text(StringResources.stringResource(2131886764, composer7), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer7, 0, 0, 131070);
                    break;
                } else {
                    composer7.skipToGroupEnd();
                    break;
                }
            case 7:
                Composer composer8 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer8.getSkipping()) {
                    MaterialText.text(StringResources.stringResource(2131886843, composer8), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer8, 0, 0, 131070);
                    break;
                } else {
                    composer8.skipToGroupEnd();
                    break;
                }
            case 8:
                Composer composer9 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer9.getSkipping()) {
                    MaterialText.text(StringResources.stringResource(2131886847, composer9), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer9, 0, 0, 131070);
                    break;
                } else {
                    composer9.skipToGroupEnd();
                    break;
                }
            case 9:
                Composer composer10 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer10.getSkipping()) {
                    MaterialText.text(StringResources.stringResource(2131886841, composer10), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer10, 0, 0, 131070);
                    break;
                } else {
                    composer10.skipToGroupEnd();
                    break;
                }
            case 10:
                Composer composer11 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer11.getSkipping()) {
                    // Icon case using the vector from ActionIcon.get() with a resolved resource
                    // string as its second argument; every icon call in this class passes 0 and 12
                    // after the Composer.
                    IconHelper.icon(ActionIcon.get(), StringResources.stringResource(2131886565, composer11), null, 0L, composer11, 0, 12);
                    break;
                } else {
                    composer11.skipToGroupEnd();
                    break;
                }
            case 11:
                Composer composer12 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer12.getSkipping()) {
                    // Lazy static cache: a null DeleteOutlineIcon.cached means the vector has not
                    // been built, so the first render builds and stores it. Nothing here clears
                    // the field, so once set it is reused for every later render.
                    ImageVector icon = DeleteOutlineIcon.cached;
                    if (icon == null) {
                        // A 24 by 24 vector named Filled.DeleteOutline; the boolean before 96 is
                        // false here and true in the Undo and Redo builders.
                        VectorBuilder builder = new VectorBuilder("Filled.DeleteOutline", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int fillType = VectorDefaults.defaultFillType;
                        m0.SolidColor fill = new m0.SolidColor(m0.Colors.black);
                        PathBuilder path = B0.HashCombiner.startPath(6.0f, 19.0f);
                        // Body outline: the relative curve and horizontal steps trace the rounded
                        // bottom edge, then lines run up to y 7 and across, and a 12-unit vertical
                        // step brings it back down to y 19 before closing.
                        path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
                        path.horizontalLineToRelative(8.0f);
                        path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                        path.lineTo(18.0f, 7.0f);
                        path.lineTo(6.0f, 7.0f);
                        path.verticalLineToRelative(12.0f);
                        path.close();
                        // Inner cut-out from 8,9 across 8 units to 16,9 and down 10 units to
                        // 16,19; lineSegments then receives 8,19 and 8,9 as its points.
                        path.moveTo(8.0f, 9.0f);
                        path.horizontalLineToRelative(8.0f);
                        path.verticalLineToRelative(10.0f);
                        B0.HashCombiner.lineSegments(path, 8.0f, 19.0f, 8.0f, 9.0f);
                        // Lid: from 15.5,4 the relative steps reach 14.5,3, then 9.5,3, then
                        // 8.5,4, before running to 5,4, down to 5,6, across to 19,6 and back to
                        // 19,4.
                        path.moveTo(15.5f, 4.0f);
                        path.lineToRelative(-1.0f, -1.0f);
                        path.horizontalLineToRelative(-5.0f);
                        path.lineToRelative(-1.0f, 1.0f);
                        path.lineTo(5.0f, 4.0f);
                        path.verticalLineToRelative(2.0f);
                        path.horizontalLineToRelative(14.0f);
                        path.lineTo(19.0f, 4.0f);
                        path.close();
                        // The black SolidColor fill and the collected path nodes are added as one
                        // path; the remaining arguments are the same in all three builders here.
                        VectorBuilder.addPath(builder, path.nodes, 0, fill, null, 1.0f, 0, 2, 1.0f);
                        icon = builder.build();
                        // Assigned only after build() returns, so if building fails the field
                        // stays null and the next render tries again.
                        DeleteOutlineIcon.cached = icon;
                    }
                    // Shares string resource 2131886570 with the DeleteIcon case 20, so changing
                    // that resource affects both icons.
                    IconHelper.icon(icon, StringResources.stringResource(2131886570, composer12), null, 0L, composer12, 0, 12);
                    break;
                } else {
                    composer12.skipToGroupEnd();
                    break;
                }
            case 12:
                Composer composer13 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer13.getSkipping()) {
                    // The literal 16:9 and 9:16 labels in this case and the next pass 6 after the
                    // Composer, like the literal text in case 1.
                    MaterialText.text("16:9", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer13, 6, 0, 131070);
                    break;
                } else {
                    composer13.skipToGroupEnd();
                    break;
                }
            case 13:
                Composer composer14 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer14.getSkipping()) {
                    MaterialText.text("9:16", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer14, 6, 0, 131070);
                    break;
                } else {
                    composer14.skipToGroupEnd();
                    break;
                }
            case 14:
                Composer composer15 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer15.getSkipping()) {
                    // Cases 14, 15, 16, 18, 19, 21 to 24 and 26 to 28 repeat the same
                    // resource-text form with their own ids, so editing one label means finding
                    // the case that holds its id.
                    MaterialText.text(StringResources.stringResource(2131886856, composer15), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer15, 0, 0, 131070);
                    break;
                } else {
                    composer15.skipToGroupEnd();
                    break;
                }
            case 15:
                Composer composer16 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer16.getSkipping()) {
                    MaterialText.text(StringResources.stringResource(2131886936, composer16), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer16, 0, 0, 131070);
                    break;
                } else {
                    composer16.skipToGroupEnd();
                    break;
                }
            case 16:
                Composer composer17 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer17.getSkipping()) {
                    MaterialText.text(StringResources.stringResource(2131886933, composer17), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer17, 0, 0, 131070);
                    break;
                } else {
                    composer17.skipToGroupEnd();
                    break;
                }
            case 17:
                Composer composer18 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer18.getSkipping()) {
                    // Same lazy-cache pattern as case 11, using UndoIcon.cached.
                    ImageVector icon2 = UndoIcon.cached;
                    if (icon2 == null) {
                        VectorBuilder builder2 = new VectorBuilder("AutoMirrored.Filled.Undo", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96);
                        int fillType2 = VectorDefaults.defaultFillType;
                        m0.SolidColor fill2 = new m0.SolidColor(m0.Colors.black);
                        // The undo arrow is one closed path: a curve, a line to 2,7, 9-unit
                        // vertical and horizontal runs to 2,16 and 11,16, then curves whose last
                        // curveTo ends at 12.5,8, the same point passed to startPath.
                        PathBuilder path2 = B0.HashCombiner.startPath(12.5f, 8.0f);
                        path2.curveToRelative(-2.65f, 0.0f, -5.05f, 0.99f, -6.9f, 2.6f);
                        path2.lineTo(2.0f, 7.0f);
                        path2.verticalLineToRelative(9.0f);
                        path2.horizontalLineToRelative(9.0f);
                        path2.lineToRelative(-3.62f, -3.62f);
                        // After the -3.62,-3.62 step from 11,16 to 7.38,12.38, the two relative
                        // curves reach 12.5,10.5 and then 20.1,16, and the 2.37,-0.78 step ends at
                        // 22.47,15.22 before the closing curve.
                        path2.curveToRelative(1.39f, -1.16f, 3.16f, -1.88f, 5.12f, -1.88f);
                        path2.curveToRelative(3.54f, 0.0f, 6.55f, 2.31f, 7.6f, 5.5f);
                        path2.lineToRelative(2.37f, -0.78f);
                        path2.curveTo(21.08f, 11.03f, 17.15f, 8.0f, 12.5f, 8.0f);
                        path2.close();
                        VectorBuilder.addPath(builder2, path2.nodes, 0, fill2, null, 1.0f, 0, 2, 1.0f);
                        icon2 = builder2.build();
                        UndoIcon.cached = icon2;
                    }
                    IconHelper.icon(icon2, StringResources.stringResource(2131886928, composer18), null, 0L, composer18, 0, 12);
                    break;
                } else {
                    composer18.skipToGroupEnd();
                    break;
                }
            case 18:
                Composer composer19 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer19.getSkipping()) {
                    MaterialText.text(StringResources.stringResource(2131886939, composer19), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer19, 0, 0, 131070);
                    break;
                } else {
                    composer19.skipToGroupEnd();
                    break;
                }
            case 19:
                Composer composer20 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer20.getSkipping()) {
                    MaterialText.text(StringResources.stringResource(2131886891, composer20), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer20, 0, 0, 131070);
                    break;
                } else {
                    composer20.skipToGroupEnd();
                    break;
                }
            case 20:
                Composer composer21 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer21.getSkipping()) {
                    // Prebuilt delete vector from DeleteIcon.get(), unlike case 11, which builds
                    // and caches its outline variant inline.
                    IconHelper.icon(DeleteIcon.get(), StringResources.stringResource(2131886570, composer21), null, 0L, composer21, 0, 12);
                    break;
                } else {
                    composer21.skipToGroupEnd();
                    break;
                }
            case 21:
                Composer composer22 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer22.getSkipping()) {
                    MaterialText.text(StringResources.stringResource(2131890148, composer22), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer22, 0, 0, 131070);
                    break;
                } else {
                    composer22.skipToGroupEnd();
                    break;
                }
            case 22:
                Composer composer23 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer23.getSkipping()) {
                    MaterialText.text(StringResources.stringResource(2131886902, composer23), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer23, 0, 0, 131070);
                    break;
                } else {
                    composer23.skipToGroupEnd();
                    break;
                }
            case 23:
                Composer composer24 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer24.getSkipping()) {
                    MaterialText.text(StringResources.stringResource(2131886903, composer24), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer24, 0, 0, 131070);
                    break;
                } else {
                    composer24.skipToGroupEnd();
                    break;
                }
            case 24:
                Composer composer25 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer25.getSkipping()) {
                    MaterialText.text(StringResources.stringResource(2131886908, composer25), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer25, 0, 0, 131070);
                    break;
                } else {
                    composer25.skipToGroupEnd();
                    break;
                }
            case 25:
                Composer composer26 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer26.getSkipping()) {
                    // Same lazy-cache pattern as case 11, using RedoIcon.cached.
                    ImageVector icon3 = RedoIcon.cached;
                    if (icon3 == null) {
                        VectorBuilder builder3 = new VectorBuilder("AutoMirrored.Filled.Redo", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96);
                        int fillType3 = VectorDefaults.defaultFillType;
                        m0.SolidColor fill3 = new m0.SolidColor(m0.Colors.black);
                        // The redo arrow opens with an absolute curveTo ending at 11.5,8, and
                        // later runs to 13,16, 9 units right to 22,16, and up to y 7 before
                        // closing.
                        PathBuilder path3 = B0.HashCombiner.startPath(18.4f, 10.6f);
                        path3.curveTo(16.55f, 8.99f, 14.15f, 8.0f, 11.5f, 8.0f);
                        // The relative curve goes from 11.5,8 to 1.54,15.22; after the line to
                        // 3.9,16, the next curves climb to 11.5,10.5 and then 16.62,12.38 before
                        // the line to 13,16.
                        path3.curveToRelative(-4.65f, 0.0f, -8.58f, 3.03f, -9.96f, 7.22f);
                        path3.lineTo(3.9f, 16.0f);
                        path3.curveToRelative(1.05f, -3.19f, 4.05f, -5.5f, 7.6f, -5.5f);
                        path3.curveToRelative(1.95f, 0.0f, 3.73f, 0.72f, 5.12f, 1.88f);
                        path3.lineTo(13.0f, 16.0f);
                        path3.horizontalLineToRelative(9.0f);
                        path3.verticalLineTo(7.0f);
                        path3.lineToRelative(-3.6f, 3.6f);
                        path3.close();
                        VectorBuilder.addPath(builder3, path3.nodes, 0, fill3, null, 1.0f, 0, 2, 1.0f);
                        icon3 = builder3.build();
                        RedoIcon.cached = icon3;
                    }
                    IconHelper.icon(icon3, StringResources.stringResource(2131886881, composer26), null, 0L, composer26, 0, 12);
                    break;
                } else {
                    composer26.skipToGroupEnd();
                    break;
                }
            case 26:
                Composer composer27 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer27.getSkipping()) {
                    MaterialText.text(StringResources.stringResource(2131886853, composer27), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer27, 0, 0, 131070);
                    break;
                } else {
                    composer27.skipToGroupEnd();
                    break;
                }
            case 27:
                Composer composer28 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer28.getSkipping()) {
                    MaterialText.text(StringResources.stringResource(2131886852, composer28), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer28, 0, 0, 131070);
                    break;
                } else {
                    composer28.skipToGroupEnd();
                    break;
                }
            case 28:
                Composer composer29 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer29.getSkipping()) {
                    MaterialText.text(StringResources.stringResource(2131886765, composer29), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer29, 0, 0, 131070);
                    break;
                } else {
                    composer29.skipToGroupEnd();
                    break;
                }
            default:
                Composer composer30 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer30.getSkipping()) {
                    // The default branch serves index 29 and any unlisted index. Unlike the other
                    // text cases, it passes 1 where they pass 0, and 0, 3072, 122878 after the
                    // Composer instead of 0, 0, 131070.
                    MaterialText.text(StringResources.stringResource(2131890694, composer30), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer30, 0, 3072, 122878);
                    break;
                } else {
                    composer30.skipToGroupEnd();
                    break;
                }
        }
        // Every path, whether it emits or skips, returns Unit.
        return Unit.INSTANCE;
    }
}
