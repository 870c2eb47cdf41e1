/*
 * Builds, once at class load, the fixed catalogue of help sections exposed through topics. For
 * each of ten sections the static block first obtains an icon, reusing the one already stored on
 * that icon's holder class or tracing it with PathBuilder commands and storing it there. It then
 * wraps an array of FaqItem entries into a FaqSection that also carries a key string, an integer
 * id and that icon. Each FaqItem gets a key, three integer ids, a list of further ids, and either
 * null or a slash-prefixed string. The sections are finally gathered, in a fixed order, into one
 * list.
 */
package app.faq;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.ImageKt;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;

import kotlin.collections.CollectionsKt;

import app.ui.VectorIconBuilder;

import app.ui.AccountCircleIcon;
import app.ui.CableIcon;

import app.android.CastIcon;
import app.android.DashboardIcon;
import app.android.ErrorOutlineIcon;
import app.android.FiberManualRecordIcon;
import app.android.GraphicEqIcon;
import app.android.SystemUpdateIcon;
import app.android.WorkspacePremiumIcon;

/**
 * Declared abstract so it cannot be created with new; everything it offers is the static topics
 * field, filled by the static block below.
 */
public abstract class HelpTopics {
    // Help sections in display order; each icon is built once and cached on its holder class.
    public static final List<FaqSection> topics;

    static {
        // Reads the shared cache slot on CableIcon. If code elsewhere has already stored an icon
        // there, the tracing block is skipped and that same ImageVector instance is used for this
        // section.
        ImageVector cable = CableIcon.cachedIcon;
        if (cable == null) {
            // Every coordinate traced below lies between 0 and 24, the range of the four 24.0F
            // values passed here.
            ImageVector.Builder builder = VectorIconBuilder.newIconBuilder("Outlined.Cable", 24.0F, 24.0F, 24.0F, 24.0F, false);
            int hostId = 0; // PathFillType.NonZero
                        Brush chain = VectorIconBuilder.solidBlack();
            PathBuilder path = new PathBuilder();
            // The trace starts at the top right: from (20,5) up to (20,4), a rounded corner to
            // (19,3), left to (17,3), then another corner to (16,4). Each corner uses control
            // offsets of 0.55 against a radius of 1, the usual cubic approximation of a quarter
            // circle (0.5523 of the radius).
            path.moveTo(20.0F, 5.0F);
            path.verticalLineTo(4.0F);
            path.curveToRelative(0.0F, -0.55F, -0.45F, -1.0F, -1.0F, -1.0F);
            path.horizontalLineToRelative(-2.0F);
            path.curveToRelative(-0.55F, 0.0F, -1.0F, 0.45F, -1.0F, 1.0F);
            path.verticalLineToRelative(1.0F);
            path.horizontalLineToRelative(-1.0F);
            path.verticalLineToRelative(4.0F);
            path.curveToRelative(0.0F, 0.55F, 0.45F, 1.0F, 1.0F, 1.0F);
            path.horizontalLineToRelative(1.0F);
            path.verticalLineToRelative(7.0F);
            // Worked trace: starting at (17,17), this curve has control points (17,18.1) and
            // (16.1,19) and ends at (15,19). The reflective curve that follows mirrors (16.1,19)
            // about (15,19) to get (13.9,19) as its first control point, then ends at (13,17),
            // closing a radius-2 half circle under the right cable.
            path.curveToRelative(0.0F, 1.1F, -0.9F, 2.0F, -2.0F, 2.0F);
            path.reflectiveCurveToRelative(-2.0F, -0.9F, -2.0F, -2.0F);
            path.verticalLineTo(7.0F);
            // From (13,7) this curve rises to (9,3); 2.21 out of 4 is again the 0.55
            // quarter-circle ratio. The next call is reflectiveCurveTo, which takes absolute
            // coordinates, so it lands on (5,7) instead of offsetting from (9,3).
            path.curveToRelative(0.0F, -2.21F, -1.79F, -4.0F, -4.0F, -4.0F);
            path.reflectiveCurveTo(5.0F, 4.79F, 5.0F, 7.0F);
            path.verticalLineToRelative(7.0F);
            // horizontalLineTo is absolute: it goes from (5,14) to x = 4. The Relative variants
            // elsewhere add their argument to the current point instead.
            path.horizontalLineTo(4.0F);
            path.curveToRelative(-0.55F, 0.0F, -1.0F, 0.45F, -1.0F, 1.0F);
            path.verticalLineToRelative(4.0F);
            path.horizontalLineToRelative(1.0F);
            path.verticalLineToRelative(1.0F);
            path.curveToRelative(0.0F, 0.55F, 0.45F, 1.0F, 1.0F, 1.0F);
            path.horizontalLineToRelative(2.0F);
            path.curveToRelative(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F);
            path.verticalLineToRelative(-1.0F);
            path.horizontalLineToRelative(1.0F);
            path.verticalLineToRelative(-4.0F);
            path.curveToRelative(0.0F, -0.55F, -0.45F, -1.0F, -1.0F, -1.0F);
            // Back at x = 7 the path climbs the left cable's inner edge. The two curves after this
            // one form a radius-2 half circle that pairs with the radius-4 arc traced earlier,
            // which gives the cable a width of 2.
            path.horizontalLineTo(7.0F);
            path.verticalLineTo(7.0F);
            path.curveToRelative(0.0F, -1.1F, 0.9F, -2.0F, 2.0F, -2.0F);
            path.reflectiveCurveToRelative(2.0F, 0.9F, 2.0F, 2.0F);
            path.verticalLineToRelative(10.0F);
            path.curveToRelative(0.0F, 2.21F, 1.79F, 4.0F, 4.0F, 4.0F);
            path.reflectiveCurveToRelative(4.0F, -1.79F, 4.0F, -4.0F);
            path.verticalLineToRelative(-7.0F);
            path.horizontalLineToRelative(1.0F);
            path.curveToRelative(0.55F, 0.0F, 1.0F, -0.45F, 1.0F, -1.0F);
            path.verticalLineTo(5.0F);
            path.horizontalLineTo(20.0F);
            path.close();
            // build is the last call made on each builder, after every addFilledPath for that
            // icon. A path added to the builder after build would not be part of the returned
            // ImageVector.
            VectorIconBuilder.addFilledPath(builder, path.getNodes(), chain);
            cable = builder.build();
            // Storing the result lets later reads of CableIcon.cachedIcon, here or elsewhere, skip
            // the tracing. This section itself uses the local variable.
            CableIcon.cachedIcon = cable;
        }
        // The array size is fixed at 3 and three slots are filled. Adding an item without raising
        // the size throws ArrayIndexOutOfBoundsException during class initialization, which leaves
        // topics unusable.
        FaqItem[] cableItems = new FaqItem[3];
        // The ids are written out of numeric order, for example …387 before …390 before …388. The
        // list keeps exactly the written order, so reordering the literal changes the order the
        // item holds.
        List wiringIds = CollectionsKt.listOf(new Integer[]{2131887387, 2131887390, 2131887388, 2131887389});
        // Arguments are a key string, three integer ids, the id list built just above, and a final
        // value. That final value is null here, while items in later sections pass a
        // slash-prefixed string in the same position.
        cableItems[0] = new FaqItem("wiring", 2131887386, 2131887391, 2131887385, wiringIds, null);
        List consolesIds = CollectionsKt.listOf(new Integer[]{2131887204, 2131887202, 2131887205, 2131887203});
        cableItems[1] = new FaqItem("consoles", 2131887201, 2131887206, 2131887200, consolesIds, null);
        List loopoutIds = CollectionsKt.listOf(new Integer[]{2131887272, 2131887275, 2131887273, 2131887274});
        cableItems[2] = new FaqItem("loopout_hdcp", 2131887271, 2131887276, 2131887270, loopoutIds, null);
        // listOf over the array yields a List in array order, so slot 0 comes first within the
        // section.
        List connectItems = CollectionsKt.listOf(cableItems);
        // The icon cannot be null here: either the cache slot already held one, or the branch
        // above built one and stored it.
        FaqSection connect = new FaqSection("connect", 2131887334, cable, connectItems);
        // Same cache-or-build pattern as the first icon, this time on ErrorOutlineIcon's slot.
        ImageVector errorOutline = ErrorOutlineIcon.cachedIcon;
        if (errorOutline == null) {
            ImageVector.Builder builder = VectorIconBuilder.newIconBuilder("Outlined.ErrorOutline", 24.0F, 24.0F, 24.0F, 24.0F, false);
            int hostId = 0; // PathFillType.NonZero
                        Brush chain = VectorIconBuilder.solidBlack();
            PathBuilder path = new PathBuilder();
            // The shape starts with two 2-unit-wide rectangles, (11,15)–(13,17) and
            // (11,7)–(13,13), and then traces two circles.
            path.moveTo(11.0F, 15.0F);
            path.horizontalLineToRelative(2.0F);
            path.verticalLineToRelative(2.0F);
            path.horizontalLineToRelative(-2.0F);
            path.verticalLineToRelative(-2.0F);
            path.close();
            path.moveTo(11.0F, 7.0F);
            path.horizontalLineToRelative(2.0F);
            path.verticalLineToRelative(6.0F);
            path.horizontalLineToRelative(-2.0F);
            path.lineTo(11.0F, 7.0F);
            path.close();
            // The outer circle, of radius about 10 around (12,12), is traced top, left, bottom,
            // right. The inner one, starting from (12,20), runs bottom, left, top, right, which is
            // the opposite turning direction. Under a non-zero fill the inner disc cancels to
            // empty, and the two rectangles, wound once more, are filled again inside it.
            path.moveTo(11.99F, 2.0F);
            path.curveTo(6.47F, 2.0F, 2.0F, 6.48F, 2.0F, 12.0F);
            path.reflectiveCurveToRelative(4.47F, 10.0F, 9.99F, 10.0F);
            path.curveTo(17.52F, 22.0F, 22.0F, 17.52F, 22.0F, 12.0F);
            path.reflectiveCurveTo(17.52F, 2.0F, 11.99F, 2.0F);
            path.close();
            path.moveTo(12.0F, 20.0F);
            path.curveToRelative(-4.42F, 0.0F, -8.0F, -3.58F, -8.0F, -8.0F);
            path.reflectiveCurveToRelative(3.58F, -8.0F, 8.0F, -8.0F);
            path.reflectiveCurveToRelative(8.0F, 3.58F, 8.0F, 8.0F);
            path.reflectiveCurveToRelative(-3.58F, 8.0F, -8.0F, 8.0F);
            path.close();
            VectorIconBuilder.addFilledPath(builder, path.getNodes(), chain);
            errorOutline = builder.build();
            ErrorOutlineIcon.cachedIcon = errorOutline;
        }
        FaqItem[] deviceItems = new FaqItem[2];
        List noDeviceIds = CollectionsKt.listOf(new Integer[]{2131887288, 2131887289, 2131887287, 2131887290});
        deviceItems[0] = new FaqItem("no_device", 2131887286, 2131887291, 2131887285, noDeviceIds, null);
        List blackScreenIds = CollectionsKt.listOf(new Integer[]{2131887183, 2131887181, 2131887180, 2131887179, 2131887182});
        deviceItems[1] = new FaqItem("black_screen", 2131887178, 2131887184, 2131887177, blackScreenIds, null);
        List deviceItemList = CollectionsKt.listOf(deviceItems);
        FaqSection device = new FaqSection("device", 2131887335, errorOutline, deviceItemList);
        // Same cache-or-build pattern, on GraphicEqIcon's slot.
        ImageVector graphicEq = GraphicEqIcon.cachedIcon;
        if (graphicEq == null) {
            ImageVector.Builder builder = VectorIconBuilder.newIconBuilder("Outlined.GraphicEq", 24.0F, 24.0F, 24.0F, 24.0F, false);
            int hostId = 0; // PathFillType.NonZero
                        Brush chain = VectorIconBuilder.solidBlack();
            PathBuilder path = new PathBuilder();
            // Five closed bars, each 2 wide and centred on y = 12. They are traced middle-left,
            // centre, far-left, middle-right, far-right; read from left to right their heights are
            // 4, 12, 20, 12, 4.
            path.moveTo(7.0F, 18.0F);
            path.horizontalLineToRelative(2.0F);
            path.lineTo(9.0F, 6.0F);
            path.lineTo(7.0F, 6.0F);
            path.verticalLineToRelative(12.0F);
            path.close();
            path.moveTo(11.0F, 22.0F);
            path.horizontalLineToRelative(2.0F);
            path.lineTo(13.0F, 2.0F);
            path.horizontalLineToRelative(-2.0F);
            path.verticalLineToRelative(20.0F);
            path.close();
            path.moveTo(3.0F, 14.0F);
            path.horizontalLineToRelative(2.0F);
            path.verticalLineToRelative(-4.0F);
            path.lineTo(3.0F, 10.0F);
            path.verticalLineToRelative(4.0F);
            path.close();
            path.moveTo(15.0F, 18.0F);
            path.horizontalLineToRelative(2.0F);
            path.lineTo(17.0F, 6.0F);
            path.horizontalLineToRelative(-2.0F);
            path.verticalLineToRelative(12.0F);
            path.close();
            path.moveTo(19.0F, 10.0F);
            path.verticalLineToRelative(4.0F);
            path.horizontalLineToRelative(2.0F);
            path.verticalLineToRelative(-4.0F);
            path.horizontalLineToRelative(-2.0F);
            path.close();
            VectorIconBuilder.addFilledPath(builder, path.getNodes(), chain);
            graphicEq = builder.build();
            GraphicEqIcon.cachedIcon = graphicEq;
        }
        // Four audio items, so the array size is 4; the same size rule as the first section
        // applies.
        FaqItem[] audioItems = new FaqItem[4];
        List noAudioIds = CollectionsKt.listOf(new Integer[]{2131887280, 2131887283, 2131887281, 2131887279, 2131887282});
        audioItems[0] = new FaqItem("no_audio", 2131887278, 2131887284, 2131887277, noAudioIds, null);
        List noiseIds = CollectionsKt.listOf(new Integer[]{2131887295, 2131887296, 2131887294, 2131887297, 2131887298});
        audioItems[1] = new FaqItem("noise", 2131887293, 2131887299, 2131887292, noiseIds, null);
        List avSyncIds = CollectionsKt.listOf(new Integer[]{2131887173, 2131887172, 2131887171, 2131887174, 2131887175});
        audioItems[2] = new FaqItem("av_sync", 2131887170, 2131887176, 2131887169, avSyncIds, null);
        List echoIds = CollectionsKt.listOf(new Integer[]{2131887222, 2131887223, 2131887224, 2131887221});
        audioItems[3] = new FaqItem("echo", 2131887220, 2131887225, 2131887219, echoIds, null);
        List audioItemList = CollectionsKt.listOf(audioItems);
        FaqSection audio = new FaqSection("audio", 2131887333, graphicEq, audioItemList);
        // Unlike every other section, this icon is taken from the Compose material icons library's
        // outlined image icon instead of being traced here, and no cache slot is written for it.
        ImageVector pictureIcon = ImageKt.getImage(Icons.Outlined.INSTANCE);
        FaqItem[] pictureItems = new FaqItem[4];
        List colorIds = CollectionsKt.listOf(new Integer[]{2131887196, 2131887197, 2131887198, 2131887195});
        pictureItems[0] = new FaqItem("color", 2131887194, 2131887199, 2131887193, colorIds, null);
        List resolutionIds = CollectionsKt.listOf(new Integer[]{2131887324, 2131887325, 2131887323, 2131887327});
        pictureItems[1] = new FaqItem("resolution", 2131887322, 2131887329, 2131887321, resolutionIds, null);
        // This list has only three ids. Across the sections the lists hold one to five entries,
        // and nothing here requires a fixed count.
        List stutterIds = CollectionsKt.listOf(new Integer[]{2131887353, 2131887355, 2131887352});
        pictureItems[2] = new FaqItem("stutter", 2131887351, 2131887356, 2131887350, stutterIds, null);
        List chipIds = CollectionsKt.listOf(new Integer[]{2131887231, 2131887228, 2131887230, 2131887232, 2131887229});
        pictureItems[3] = new FaqItem("enhancement_android_chip", 2131887227, 2131887233, 2131887226, chipIds, null);
        List pictureItemList = CollectionsKt.listOf(pictureItems);
        FaqSection picture = new FaqSection("picture", 2131887340, pictureIcon, pictureItemList);
        // Same cache-or-build pattern, on FiberManualRecordIcon's slot.
        ImageVector fiberManualRecord = FiberManualRecordIcon.cachedIcon;
        if (fiberManualRecord == null) {
            ImageVector.Builder builder = VectorIconBuilder.newIconBuilder("Outlined.FiberManualRecord", 24.0F, 24.0F, 24.0F, 24.0F, false);
            int hostId = 0; // PathFillType.NonZero
                        Brush chain = VectorIconBuilder.solidBlack();
            // moveTo returns the PathBuilder, so the chained call starts the path at (12,6). From
            // there a radius-6 circle around (12,12) is traced top, right, bottom, left.
            PathBuilder path = new PathBuilder().moveTo(12.0F, 6.0F);
            path.curveToRelative(3.31F, 0.0F, 6.0F, 2.69F, 6.0F, 6.0F);
            path.reflectiveCurveToRelative(-2.69F, 6.0F, -6.0F, 6.0F);
            path.reflectiveCurveToRelative(-6.0F, -2.69F, -6.0F, -6.0F);
            path.reflectiveCurveToRelative(2.69F, -6.0F, 6.0F, -6.0F);
            // moveToRelative is measured from where the inner circle ended, (12,6), so the outer
            // radius-8 circle starts at (12,4). It runs top, left first, opposite to the inner
            // one, so the two make a ring of width 2.
            path.moveToRelative(0.0F, -2.0F);
            path.curveToRelative(-4.42F, 0.0F, -8.0F, 3.58F, -8.0F, 8.0F);
            path.reflectiveCurveToRelative(3.58F, 8.0F, 8.0F, 8.0F);
            path.reflectiveCurveToRelative(8.0F, -3.58F, 8.0F, -8.0F);
            path.reflectiveCurveToRelative(-3.58F, -8.0F, -8.0F, -8.0F);
            path.close();
            VectorIconBuilder.addFilledPath(builder, path.getNodes(), chain);
            fiberManualRecord = builder.build();
            FiberManualRecordIcon.cachedIcon = fiberManualRecord;
        }
        FaqItem[] recordingItems = new FaqItem[3];
        List recordFailedIds = CollectionsKt.listOf(new Integer[]{2131887309, 2131887308, 2131887310, 2131887311});
        recordingItems[0] = new FaqItem("record_failed", 2131887307, 2131887312, 2131887306, recordFailedIds, null);
        // A single id goes through the one-element listOf overload rather than an array.
        List fileLocationIds = CollectionsKt.listOf(2131887236);
        recordingItems[1] = new FaqItem("file_location", 2131887235, 2131887237, 2131887234, fileLocationIds, null);
        List watermarkIds = CollectionsKt.listOf(new Integer[]{2131887383, 2131887381, 2131887380, 2131887382});
        // This is the only item in its section with a non-null final argument. The same "/pro"
        // string appears on items in the director and membership sections.
        recordingItems[2] = new FaqItem("watermark", 2131887379, 2131887384, 2131887378, watermarkIds, "/pro");
        List recordingItemList = CollectionsKt.listOf(recordingItems);
        FaqSection recording = new FaqSection("recording", 2131887341, fiberManualRecord, recordingItemList);
        // Same cache-or-build pattern, on DashboardIcon's slot.
        ImageVector dashboard = DashboardIcon.cachedIcon;
        if (dashboard == null) {
            ImageVector.Builder builder = VectorIconBuilder.newIconBuilder("Outlined.Dashboard", 24.0F, 24.0F, 24.0F, 24.0F, false);
            int hostId = 0; // PathFillType.NonZero
                        Brush chain = VectorIconBuilder.solidBlack();
            PathBuilder path = new PathBuilder();
            // The four small rectangles are traced first, for example
            // (19,5)→(19,7)→(15,7)→(15,5)→(19,5). Each ends where it began without close, and the
            // next moveTo starts a new subpath. They turn clockwise on screen, while the four
            // larger rectangles traced later, such as (21,3)→(13,3)→(13,9)→(21,9), turn
            // counter-clockwise, so under a non-zero fill each small one becomes a hole in its
            // frame.
            path.moveTo(19.0F, 5.0F);
            path.verticalLineToRelative(2.0F);
            path.horizontalLineToRelative(-4.0F);
            path.lineTo(15.0F, 5.0F);
            path.horizontalLineToRelative(4.0F);
            path.moveTo(9.0F, 5.0F);
            path.verticalLineToRelative(6.0F);
            path.lineTo(5.0F, 11.0F);
            path.lineTo(5.0F, 5.0F);
            path.horizontalLineToRelative(4.0F);
            // moveToRelative adds (10,8) to the current point, (9,5), where the previous rectangle
            // ended. That gives (19,13) as the third small rectangle's corner.
            path.moveToRelative(10.0F, 8.0F);
            path.verticalLineToRelative(6.0F);
            path.horizontalLineToRelative(-4.0F);
            path.verticalLineToRelative(-6.0F);
            path.horizontalLineToRelative(4.0F);
            path.moveTo(9.0F, 17.0F);
            path.verticalLineToRelative(2.0F);
            path.lineTo(5.0F, 19.0F);
            path.verticalLineToRelative(-2.0F);
            path.horizontalLineToRelative(4.0F);
            path.moveTo(21.0F, 3.0F);
            path.horizontalLineToRelative(-8.0F);
            path.verticalLineToRelative(6.0F);
            path.horizontalLineToRelative(8.0F);
            path.lineTo(21.0F, 3.0F);
            path.close();
            path.moveTo(11.0F, 3.0F);
            path.lineTo(3.0F, 3.0F);
            path.verticalLineToRelative(10.0F);
            path.horizontalLineToRelative(8.0F);
            path.lineTo(11.0F, 3.0F);
            path.close();
            path.moveTo(21.0F, 11.0F);
            path.horizontalLineToRelative(-8.0F);
            path.verticalLineToRelative(10.0F);
            path.horizontalLineToRelative(8.0F);
            path.lineTo(21.0F, 11.0F);
            path.close();
            path.moveTo(11.0F, 15.0F);
            path.lineTo(3.0F, 15.0F);
            path.verticalLineToRelative(6.0F);
            path.horizontalLineToRelative(8.0F);
            path.verticalLineToRelative(-6.0F);
            path.close();
            VectorIconBuilder.addFilledPath(builder, path.getNodes(), chain);
            dashboard = builder.build();
            DashboardIcon.cachedIcon = dashboard;
        }
        FaqItem[] directorItems = new FaqItem[2];
        List directorBasicsIds = CollectionsKt.listOf(new Integer[]{2131887216, 2131887215, 2131887217, 2131887214});
        // Here the final argument is "/pro", while the other item in this section passes null.
        directorItems[0] = new FaqItem("director_basics", 2131887213, 2131887218, 2131887212, directorBasicsIds, "/pro");
        List directorAudioIds = CollectionsKt.listOf(new Integer[]{2131887209, 2131887210});
        directorItems[1] = new FaqItem("director_audio", 2131887208, 2131887211, 2131887207, directorAudioIds, null);
        List directorItemList = CollectionsKt.listOf(directorItems);
        FaqSection director = new FaqSection("director", 2131887336, dashboard, directorItemList);
        // Same cache-or-build pattern, on CastIcon's slot.
        ImageVector cast = CastIcon.cachedIcon;
        if (cast == null) {
            ImageVector.Builder builder = VectorIconBuilder.newIconBuilder("Outlined.Cast", 24.0F, 24.0F, 24.0F, 24.0F, false);
            int hostId = 0; // PathFillType.NonZero
                        Brush chain = VectorIconBuilder.solidBlack();
            // The chained calls start the 2-unit frame along its top edge, from (21,3) to (3,3).
            // The frame's left side only reaches down to y = 8, and its bottom edge only starts at
            // x = 14, which leaves the lower-left corner open for the arcs traced next.
            PathBuilder path = new PathBuilder().moveTo(21.0F, 3.0F).lineTo(3.0F, 3.0F);
            path.curveToRelative(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
            path.verticalLineToRelative(3.0F);
            path.horizontalLineToRelative(2.0F);
            path.lineTo(3.0F, 5.0F);
            path.horizontalLineToRelative(18.0F);
            path.verticalLineToRelative(14.0F);
            path.horizontalLineToRelative(-7.0F);
            path.verticalLineToRelative(2.0F);
            path.horizontalLineToRelative(7.0F);
            path.curveToRelative(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
            path.lineTo(23.0F, 5.0F);
            path.curveToRelative(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F);
            path.close();
            // Three shapes are anchored at (1,21): a quarter disc of radius 3, a band from radius
            // 5 to 7, and a band from radius 9 to 11. For the middle one, the curve from (1,16) to
            // (6,21) has radius 5, and the return curve from (8,21) to (1,14) has radius 7.
            path.moveTo(1.0F, 18.0F);
            path.verticalLineToRelative(3.0F);
            path.horizontalLineToRelative(3.0F);
            path.curveToRelative(0.0F, -1.66F, -1.34F, -3.0F, -3.0F, -3.0F);
            path.close();
            path.moveTo(1.0F, 14.0F);
            path.verticalLineToRelative(2.0F);
            path.curveToRelative(2.76F, 0.0F, 5.0F, 2.24F, 5.0F, 5.0F);
            path.horizontalLineToRelative(2.0F);
            path.curveToRelative(0.0F, -3.87F, -3.13F, -7.0F, -7.0F, -7.0F);
            path.close();
            path.moveTo(1.0F, 10.0F);
            path.verticalLineToRelative(2.0F);
            path.curveToRelative(4.97F, 0.0F, 9.0F, 4.03F, 9.0F, 9.0F);
            path.horizontalLineToRelative(2.0F);
            path.curveToRelative(0.0F, -6.08F, -4.93F, -11.0F, -11.0F, -11.0F);
            path.close();
            VectorIconBuilder.addFilledPath(builder, path.getNodes(), chain);
            cast = builder.build();
            CastIcon.cachedIcon = cast;
        }
        FaqItem[] linkItems = new FaqItem[3];
        List linkConnectIds = CollectionsKt.listOf(new Integer[]{2131887252, 2131887249, 2131887250, 2131887251});
        // All three items in this section pass the same "/link" final argument.
        linkItems[0] = new FaqItem("link_connect", 2131887248, 2131887253, 2131887247, linkConnectIds, "/link");
        List linkNoAudioIds = CollectionsKt.listOf(new Integer[]{2131887263, 2131887264, 2131887265, 2131887266, 2131887267});
        linkItems[1] = new FaqItem("link_no_audio", 2131887262, 2131887268, 2131887261, linkNoAudioIds, "/link");
        List linkLagIds = CollectionsKt.listOf(new Integer[]{2131887256, 2131887257, 2131887258});
        linkItems[2] = new FaqItem("link_lag", 2131887255, 2131887260, 2131887254, linkLagIds, "/link");
        List linkItemList = CollectionsKt.listOf(linkItems);
        FaqSection link = new FaqSection("link", 2131887338, cast, linkItemList);
        // Same cache-or-build pattern, on WorkspacePremiumIcon's slot.
        ImageVector workspacePremium = WorkspacePremiumIcon.cachedIcon;
        if (workspacePremium == null) {
            ImageVector.Builder builder = VectorIconBuilder.newIconBuilder("Outlined.WorkspacePremium", 24.0F, 24.0F, 24.0F, 24.0F, false);
            int hostId = 0; // PathFillType.NonZero
                        Brush chain = VectorIconBuilder.solidBlack();
            // The star in the middle is built only from straight segments, mixing absolute and
            // relative points. For example, (12,11.93) plus (2.31,1.76) gives (14.31,13.69), level
            // with the starting y of 13.69.
            PathBuilder path = new PathBuilder().moveTo(9.68F, 13.69F).lineTo(12.0F, 11.93F);
            path.lineToRelative(2.31F, 1.76F);
            path.lineToRelative(-0.88F, -2.85F);
            path.lineTo(15.75F, 9.0F);
            path.horizontalLineToRelative(-2.84F);
            path.lineTo(12.0F, 6.19F);
            path.lineTo(11.09F, 9.0F);
            path.horizontalLineTo(8.25F);
            path.lineToRelative(2.31F, 1.84F);
            path.lineTo(9.68F, 13.69F);
            path.close();
            // The badge outline is a radius-8 arc around (12,10) with ribbon tails. Left of the
            // arc it reaches (6,15.28), drops to (6,23), and notches up to (12,21) and back down
            // to (18,23). Moving up by 7.72 then returns to y = 15.28, the height where the left
            // side left the arc.
            path.moveTo(20.0F, 10.0F);
            path.curveToRelative(0.0F, -4.42F, -3.58F, -8.0F, -8.0F, -8.0F);
            path.reflectiveCurveToRelative(-8.0F, 3.58F, -8.0F, 8.0F);
            path.curveToRelative(0.0F, 2.03F, 0.76F, 3.87F, 2.0F, 5.28F);
            path.verticalLineTo(23.0F);
            path.lineToRelative(6.0F, -2.0F);
            path.lineToRelative(6.0F, 2.0F);
            path.verticalLineToRelative(-7.72F);
            path.curveTo(19.24F, 13.87F, 20.0F, 12.03F, 20.0F, 10.0F);
            path.close();
            // A radius-6 circle around (12,10) sits inside the badge outline. Under a non-zero
            // fill it is a hole only if its winding runs opposite to the outline's.
            path.moveTo(12.0F, 4.0F);
            path.curveToRelative(3.31F, 0.0F, 6.0F, 2.69F, 6.0F, 6.0F);
            path.reflectiveCurveToRelative(-2.69F, 6.0F, -6.0F, 6.0F);
            path.reflectiveCurveToRelative(-6.0F, -2.69F, -6.0F, -6.0F);
            path.reflectiveCurveTo(8.69F, 4.0F, 12.0F, 4.0F);
            path.close();
            path.moveTo(12.0F, 19.0F);
            path.lineToRelative(-4.0F, 1.02F);
            path.verticalLineToRelative(-3.1F);
            path.curveTo(9.18F, 17.6F, 10.54F, 18.0F, 12.0F, 18.0F);
            path.reflectiveCurveToRelative(2.82F, -0.4F, 4.0F, -1.08F);
            path.verticalLineToRelative(3.1F);
            path.lineTo(12.0F, 19.0F);
            path.close();
            VectorIconBuilder.addFilledPath(builder, path.getNodes(), chain);
            workspacePremium = builder.build();
            WorkspacePremiumIcon.cachedIcon = workspacePremium;
        }
        FaqItem[] membershipItems = new FaqItem[4];
        List tiersIds = CollectionsKt.listOf(new Integer[]{2131887371, 2131887368, 2131887370, 2131887367, 2131887369});
        membershipItems[0] = new FaqItem("tiers", 2131887366, 2131887372, 2131887365, tiersIds, "/pro");
        List purchaseIds = CollectionsKt.listOf(new Integer[]{2131887303, 2131887302, 2131887304});
        membershipItems[1] = new FaqItem("purchase", 2131887301, 2131887305, 2131887300, purchaseIds, "/pro");
        List syncRestoreIds = CollectionsKt.listOf(new Integer[]{2131887362, 2131887361, 2131887363, 2131887360, 2131887359});
        // This final argument differs from the others by carrying a '#'-separated suffix; it is
        // passed through unchanged like the rest.
        membershipItems[2] = new FaqItem("sync_restore", 2131887358, 2131887364, 2131887357, syncRestoreIds, "/faq#faq-answer-preview-v2-q7");
        List claimCodeIds = CollectionsKt.listOf(new Integer[]{2131887190, 2131887187, 2131887191, 2131887189, 2131887188});
        membershipItems[3] = new FaqItem("claim_code", 2131887186, 2131887192, 2131887185, claimCodeIds, "/activate");
        List membershipItemList = CollectionsKt.listOf(membershipItems);
        FaqSection membership = new FaqSection("membership", 2131887339, workspacePremium, membershipItemList);
        // Same cache-or-build pattern, on AccountCircleIcon's slot.
        ImageVector accountCircle = AccountCircleIcon.cachedIcon;
        if (accountCircle == null) {
            ImageVector.Builder builder = VectorIconBuilder.newIconBuilder("Outlined.AccountCircle", 24.0F, 24.0F, 24.0F, 24.0F, false);
            int hostId = 0; // PathFillType.NonZero
                        Brush chain = VectorIconBuilder.solidBlack();
            // The outer circle has radius 10 around (12,12), traced top, left, bottom, right
            // through absolute and reflective curves.
            PathBuilder path = new PathBuilder().moveTo(12.0F, 2.0F);
            path.curveTo(6.48F, 2.0F, 2.0F, 6.48F, 2.0F, 12.0F);
            path.reflectiveCurveToRelative(4.48F, 10.0F, 10.0F, 10.0F);
            path.reflectiveCurveToRelative(10.0F, -4.48F, 10.0F, -10.0F);
            path.reflectiveCurveTo(17.52F, 2.0F, 12.0F, 2.0F);
            path.close();
            path.moveTo(7.35F, 18.5F);
            path.curveTo(8.66F, 17.56F, 10.26F, 17.0F, 12.0F, 17.0F);
            path.reflectiveCurveToRelative(3.34F, 0.56F, 4.65F, 1.5F);
            path.curveTo(15.34F, 19.44F, 13.74F, 20.0F, 12.0F, 20.0F);
            path.reflectiveCurveTo(8.66F, 19.44F, 7.35F, 18.5F);
            path.moveTo(18.14F, 17.12F).lineTo(18.14F, 17.12F);
            path.curveTo(16.45F, 15.8F, 14.32F, 15.0F, 12.0F, 15.0F);
            path.reflectiveCurveToRelative(-4.45F, 0.8F, -6.14F, 2.12F);
            path.lineToRelative(0.0F, 0.0F);
            path.curveTo(4.7F, 15.73F, 4.0F, 13.95F, 4.0F, 12.0F);
            path.curveToRelative(0.0F, -4.42F, 3.58F, -8.0F, 8.0F, -8.0F);
            path.reflectiveCurveToRelative(8.0F, 3.58F, 8.0F, 8.0F);
            path.curveTo(20.0F, 13.95F, 19.3F, 15.73F, 18.14F, 17.12F);
            path.close();
            // The body goes in first, and the head below is added to the same builder as a second
            // path with its own brush. Both paths must be added before build.
            VectorIconBuilder.addFilledPath(builder, path.getNodes(), chain);
            Brush innerChain = VectorIconBuilder.solidBlack();
            // The head is a ring around (12,9.5). The outer circle has radius 3.5 and runs top
            // then left; the inner circle has radius 1.5 and starts at the bottom (12,11), turning
            // the other way.
            PathBuilder innerPath = new PathBuilder().moveTo(12.0F, 6.0F);
            innerPath.curveToRelative(-1.93F, 0.0F, -3.5F, 1.57F, -3.5F, 3.5F);
            innerPath.reflectiveCurveTo(10.07F, 13.0F, 12.0F, 13.0F);
            innerPath.reflectiveCurveToRelative(3.5F, -1.57F, 3.5F, -3.5F);
            innerPath.reflectiveCurveTo(13.93F, 6.0F, 12.0F, 6.0F);
            innerPath.close();
            innerPath.moveTo(12.0F, 11.0F);
            innerPath.curveToRelative(-0.83F, 0.0F, -1.5F, -0.67F, -1.5F, -1.5F);
            innerPath.reflectiveCurveTo(11.17F, 8.0F, 12.0F, 8.0F);
            innerPath.reflectiveCurveToRelative(1.5F, 0.67F, 1.5F, 1.5F);
            innerPath.reflectiveCurveTo(12.83F, 11.0F, 12.0F, 11.0F);
            innerPath.close();
            VectorIconBuilder.addFilledPath(builder, innerPath.getNodes(), innerChain);
            accountCircle = builder.build();
            AccountCircleIcon.cachedIcon = accountCircle;
        }
        List signInIds = CollectionsKt.listOf(new Integer[]{2131887346, 2131887347, 2131887344, 2131887345, 2131887348});
        // With a single item, the one-element listOf overload is used directly and no array is
        // created.
        List accountItems = CollectionsKt.listOf(new FaqItem("sign_in", 2131887343, 2131887349, 2131887342, signInIds, null));
        FaqSection account = new FaqSection("account", 2131887332, accountCircle, accountItems);
        // Same cache-or-build pattern, on SystemUpdateIcon's slot.
        ImageVector systemUpdate = SystemUpdateIcon.cachedIcon;
        if (systemUpdate == null) {
            ImageVector.Builder builder = VectorIconBuilder.newIconBuilder("Outlined.SystemUpdate", 24.0F, 24.0F, 24.0F, 24.0F, false);
            int hostId = 0; // PathFillType.NonZero
                        Brush chain = VectorIconBuilder.solidBlack();
            // The path starts at (17,1.01) rather than (17,1), so the final corner curve, whose
            // offset is (-2,-1.99) from (19,3), lands back on the start. The subpath then ends
            // without close, and the next moveTo begins the inner screen rectangle.
            PathBuilder path = new PathBuilder().moveTo(17.0F, 1.01F).lineTo(7.0F, 1.0F);
            path.curveToRelative(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
            path.verticalLineToRelative(18.0F);
            path.curveToRelative(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
            path.horizontalLineToRelative(10.0F);
            path.curveToRelative(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
            path.lineTo(19.0F, 3.0F);
            path.curveToRelative(0.0F, -1.1F, -0.9F, -1.99F, -2.0F, -1.99F);
            path.moveTo(17.0F, 19.0F).lineTo(7.0F, 19.0F);
            path.lineTo(7.0F, 5.0F);
            path.horizontalLineToRelative(10.0F);
            path.verticalLineToRelative(14.0F);
            path.close();
            // The arrow goes from (16,13) left to (13,13), up to (13,8), across to (11,8), and
            // down to (11,13). It then goes out to (8,13), on to the tip at (8+4,13+4) = (12,17),
            // and back to (16,13).
            path.moveTo(16.0F, 13.0F);
            path.horizontalLineToRelative(-3.0F);
            path.lineTo(13.0F, 8.0F);
            path.horizontalLineToRelative(-2.0F);
            path.verticalLineToRelative(5.0F);
            path.lineTo(8.0F, 13.0F);
            path.lineToRelative(4.0F, 4.0F);
            path.lineToRelative(4.0F, -4.0F);
            path.close();
            VectorIconBuilder.addFilledPath(builder, path.getNodes(), chain);
            systemUpdate = builder.build();
            SystemUpdateIcon.cachedIcon = systemUpdate;
        }
        FaqItem[] installItems = new FaqItem[3];
        List installIds = CollectionsKt.listOf(new Integer[]{2131887241, 2131887240, 2131887242});
        // All three items in this section pass "/download" as the final argument.
        installItems[0] = new FaqItem("install", 2131887239, 2131887243, 2131887238, installIds, "/download");
        List updateIds = CollectionsKt.listOf(new Integer[]{2131887375, 2131887376});
        installItems[1] = new FaqItem("update", 2131887374, 2131887377, 2131887373, updateIds, "/download");
        List requirementsIds = CollectionsKt.listOf(new Integer[]{2131887317, 2131887319, 2131887316, 2131887315, 2131887318});
        installItems[2] = new FaqItem("requirements", 2131887314, 2131887320, 2131887313, requirementsIds, "/download");
        List installItemList = CollectionsKt.listOf(installItems);
        FaqSection install = new FaqSection("install", 2131887337, systemUpdate, installItemList);
        // This line fixes the order readers get, from connect first to install last. A section
        // built above but left out of this array would never appear in topics, even though its
        // icon would still be cached.
        topics = CollectionsKt.listOf(new FaqSection[]{connect, device, audio, picture, recording, director, link, membership, account, install});
    }
}
