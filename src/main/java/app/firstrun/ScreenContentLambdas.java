/*
 * Draws small pieces of screen content through a single two-argument callback type. Each call
 * takes a composer and an int change mask and, depending on the instance's index, emits a
 * string-resource label, an icon, a divider row, or nothing. Thirty shared instances differ only
 * in that index, and invoke switches on it to pick the branch. ContentSlots reads INSTANCE_0
 * through INSTANCE_23 while building its slots, which makes this class initialize first. The
 * picture-in-picture and screen-share icons are built on their first render and kept in static
 * fields on PipAltIcon and ScreenShareIcon for later renders to reuse.
 */
package app.firstrun;

import app.android.AudioIcon;
import app.android.FolderIcon;
import app.android.PictureIcon;
import app.android.VideoIcon;
import app.appearance.ColorDefaults;
import app.preset.VectorBuilder;
import app.preset.VectorDefaults;
import app.preset.VectorImage;
import app.ui.HelpIcon;
import app.ui.PairingMode;
import app.ui.PipAltIcon;
import app.ui.ScreenShareIcon;
import app.ui.ShareIcon;
import app.ui.ShellAccessIcon;
import app.ui.StringResources;
import app.ui.brush.BrushDefaults;
import app.ui.brush.SolidBrush;
import app.ui.divider.DividerRowPolicy;
import app.ui.material.IconHelper;
import app.ui.material.MaterialText;
import app.ui.modifier.ModifierCompanion;
import app.ui.path.PathSteps;
import app.ui.shape.CornerShapes;

/**
 * Implements kotlin's Function2 so that an instance can go wherever a two-argument callback is
 * expected. One class serves every variant, and the behaviour is chosen by the index field rather
 * than by subclasses.
 */
public final class ScreenContentLambdas implements kotlin.jvm.functions.Function2 {
    /**
     * Shared singletons for indexes 0 to 29, where INSTANCE_n carries index n. Because an instance
     * holds nothing but its final index, any number of slots can share the same instance.
     */
    public static final ScreenContentLambdas INSTANCE_0 = new ScreenContentLambdas(0);
    public static final ScreenContentLambdas INSTANCE_1 = new ScreenContentLambdas(1);
    public static final ScreenContentLambdas INSTANCE_2 = new ScreenContentLambdas(2);
    public static final ScreenContentLambdas INSTANCE_3 = new ScreenContentLambdas(3);
    public static final ScreenContentLambdas INSTANCE_4 = new ScreenContentLambdas(4);
    public static final ScreenContentLambdas INSTANCE_5 = new ScreenContentLambdas(5);
    public static final ScreenContentLambdas INSTANCE_6 = new ScreenContentLambdas(6);
    public static final ScreenContentLambdas INSTANCE_7 = new ScreenContentLambdas(7);
    public static final ScreenContentLambdas INSTANCE_8 = new ScreenContentLambdas(8);
    public static final ScreenContentLambdas INSTANCE_9 = new ScreenContentLambdas(9);
    public static final ScreenContentLambdas INSTANCE_10 = new ScreenContentLambdas(10);
    public static final ScreenContentLambdas INSTANCE_11 = new ScreenContentLambdas(11);
    public static final ScreenContentLambdas INSTANCE_12 = new ScreenContentLambdas(12);
    public static final ScreenContentLambdas INSTANCE_13 = new ScreenContentLambdas(13);
    public static final ScreenContentLambdas INSTANCE_14 = new ScreenContentLambdas(14);
    public static final ScreenContentLambdas INSTANCE_15 = new ScreenContentLambdas(15);
    public static final ScreenContentLambdas INSTANCE_16 = new ScreenContentLambdas(16);
    public static final ScreenContentLambdas INSTANCE_17 = new ScreenContentLambdas(17);
    public static final ScreenContentLambdas INSTANCE_18 = new ScreenContentLambdas(18);
    public static final ScreenContentLambdas INSTANCE_19 = new ScreenContentLambdas(19);
    public static final ScreenContentLambdas INSTANCE_20 = new ScreenContentLambdas(20);
    public static final ScreenContentLambdas INSTANCE_21 = new ScreenContentLambdas(21);
    public static final ScreenContentLambdas INSTANCE_22 = new ScreenContentLambdas(22);
    public static final ScreenContentLambdas INSTANCE_23 = new ScreenContentLambdas(23);
    public static final ScreenContentLambdas INSTANCE_24 = new ScreenContentLambdas(24);
    public static final ScreenContentLambdas INSTANCE_25 = new ScreenContentLambdas(25);
    public static final ScreenContentLambdas INSTANCE_26 = new ScreenContentLambdas(26);
    public static final ScreenContentLambdas INSTANCE_27 = new ScreenContentLambdas(27);
    public static final ScreenContentLambdas INSTANCE_28 = new ScreenContentLambdas(28);
    public static final ScreenContentLambdas INSTANCE_29 = new ScreenContentLambdas(29);

    /**
     * Picks the switch branch in invoke. It is set once in the constructor and never changed, so
     * each instance always takes the same branch.
     */
    public final int index;

    /**
     * Public, so any int is accepted. An index outside 0 to 28, negative values included, lands in
     * the default branch, just as INSTANCE_29 does.
     */
    public ScreenContentLambdas(int index) {
        this.index = index;
    }

    /**
     * obj must be a U.o_2 and obj2 a Number, or the casts throw ClassCastException; a null obj2
     * throws NullPointerException at intValue(). Every branch returns Unit.INSTANCE, so the result
     * carries no information and the call is made for what it draws.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // One shared Unit value is returned by every branch; creating it per branch would change
        // nothing.
        final kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // Each case skips its content when the composer reports that nothing changed.
        switch (index) {
            // Every case begins with the same test on the low two bits of the mask. With changed =
            // 6, 6 & 3 = 2, so the outcome depends on composer.E(). With changed = 7 or 0, the
            // bits are 3 or 0, so the content is drawn without consulting E(). composer.T()
            // replaces the drawing only when both conditions hold.
            case 0: {
                final U.o_2 composer = (U.o_2) obj;
                // The mask arrives boxed as a Number and is unboxed with intValue(), so an Integer
                // or any other Number subclass works.
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // Unlike every other label case, case 0 passes O0.t.w as the sixth argument.
                    // It also passes 196608 and 131038 as the trailing ints instead of 0 and
                    // 131070, so those values change together with that argument.
                    MaterialText.text(StringResources.stringResource(2131889397, composer), null, 0L, 0L, null, O0.t.w, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038);
                }
                return unit;
            }
            case 1: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // Cases 1, 3, 5, 7, 9, 12, 14, 16, 18, 20, 22 to 27 and the default case all
                    // make this same call. Only the resource id differs, and every other argument
                    // keeps its null or zero default.
                    MaterialText.text(StringResources.stringResource(2131889396, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 2: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // Case 2 is the only icon drawn with a content description, which it reads
                    // from a string resource. Where the other icon calls pass null and 48, it
                    // passes that string and 0.
                    IconHelper.icon(ShellAccessIcon.get(), StringResources.stringResource(2131886565, composer), null, 0L, composer, 0, 12);
                }
                return unit;
            }
            case 3: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // Cases 3 and 14 request the same resource id, so INSTANCE_3 and INSTANCE_14
                    // draw identical text.
                    MaterialText.text(StringResources.stringResource(2131889135, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 4: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // Icon cases 4, 6, 8, 10, 13, 19 and 21 take their image from the holder
                    // class's get() and draw it without a description.
                    IconHelper.icon(PictureIcon.get(), null, null, 0L, composer, 48, 12);
                }
                return unit;
            }
            case 5: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    MaterialText.text(StringResources.stringResource(2131889883, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 6: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // Same call shape as case 4; only the holder class that supplies the image
                    // changes.
                    IconHelper.icon(VideoIcon.get(), null, null, 0L, composer, 48, 12);
                }
                return unit;
            }
            case 7: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    MaterialText.text(StringResources.stringResource(2131890714, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 8: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    IconHelper.icon(AudioIcon.get(), null, null, 0L, composer, 48, 12);
                }
                return unit;
            }
            case 9: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // Case 9 is the label that slotAA places just before the pairing-mode icon of
                    // case 10.
                    MaterialText.text(StringResources.stringResource(2131888608, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 10: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // Takes its image from PairingMode.get(), which is imported from app.ui like
                    // the help and share holders.
                    IconHelper.icon(PairingMode.get(), null, null, 0L, composer, 48, 12);
                }
                return unit;
            }
            case 11: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // The divider's modifier is built from the inside out. The companion modifier
                    // goes with 8 through layout.d_2.m, and that result goes with the separator
                    // color and the rounded corner shape through foundation.a_2.b.
                    // DividerRowPolicy.render then receives the finished modifier and 0.
                    DividerRowPolicy.render(androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.d_2.m(ModifierCompanion.INSTANCE, 8), ColorDefaults.SEPARATOR_COLOR, CornerShapes.ROUNDED), composer, 0);
                }
                return unit;
            }
            case 12: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    MaterialText.text(StringResources.stringResource(2131889643, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 13: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // Same descriptionless icon call as the other get()-based cases, with
                    // FolderIcon as the source.
                    IconHelper.icon(FolderIcon.get(), null, null, 0L, composer, 48, 12);
                }
                return unit;
            }
            case 14: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    MaterialText.text(StringResources.stringResource(2131889135, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 15: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // Build the icon once and cache it.
                    VectorImage icon = PipAltIcon.cachedIcon;
                    // The null test is the only guard. The first render that finds
                    // PipAltIcon.cachedIcon empty builds and stores the image, and every later
                    // render goes straight to drawing the stored one.
                    if (icon == null) {
                        // Gets the icon name, four 24.0F dimensions, 0L, 0 and false. Case 17
                        // passes true in the boolean slot, which matches the AutoMirrored prefix
                        // in its name.
                        VectorBuilder builder = new VectorBuilder("Filled.PictureInPictureAlt", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0,
                                false, 96);
                        int fillType = VectorDefaults.DEFAULT_FILL_TYPE;
                        // The solid brush made from the default color is the only paint given to
                        // addPath below.
                        SolidBrush fill = new SolidBrush(BrushDefaults.DEFAULT_COLOR);
                        // All the following calls go in sequence to this one builder. Its g field
                        // is read only after they finish, when addPath receives it.
                        U.h0_2 path = new U.h0_2(3);
                        path.r(19.0F, 11.0F);
                        path.o(-8.0F);
                        path.y(6.0F);
                        path.o(8.0F);
                        path.y(-6.0F);
                        path.j();
                        path.r(23.0F, 19.0F);
                        path.p(23.0F, 4.98F);
                        path.k(23.0F, 3.88F, 22.1F, 3.0F, 21.0F, 3.0F);
                        path.p(3.0F, 3.0F);
                        path.l(-1.1F, 0.0F, -2.0F, 0.88F, -2.0F, 1.98F);
                        path.p(1.0F, 19.0F);
                        path.l(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
                        path.o(18.0F);
                        path.l(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                        PathSteps.addSegments(path, 21.0F, 19.02F, 3.0F, 19.02F);
                        path.p(3.0F, 4.97F);
                        path.o(18.0F);
                        path.y(14.05F);
                        path.j();
                        // Adds the finished path once, with the solid brush as fill, null in the
                        // following slot, and 1.0F in both float slots.
                        VectorBuilder.addPath(builder, path.g, 0, fill, null, 1.0F, 0, 2, 1.0F);
                        icon = builder.build();
                        // The field is written only after build() returns, so it changes from null
                        // to a finished image. Later renders of INSTANCE_15 find it and skip the
                        // whole build block.
                        PipAltIcon.cachedIcon = icon;
                    }
                    // Drawn without a description, the same way as the get()-based icons.
                    IconHelper.icon(icon, null, null, 0L, composer, 48, 12);
                }
                return unit;
            }
            case 16: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    MaterialText.text(StringResources.stringResource(2131886477, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 17: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // Build the icon once and cache it.
                    VectorImage icon = ScreenShareIcon.cachedIcon;
                    // Uses the same build-once pattern as case 15, but keyed on
                    // ScreenShareIcon.cachedIcon, so each of the two icons is built and cached on
                    // its own.
                    if (icon == null) {
                        VectorBuilder builder = new VectorBuilder("AutoMirrored.Filled.ScreenShare", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0,
                                true, 96);
                        int fillType = VectorDefaults.DEFAULT_FILL_TYPE;
                        SolidBrush fill = new SolidBrush(BrushDefaults.DEFAULT_COLOR);
                        // Unlike case 15, the path builder comes from PathSteps.startAt(20.0F,
                        // 18.0F) rather than from new U.h0_2(3).
                        U.h0_2 path = PathSteps.startAt(20.0F, 18.0F);
                        path.l(1.1F, 0.0F, 1.99F, -0.9F, 1.99F, -2.0F);
                        path.p(22.0F, 6.0F);
                        path.l(0.0F, -1.11F, -0.9F, -2.0F, -2.0F, -2.0F);
                        path.p(4.0F, 4.0F);
                        path.l(-1.11F, 0.0F, -2.0F, 0.89F, -2.0F, 2.0F);
                        path.y(10.0F);
                        path.l(0.0F, 1.1F, 0.89F, 2.0F, 2.0F, 2.0F);
                        path.p(0.0F, 18.0F);
                        path.y(2.0F);
                        path.o(24.0F);
                        path.y(-2.0F);
                        path.o(-4.0F);
                        path.j();
                        path.r(13.0F, 14.47F);
                        path.y(-2.19F);
                        path.l(-2.78F, 0.0F, -4.61F, 0.85F, -6.0F, 2.72F);
                        path.l(0.56F, -2.67F, 2.11F, -5.33F, 6.0F, -5.87F);
                        path.p(13.0F, 7.0F);
                        path.q(4.0F, 3.73F);
                        path.q(-4.0F, 3.74F);
                        path.j();
                        // Adds the path with the same brush and trailing arguments as the
                        // picture-in-picture icon, so both icons are painted alike.
                        VectorBuilder.addPath(builder, path.g, 0, fill, null, 1.0F, 0, 2, 1.0F);
                        icon = builder.build();
                        // Stored only after build() returns, as in case 15. Every later render of
                        // INSTANCE_17 then reuses this image.
                        ScreenShareIcon.cachedIcon = icon;
                    }
                    IconHelper.icon(icon, null, null, 0L, composer, 48, 12);
                }
                return unit;
            }
            case 18: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    MaterialText.text(StringResources.stringResource(2131886424, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 19: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // Same descriptionless icon call as case 4, with ShareIcon as the source.
                    IconHelper.icon(ShareIcon.get(), null, null, 0L, composer, 48, 12);
                }
                return unit;
            }
            case 20: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    MaterialText.text(StringResources.stringResource(2131888468, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 21: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // Help is the last icon that ContentSlots places, at slotAM.
                    IconHelper.icon(HelpIcon.get(), null, null, 0L, composer, 48, 12);
                }
                return unit;
            }
            case 22: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // Cases 22 and 23 are the labels behind slotF and slotG in ContentSlots.
                    MaterialText.text(StringResources.stringResource(2131888145, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 23: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    MaterialText.text(StringResources.stringResource(2131888144, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 24: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // Cases 24 through 27 draw labels only; none of them touch the icon caches, so
                    // their relative order in the switch has no effect on output.
                    MaterialText.text(StringResources.stringResource(2131888875, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 25: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    MaterialText.text(StringResources.stringResource(2131888874, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 26: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    MaterialText.text(StringResources.stringResource(2131888983, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 27: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    // Same plain-label call as case 26, with a different resource id.
                    MaterialText.text(StringResources.stringResource(2131888982, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
            case 28: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                // Case 28 has no drawing branch. After the shared mask test it either calls
                // composer.T() or does nothing, and then returns Unit, so INSTANCE_28 never emits
                // content.
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                }
                return unit;
            }
            // Handles INSTANCE_29 and any index outside 0 to 28, including negatives, by drawing
            // one more plain label, so an unexpected index still produces content instead of
            // failing.
            default: {
                final U.o_2 composer = (U.o_2) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.E()) {
                    composer.T();
                } else {
                    MaterialText.text(StringResources.stringResource(2131890319, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return unit;
            }
        }
    }
}
