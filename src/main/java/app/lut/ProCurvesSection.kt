/*
 * Immutable curves settings: an on/off flag, a curve kind, four tone parameters and point lists
 * for the combined and each color channel, all starting on the identity line. Edits return copies.
 */
package app.lut

import app.android.CurveLutBuilder
import kotlin.math.abs

data class ProCurvesSection(
    val enabled: Boolean = true,
    val mode: CurveKind = CurveKind.POINT,
    val paramHighlights: Double = 0.0,
    val paramLights: Double = 0.0,
    val paramDarks: Double = 0.0,
    val paramShadows: Double = 0.0,
    val rgbPoints: List<CurvePoint> = identityPoints,
    val redPoints: List<CurvePoint> = identityPoints,
    val greenPoints: List<CurvePoint> = identityPoints,
    val bluePoints: List<CurvePoint> = identityPoints,
) {
    /**
     * Each parameter counts as set only at magnitude 0.001 or more, so 0.0005 counts as zero.
     */
    fun hasParams(): Boolean =
        abs(paramShadows) >= 0.001 ||
            abs(paramDarks) >= 0.001 ||
            abs(paramLights) >= 0.001 ||
            abs(paramHighlights) >= 0.001

    /**
     * Disabled counts as identity, whatever its values. Otherwise every point must sit within
     * 0.001 of the diagonal, so (0.5, 0.5005) passes. mode is not checked.
     */
    fun isIdentity(): Boolean =
        !enabled || (!hasParams() && listOf(rgbPoints, redPoints, greenPoints, bluePoints).all { points ->
            points.all { point -> abs(point.x - point.y) < 0.001 }
        })

    fun withCurvePoints(channel: CurveChannel, points: List<CurvePoint>): ProCurvesSection {
        // Points are normalized by CurveLutBuilder before being stored for the channel.
        val normalized = CurveLutBuilder.normalizePoints(points)
        return when (channel) {
            CurveChannel.RGB -> copy(rgbPoints = normalized)
            CurveChannel.RED -> copy(redPoints = normalized)
            CurveChannel.GREEN -> copy(greenPoints = normalized)
            CurveChannel.BLUE -> copy(bluePoints = normalized)
        }
    }

    companion object {
        val identityPoints = listOf(CurvePoint(0.0, 0.0), CurvePoint(1.0, 1.0))
    }
}
