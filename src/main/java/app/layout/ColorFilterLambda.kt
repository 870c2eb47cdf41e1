/*
 * Function whose behavior is picked by kind. Kind 0 takes a j0.c_2, builds an image and a color
 * filter that applies value with mode 5, and returns scope.a of a C1_2 holding the radius, image
 * and filter. Any other kind calls i on an H0.j_2 with an N.I_2 holding P.Cursor and value, then
 * returns Unit.
 */
package app.layout

import A.C1_2
import L.P
import android.graphics.ColorFilter
import android.graphics.PorterDuffColorFilter
import android.os.Build

internal class ColorFilterLambda(
    private val kind: Int,
    private val value: Long,
) : Function1<Any?, Any?> {
    override fun invoke(target: Any?): Any? {
        when (kind) {
            0 -> {
                val scope = target as j0.c_2
                // Half of what l0.f_2.d returns for scope.g.e(), so a result of 100f gives a
                // radius of 50f, which is used for both the image and the C1_2.
                val radius = l0.f_2.d(scope.g.e()) / 2.0f
                val image = N.Z_2.q(scope, radius)
                val color = value
                // Mode 5 is applied natively from API 29, through PorterDuff below it.
                val filter: ColorFilter = if (Build.VERSION.SDK_INT >= 29) {
                    m0.m_2.a.a(color, 5)
                } else {
                    PorterDuffColorFilter(
                        m0.D_2.v(color),
                        m0.D_2.x(5),
                    )
                }
                // The raw color and mode 5 go to m0.l together with the filter built for the
                // running API level.
                val colorFilter = m0.l(color, 5, filter)
                return scope.a(
                    C1_2(
                        radius,
                        image,
                        colorFilter,
                        2,
                    ),
                )
            }

            else -> {
                val receiver = target as H0.j_2
                receiver.i(
                    N.J_2.c,
                    N.I_2(
                        P.Cursor,
                        value,
                        2,
                        true,
                    ),
                )
                return Unit
            }
        }
    }
}
