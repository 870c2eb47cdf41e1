/*
 * Picks one of four ways to pass text to f3_2.b, chosen by variant, using the composer taken from
 * p1. Variants 0, 1 and 2 differ only in the extra arguments they supply. Any other variant value
 * takes the default branch, which treats text as an optional version string and uses a resource
 * string in its place when it is null. Every branch returns S5.p_2.a.
 */
package app.capture.ui;

import S.f3_2;
import S.g3_2;
import S.h3_2;
import app.capture.ui2.StringResources;

/**
 * Composable text content, selected by variant.
 */
public final class ComposableLambdaContent implements g6.e_2 {
    public final int variant;
    public final String text;

    /**
     * Parameters come text first and variant second, the reverse of the field order.
     */
    public ComposableLambdaContent(String text, int variant) {
        this.variant = variant;
        this.text = text;
    }

    @Override
    public final Object d(Object p1, Object p2) {
        switch (variant) {
            case 0: {
                U.o_2 composer = (U.o_2) p1;
                int __changed = ((Number) p2).intValue();
                // With p2 = 6, 6 & 0xb is 2, so if composer.E() is true only composer.S() runs and
                // f3_2.b is skipped. With p2 = 3 the mask gives 3, so f3_2.b is always reached.
                if ((__changed & 0xb) == 2 && composer.E()) {
                    composer.S();
                } else {
                    // Variant 0 alone supplies a modifier from a_2.i on g0.l.a with 10, a fixed
                    // colour constant, weight O0.y_2.C and field k of the value the composer
                    // returns for h3_2.a.
                    g0.o_2 paddedModifier = androidx.compose.foundation.layout.a_2.i(g0.l.a, 10);
                    long textColor = m0.B_2.c(4290190364L);
                    J0.z_2 textStyle = ((g3_2) composer.k(h3_2.a)).k;
                    O0.y_2 fontWeight = O0.y_2.C;
                    f3_2.b(this.text, paddedModifier, textColor, 0L, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, 197040, 0, 65496);
                }
                break;
            }

            case 1: {
                U.o_2 composer = (U.o_2) p1;
                int __changed = ((Number) p2).intValue();
                if ((__changed & 0xb) == 2 && composer.E()) {
                    composer.S();
                } else {
                    f3_2.b(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                break;
            }

            case 2: {
                U.o_2 composer = (U.o_2) p1;
                int __changed = ((Number) p2).intValue();
                if ((__changed & 0xb) == 2 && composer.E()) {
                    composer.S();
                } else {
                    // Variant 2 differs from variant 1 only in the size argument from m4.B_2.b(11)
                    // and its trailing int arguments.
                    long fontSize = m4.B_2.b(11);
                    f3_2.b(this.text, null, 0L, fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131062);
                }
                break;
            }

            default: {
                U.o_2 composer = (U.o_2) p1;
                int __changed = ((Number) p2).intValue();
                if ((__changed & 0xb) == 2 && composer.E()) {
                    composer.S();
                } else {
                    String version;
                    // Each composer.X(key) here is closed by composer.q(false) before the next
                    // step, so the calls stay paired whether or not captureVersion is null.
                    composer.X(395114422);
                    String captureVersion = this.text;
                    if (captureVersion == null) {
                        version = null;
                    } else {
                        // A non-null text becomes the single format argument of resource
                        // 2131888188.
                        version = StringResources.getFormattedString(2131888188, new Object[]{captureVersion}, composer);
                    }
                    composer.q(false);
                    composer.X(395113907);
                    // When text was null, the plain resource 2131888193 is used instead; either
                    // label goes out with weight O0.y_2.E.
                    String label = (version == null) ? StringResources.getString(2131888193, composer) : version;
                    composer.q(false);
                    f3_2.b(label, null, 0L, 0L, null, O0.y_2.E, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038);
                }
                break;
            }
        }
        return S5.p_2.a;
    }
}
