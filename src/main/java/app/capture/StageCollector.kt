/*
 * Maps each incoming value and forwards it to downstream, with the mapping chosen by a fixed stage
 * number. The casts to S are unchecked, so a wrong S only fails where the value is used. Stage 4
 * unwraps a result wrapper and rethrows wrapped errors, which ends collection. Stage 5 and the
 * fallback stage turn packed sizes into a SizeSpec and emit nothing for sizes they reject.
 */
package app.capture

import kotlinx.coroutines.flow.FlowCollector

internal class StageCollector<T, S>(
    private val downstream: FlowCollector<S>,
    private val stage: Int,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        when (stage) {
            0 -> {
                val p = value as app.capture3.DeviceProfile?
                downstream.emit((p?.captureCardPolicy ?: app.capture3.DeviceQuirks.findQuirks(-1, -1)) as S)
            }
            1 -> downstream.emit(((value as app.entitlement2.CommercialAccess).hasFeature(app.entitlement2.AdbControlType.WATERMARK_REMOVAL)) as S)
            // Emits true for any tier other than FREE.
            2 -> downstream.emit(((value as app.entitlement2.CommercialAccess).tier != app.entitlement2.Tier.FREE) as S)
            3 -> {
                val list = value as List<com.brariria.capturestudio.capture.FormatInfo>
                // Emits the entry with the largest pixel area, keeping the first on ties. An empty
                // list emits null.
                downstream.emit((list.maxByOrNull { it.width * it.height }) as S)
            }
            4 -> {
                // h_2 and g_2 rethrow their wrapped throwable, and F_2 throws
                // IllegalStateException; only a_2 emits.
                when (val r = value as F1.E_2<*>) {
                    is F1.a_2 -> downstream.emit(r.a as S)
                    is F1.h_2 -> throw r.a
                    is F1.F_2 -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    is F1.g_2 -> throw r.a
                }
            }
            5 -> {
                val p = (value as app.geometry.PackedSize).packed
                val spec = if (p == app.geometry.PackedSize.Unspecified) {
                    app.ui3.SizeSpec.Unspecified
                } else if (app.geometry.PackedSize.width(p) >= 0.5 && app.geometry.PackedSize.height(p) >= 0.5) {
                    val wf = app.geometry.PackedSize.width(p)
                    val w = if (!wf.isInfinite() && !wf.isNaN())
                        app.ui3.DimensionSpec.Fixed(com.brariria.capturestudio.color.ColorMath.round(app.geometry.PackedSize.width(p)))
                    else app.ui3.DimensionSpec.Auto
                    val hf = app.geometry.PackedSize.height(p)
                    val h = if (!hf.isInfinite() && !hf.isNaN())
                        app.ui3.DimensionSpec.Fixed(com.brariria.capturestudio.color.ColorMath.round(app.geometry.PackedSize.height(p)))
                    else app.ui3.DimensionSpec.Auto
                    app.ui3.SizeSpec(w, h)
                } else null
                if (spec != null) downstream.emit(spec as S)
            }
            else -> {
                val b = (value as app.layout.PackedBounds).packed
                // A zero width or height emits nothing. A side whose has-flag is false becomes
                // Auto.
                val sz = if (app.layout.PackedBounds.width(b) != 0 && app.layout.PackedBounds.height(b) != 0) {
                    val w = if (app.layout.PackedBounds.hasWidth(b))
                        app.ui3.DimensionSpec.Fixed(app.layout.PackedBounds.width(b)) else app.ui3.DimensionSpec.Auto
                    val h = if (app.layout.PackedBounds.hasHeight(b))
                        app.ui3.DimensionSpec.Fixed(app.layout.PackedBounds.height(b)) else app.ui3.DimensionSpec.Auto
                    app.ui3.SizeSpec(w, h)
                } else null
                if (sz != null) downstream.emit(sz as S)
            }
        }
    }
}
