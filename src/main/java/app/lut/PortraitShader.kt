/*
 * Generates shader source for a portrait mask with three face slots, each made of face, left-eye,
 * right-eye and mouth ellipses. The source declares either one four-component uniform per region
 * or split Center and Radius uniforms. flattenRegionCorners produces twelve arrays in the same
 * slot order as landmarkKeys. normalizedDistanceSq and smoothStep compute on the CPU the same
 * distance and falloff the shader uses.
 */
package app.lut

import kotlin.math.max

object PortraitShader {
    /**
     * The list holds twelve keys grouped by slot (face0, eyeLeft0, eyeRight0, mouth0, face1, and
     * so on), which is the order flattenRegionCorners emits.
     */
    val landmarkKeys = buildList {
        (0 until 3).forEach { index ->
            addAll(
                listOf(
                    "face$index",
                    "eyeLeft$index",
                    "eyeRight$index",
                    "mouth$index",
                )
            )
        }
    }

    /**
     * The half-sizes are floored at 0.00001 so an empty rectangle cannot divide by zero. A result
     * of 1 or less means the point is inside the ellipse; for example, x from 0 to 4 with the
     * point at x=3 on the center row gives 0.5 squared, which is 0.25.
     */
    fun normalizedDistanceSq(region: PortraitRect, x: Float, y: Float): Float {
        val centerX = (region.left + region.right) / 2f
        val centerY = (region.top + region.bottom) / 2f
        val radiusX = max((region.right - region.left) / 2f, 0.00001f)
        val radiusY = max((region.bottom - region.top) / 2f, 0.00001f)
        val nx = (x - centerX) / radiusX
        val ny = (y - centerY) / radiusY
        return nx * nx + ny * ny
    }

    /**
     * floatTypes only switches the vector type names; the mask logic is identical in both
     * dialects.
     */
    fun buildShaderSource(floatTypes: Boolean, portraitFaces: Boolean): String {
        val vector2 = if (floatTypes) "float2" else "vec2"
        val vector4 = if (floatTypes) "float4" else "vec4"
        val declarations = landmarkKeys.joinToString("\n") { key ->
            if (portraitFaces) {
                "uniform $vector2 ${key}Center;\nuniform $vector2 ${key}Radius;"
            } else {
                "uniform $vector4 $key;"
            }
        }
        val firstFace = faceCall(0, vector4, portraitFaces)
        val secondFace = faceCall(1, vector4, portraitFaces)
        val thirdFace = faceCall(2, vector4, portraitFaces)
        // portraitEllipse returns 0 for zero radii, so zero-filled slots add no face and cut no
        // holes. Each face is a feathered ellipse multiplied by inverted eye and mouth ellipses,
        // and the three faces are combined with max.
        return declarations + "\n" + """
            float portraitEllipse($vector2 p, $vector4 r, float low, float high) {
                if (r.z <= 0.0 || r.w <= 0.0) return 0.0;
                $vector2 d = (p - r.xy) / max(r.zw, $vector2(0.00001));
                return 1.0 - smoothstep(low, high, dot(d,d));
            }
            float portraitFace($vector2 p, $vector4 f, $vector4 a, $vector4 b, $vector4 m) {
                return portraitEllipse(p,f,0.65,1.0) * (1.0-portraitEllipse(p,a,0.75,1.25))
                    * (1.0-portraitEllipse(p,b,0.75,1.25)) * (1.0-portraitEllipse(p,m,0.75,1.25));
            }
            float portraitFaceMask($vector2 p) {
                return max($firstFace,max($secondFace,$thirdFace));
            }
        """.trimIndent()
    }

    /**
     * For example, faceCall(1, "vec4", false) yields
     * portraitFace(p,face1,eyeLeft1,eyeRight1,mouth1).
     */
    fun faceCall(index: Int, vector4: String, portraitFaces: Boolean): String =
        "portraitFace(p,${regionArgument(vector4, "face$index", portraitFaces)}," +
            "${regionArgument(vector4, "eyeLeft$index", portraitFaces)}," +
            "${regionArgument(vector4, "eyeRight$index", portraitFaces)}," +
            "${regionArgument(vector4, "mouth$index", portraitFaces)})"

    // With split uniforms the region is rebuilt from its center and radius.
    fun regionArgument(vector4: String, prefix: String, portraitFaces: Boolean): String = if (portraitFaces) {
        "$vector4(${prefix}Center,${prefix}Radius)"
    } else {
        prefix
    }

    /**
     * The value is clamped to 0..1 and then eased with a Hermite curve; with edges 0.65 and 1.0, a
     * value of 0.825 gives t=0.5 and returns 0.5.
     */
    fun smoothStep(edge0: Float, edge1: Float, value: Float): Float {
        val t = ((value - edge0) / (edge1 - edge0)).coerceIn(0f, 1f)
        return t * t * (3f - 2f * t)
    }

    /**
     * Only complete regions are kept, at most three, and missing slots are padded with four zeroed
     * arrays each, so one complete face yields four real arrays followed by eight zero arrays.
     */
    fun flattenRegionCorners(regions: List<PortraitFaceRegion>): List<FloatArray> {
        return regions
            .filter { it.hasAllParts }
            .take(3)
            .let { visible ->
                (0 until 3).flatMap { index ->
                    visible.getOrNull(index)?.let { region ->
                        listOf(
                            region.face.toCenterAndHalfSize(),
                            region.leftEye.toCenterAndHalfSize(),
                            region.rightEye.toCenterAndHalfSize(),
                            region.mouth.toCenterAndHalfSize(),
                        )
                    } ?: List(4) { FloatArray(4) }
                }
            }
    }

}
