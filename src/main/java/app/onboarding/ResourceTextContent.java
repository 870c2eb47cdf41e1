/*
 * Text content lambda for seven shared singletons, PRIMARY to SEPTENARY with variants 0 to 6, each
 * drawing one fixed string resource through f3_2.b. These singletons are the text-based content
 * given to c0.b_2 values in IconStyles, MenuStyles and TextStyles. Variants 1 and 5 and the
 * default branch also pass O0.y_2.E with a matching pair of int flags, while the rest pass null
 * and plain flags.
 */
package app.onboarding;

import S.f3_2;

import app.capture.ui2.StringResources;

public final class ResourceTextContent implements kotlin.jvm.functions.Function2 {
    /**
     * Instances hold no state apart from variant, so one shared instance per variant is enough;
     * variant 6 and any value outside 0 to 5 use the default branch.
     */
    public static final ResourceTextContent PRIMARY = new ResourceTextContent(0);
    public static final ResourceTextContent SECONDARY = new ResourceTextContent(1);
    public static final ResourceTextContent TERTIARY = new ResourceTextContent(2);
    public static final ResourceTextContent QUATERNARY = new ResourceTextContent(3);
    public static final ResourceTextContent QUINARY = new ResourceTextContent(4);
    public static final ResourceTextContent SENARY = new ResourceTextContent(5);
    public static final ResourceTextContent SEPTENARY = new ResourceTextContent(6);
    public final int variant;

    /**
     * The public constructor accepts any int; values without a case, such as 7 or -1, draw the
     * same string as SEPTENARY.
     */
    public ResourceTextContent(int i) {
        this.variant = i;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Object result;
        U.o_2 composer = (U.o_2) composerArg;

        // Each variant shows one string resource as text; skipped when the composer allows it
        switch (this.variant) {
            case 0 -> {
                // The test is the negation of the skip case: it draws when changedArg & 11 is not
                // 2 or when E() is false. changedArg 0 or 3 always draws; for 2 or 6 it calls
                // composer.S() instead when E() returns true.
                if ((((Number) changedArg).intValue() & 11) != 2 || !composer.E()) {
                    // getString receives composer as well as the resource id, and its result is
                    // the first argument; every other styling slot is null or zero.
                    f3_2.b(
                            StringResources.getString(2131887427, composer),
                            null, 0L, 0L, null, null,
                            null, 0L,
                            null, null, 0L, 0, false, 0, 0,
                            null, null,
                            composer, 0, 0, 131070
                    );
                    result = kotlin.Unit.INSTANCE;
                } else {
                    // Both branches return Unit, so the result does not reveal whether text was
                    // drawn.
                    composer.S();
                    result = kotlin.Unit.INSTANCE;
                }
                return result;
            }
            case 1 -> {
                if ((((Number) changedArg).intValue() & 11) != 2 || !composer.E()) {
                    // Unlike variant 0, this passes O0.y_2.E in the sixth slot together with
                    // 196608 and 131038 instead of 0 and 131070; these three values change
                    // together in every variant that uses them.
                    f3_2.b(
                            StringResources.getString(2131887428, composer),
                            null, 0L, 0L, null, O0.y_2.E,
                            null, 0L,
                            null, null, 0L, 0, false, 0, 0,
                            null, null,
                            composer, 196608, 0, 131038
                    );
                    result = kotlin.Unit.INSTANCE;
                } else {
                    composer.S();
                    result = kotlin.Unit.INSTANCE;
                }
                return result;
            }
            case 2 -> {
                if ((((Number) changedArg).intValue() & 11) != 2 || !composer.E()) {
                    // Variants 2 and 3 match variant 0 apart from the resource id.
                    f3_2.b(
                            StringResources.getString(2131887251, composer),
                            null, 0L, 0L, null, null,
                            null, 0L,
                            null, null, 0L, 0, false, 0, 0,
                            null, null,
                            composer, 0, 0, 131070
                    );
                    result = kotlin.Unit.INSTANCE;
                } else {
                    composer.S();
                    result = kotlin.Unit.INSTANCE;
                }
                return result;
            }
            case 3 -> {
                if ((((Number) changedArg).intValue() & 11) != 2 || !composer.E()) {
                    f3_2.b(
                            StringResources.getString(2131887250, composer),
                            null, 0L, 0L, null, null,
                            null, 0L,
                            null, null, 0L, 0, false, 0, 0,
                            null, null,
                            composer, 0, 0, 131070
                    );
                    result = kotlin.Unit.INSTANCE;
                } else {
                    composer.S();
                    result = kotlin.Unit.INSTANCE;
                }
                return result;
            }
            case 4 -> {
                if ((((Number) changedArg).intValue() & 11) != 2 || !composer.E()) {
                    // Variant 4 also uses the plain form, as variant 0 does.
                    f3_2.b(
                            StringResources.getString(2131888187, composer),
                            null, 0L, 0L, null, null,
                            null, 0L,
                            null, null, 0L, 0, false, 0, 0,
                            null, null,
                            composer, 0, 0, 131070
                    );
                    result = kotlin.Unit.INSTANCE;
                } else {
                    composer.S();
                    result = kotlin.Unit.INSTANCE;
                }
                return result;
            }
            case 5 -> {
                if ((((Number) changedArg).intValue() & 11) != 2 || !composer.E()) {
                    // Variant 5 uses the O0.y_2.E form shown in variant 1.
                    f3_2.b(
                            StringResources.getString(2131888208, composer),
                            null, 0L, 0L, null, O0.y_2.E,
                            null, 0L,
                            null, null, 0L, 0, false, 0, 0,
                            null, null,
                            composer, 196608, 0, 131038
                    );
                    result = kotlin.Unit.INSTANCE;
                } else {
                    composer.S();
                    result = kotlin.Unit.INSTANCE;
                }
                return result;
            }
            default -> {
                // The default branch also uses that form; it serves SEPTENARY and any unmatched
                // variant.
                if ((((Number) changedArg).intValue() & 11) != 2 || !composer.E()) {
                    f3_2.b(
                            StringResources.getString(2131888192, composer),
                            null, 0L, 0L, null, O0.y_2.E,
                            null, 0L,
                            null, null, 0L, 0, false, 0, 0,
                            null, null,
                            composer, 196608, 0, 131038
                    );
                    result = kotlin.Unit.INSTANCE;
                } else {
                    composer.S();
                    result = kotlin.Unit.INSTANCE;
                }
                return result;
            }
        }
    }
}
