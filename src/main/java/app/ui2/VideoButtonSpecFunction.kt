/*
 * Builds values from one enabled flag, with the branch chosen by variant. Variants 0 and 1 return
 * x.u transition values picked by comparing two integers from the scope, and variant 2 passes the
 * flag to H0 calls. The remaining variants return an UpscalerProfile copy with one setting
 * switched, leaving the input untouched, so the caller must keep the returned value.
 */
package app.ui2

import app.enhance.CleanLayer
import app.enhance.UpscalerProfile
import app.android.CoerceUtils

/**
 * Every branch applies enabled, and any variant above 6 sets showExclusionOutline.
 */
class VideoButtonSpecFunction(val enabled: Boolean, val variant: Int) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        when (variant) {
            0 -> {
                val scope = value as x.k<*>
                val transform: x.u
                // When enabled, both halves use fixed app.transition values and d is set to null.
                // Otherwise the SlideOffsetFunction arguments depend on whether scope.c() exceeds
                // scope.a() as integers, and equal values take the else branch.
                if (enabled) {
                    transform = x.u(app.transition.C_2.b, app.transition.D_2.b)
                    transform.d = null
                } else if ((scope.c() as Number).toInt() > (scope.a() as Number).toInt()) {
                    // Target state is larger than the initial state
                    transform = x.u(
                        x.x_2.c(SlideOffsetFunction(5)).a(x.x_2.a(null, 3)),
                        x.x_2.e(SlideOffsetFunction(1)).a(x.x_2.b(null, 3))
                    )
                } else {
                    transform = x.u(
                        x.x_2.c(SlideOffsetFunction(2)).a(x.x_2.a(null, 3)),
                        x.x_2.e(SlideOffsetFunction(5)).a(x.x_2.b(null, 3))
                    )
                }
                return transform
            }
            1 -> {
                val scope = value as x.k<*>
                val transform: x.u
                // Same structure as variant 0, but it uses SlideOffsetFunction arguments 5 and 3
                // when c exceeds a, and 4 and 5 otherwise.
                if (enabled) {
                    transform = x.u(app.transition.C_2.b, app.transition.D_2.b)
                    transform.d = null
                } else if ((scope.c() as Number).toInt() > (scope.a() as Number).toInt()) {
                    // Target state is larger than the initial state
                    transform = x.u(
                        x.x_2.c(SlideOffsetFunction(5)).a(x.x_2.a(null, 3)),
                        x.x_2.e(SlideOffsetFunction(3)).a(x.x_2.b(null, 3))
                    )
                } else {
                    transform = x.u(
                        x.x_2.c(SlideOffsetFunction(4)).a(x.x_2.a(null, 3)),
                        x.x_2.e(SlideOffsetFunction(5)).a(x.x_2.b(null, 3))
                    )
                }
                return transform
            }
            2 -> {
                val receiver = value as H0.j_2
                H0.q_2.A.a(receiver, enabled)
                H0.s_2.e(receiver, 3)
                return Unit
            }
            3 -> {
                val profile = value as UpscalerProfile
                return profile.copy(cleanFxaa = enabled)
            }
            4 -> {
                val current = value as UpscalerProfile
                val updated: UpscalerProfile
                // Disabling clears every clean layer. Enabling builds one layer from the raised
                // values with third argument 1.0, and a second layer at 0.65 of them with 0.6.
                if (!enabled) {
                    updated = current.copy(cleanLayers = emptyList())
                } else {
                    // Both clean values are raised to at least 0.18
                    val strength = if (current.cleanStrength < 0.18f) 0.18f else current.cleanStrength
                    val radius = if (current.cleanRadius < 0.18f) 0.18f else current.cleanRadius
                    // Example: strength 0.1 and radius 0.4 become 0.18 and 0.4, so the second
                    // layer gets 0.117 and 0.26 before CoerceUtils.clamp with bounds 0.1 and 1.0.
                    updated = current.copy(
                        cleanLayers = listOf(
                            CleanLayer(strength, radius, 1.0f),
                            CleanLayer(
                                CoerceUtils.clamp(strength * 0.65f, 0.1f, 1.0f),
                                CoerceUtils.clamp(radius * 0.65f, 0.1f, 1.0f),
                                0.6f
                            )
                        )
                    )
                }
                return updated
            }
            5 -> {
                val profile = value as UpscalerProfile
                return profile.copy(secondPassDetail = profile.secondPassDetail.copy(enabled = enabled))
            }
            6 -> {
                val profile = value as UpscalerProfile
                return profile.copy(picture = profile.picture.copy(enabled = enabled))
            }
            else -> {
                val profile = value as UpscalerProfile
                return profile.copy(showExclusionOutline = enabled)
            }
        }
    }
}
