/*
 * Maps portrait presets to strengths, clamps strengths, and assembles the portrait shader in three
 * forms. The AGSL form works in pixel coordinates. The GLSL ES form samples an external texture
 * and writes the change around mid-grey. The video form blends BT.709-encoded samples and decodes
 * the result back. Each form declares the uniforms its generated code reads and splices in
 * buildPortraitShader, which builds a Cb/Cr skin mask times a face mask, smooths colour over the
 * 3x3 neighbourhood, and grades skin. portraitDeltaSource reverses the mid-grey encoding, delta =
 * (stored - 128/255) / (127/255), and adds the delta only where both masks pass.
 */
package app.lut

/** Portrait preset strengths, strength maths and shader sources. */
object PortraitShaders {
    /**
     * Unknown ids and null give 0, meaning no portrait smoothing. Every listed value is at most
     * 0.6, the ceiling effectiveStrength applies, so at a user amount of 1 they pass through
     * unchanged.
     */
    fun strengthForPreset(presetId: String?): Float = when (presetId) {
        "live.beauty-soft" -> 0.60f
        "live.lowlight-face" -> 0.48f
        "live.fair-skin-balance" -> 0.40f
        "live.outdoor-host" -> 0.20f
        "live.skin-natural", "live.deep-skin-balance" -> 0.28f
        else -> 0f
    }

    /** Preset strength clamped to 0..0.6 times the user's amount clamped to 0..1; non-finite input gives 0. */
    fun effectiveStrength(presetStrength: Float, userAmount: Float): Float =
        if (!presetStrength.isFinite() || !userAmount.isFinite()) 0f
        else presetStrength.coerceIn(0f, 0.6f) * userAmount.coerceIn(0f, 1f)

    /** AGSL source of the portrait effect. */
    val agslSource = """
        uniform shader image;
        uniform float2 extent;
        uniform float amount;
        uniform float skinLift;
        uniform float skinWarmth;
        uniform float skinContrast;
        uniform float skinRosiness;
        ${PortraitShader.buildShaderSource(true, false)}
        ${buildPortraitShader(true, false)}
        half4 main(float2 p) { return half4(portraitColor(p, portraitSample(p))); }
    """.trimIndent()

    /** GLSL ES source whose output encodes the portrait delta around mid-grey. */
    val glslEsSource = """
        #extension GL_OES_EGL_image_external : require
        precision highp float;
        uniform samplerExternalOES image;
        uniform vec2 texel;
        uniform float amount;
        uniform float skinLift;
        uniform float skinWarmth;
        uniform float skinContrast;
        uniform float skinRosiness;
        varying vec2 coordinate;
        uniform mat4 inverseTransform;
        ${PortraitShader.buildShaderSource(false, false)}
        ${buildPortraitShader(false, false)}
        void main() { gl_FragColor = portraitColor(coordinate, portraitSample(coordinate)); }
    """.trimIndent().replace(
        "void main() { gl_FragColor = portraitColor(coordinate, portraitSample(coordinate)); }",
        "void main() {\n    vec4 source = portraitSample(coordinate);\n    vec4 smoothed = portraitColor(coordinate, source);\n    vec3 delta = smoothed.rgb - source.rgb;\n    gl_FragColor = vec4(vec3(128.0 / 255.0) + delta * (127.0 / 255.0), source.a);\n}",
    )

    /** Fragment that adds a stored portrait delta to skin pixels inside the face mask. */
    val portraitDeltaSource = """
        uniform sampler2D portraitDelta;
        uniform mat4 inverseTransform;
        ${PortraitShader.buildShaderSource(false, false)}
        vec4 addPortraitDelta(vec4 source, vec2 p) {
            if (source.a <= 0.000001) return source;
            vec3 rgb = source.rgb / source.a;
            float cb = dot(rgb, vec3(-0.168736, -0.331264, 0.5)) + 0.5;
            float cr = dot(rgb, vec3(0.5, -0.418688, -0.081312)) + 0.5;
            float mask = smoothstep(0.25, 0.30, cb) * (1.0 - smoothstep(0.46, 0.50, cb))
                * smoothstep(0.52, 0.56, cr) * (1.0 - smoothstep(0.70, 0.76, cr));
            // An interpolated low-resolution delta must not cross into a
            // non-skin pixel, even next to a skin-colored region.
            if (mask <= 0.0) return source;
            vec2 facePoint = (inverseTransform * vec4(p,0.0,1.0)).xy;
            if (portraitFaceMask(vec2(facePoint.x,1.0-facePoint.y)) <= 0.0) return source;
            vec2 uv = clamp((inverseTransform * vec4(p, 0.0, 1.0)).xy, 0.0, 1.0);
            vec3 delta = (texture2D(portraitDelta, uv).rgb - vec3(128.0 / 255.0))
                / (127.0 / 255.0);
            return vec4(clamp(source.rgb + delta, 0.0, source.a), source.a);
        }
    """.trimIndent()

    /**
     * Video variant: samples are encoded with the BT.709 transfer function
     * before blending and decoded again afterwards.
     */
    val videoCodecSource = """
        precision highp float;
        uniform sampler2D image;
        uniform vec2 texel;
        uniform float amount;
        uniform float skinLift;
        uniform float skinWarmth;
        uniform float skinContrast;
        uniform float skinRosiness;
        varying vec2 coordinate;
        ${PortraitShader.buildShaderSource(false, true)}
        float videoElectrical(float v) {
            return v < 0.018 ? v * 4.5 : 1.099 * pow(max(v, 0.0), 0.45) - 0.099;
        }
        float videoLinear(float v) {
            return v < 0.0812 ? v / 4.5 : pow((v + 0.099) / 1.099, 1.0 / 0.45);
        }
        vec4 videoElectricalSample(vec2 p) {
            vec4 raw = texture2D(image, p);
            if (raw.a <= 0.000001) return raw;
            vec3 rgb = raw.rgb / raw.a;
            return vec4(vec3(videoElectrical(rgb.r), videoElectrical(rgb.g),
                videoElectrical(rgb.b)) * raw.a, raw.a);
        }
        ${buildPortraitShader(false, true)}
        void main() {
            vec4 smoothed = portraitColor(coordinate, portraitSample(coordinate));
            if (smoothed.a <= 0.000001) { gl_FragColor = smoothed; return; }
            vec3 rgb = smoothed.rgb / smoothed.a;
            gl_FragColor = vec4(vec3(videoLinear(rgb.r), videoLinear(rgb.g),
                videoLinear(rgb.b)) * smoothed.a, smoothed.a);
        }
    """.trimIndent()

    /**
     * Emits the text for portraitSample, portraitMask and portraitColor. The surrounding source
     * must already declare image, amount, the skin uniforms, texel or extent, and
     * portraitFaceMask. Non-video GLSL must also declare inverseTransform, and the video form must
     * declare videoElectricalSample.
     */
    fun buildPortraitShader(agsl: Boolean, video: Boolean): String {
        val vec2 = if (agsl) "float2" else "vec2"
        val vec3 = if (agsl) "float3" else "vec3"
        val vec4 = if (agsl) "float4" else "vec4"
        // Samples are clamped half a pixel inside the edges so border taps repeat the edge pixel.
        // A width of 1000 gives texel 0.001 and an x range of 0.0005..0.9995; AGSL uses pixels,
        // 0.5..extent-0.5.
        val sampleExpression = if (agsl) {
            "$vec4(image.eval(clamp(p, $vec2(0.5), extent - $vec2(0.5))))"
        } else if (video) {
            "videoElectricalSample(clamp(p, texel * 0.5, $vec2(1.0) - texel * 0.5))"
        } else {
            "texture2D(image, clamp(p, texel * 0.5, $vec2(1.0) - texel * 0.5))"
        }
        // A one-pixel step is 1.0 in AGSL pixel units and texel in normalized GLSL coordinates.
        val stepExpression = if (agsl) "$vec2(1.0)" else "texel"
        // Coordinate handed to portraitFaceMask.
        val faceCoordinate = if (agsl) "p / extent" else if (video) "vec2(p.x, 1.0-p.y)" else
            "vec2((inverseTransform * vec4(p,0.0,1.0)).x, 1.0-(inverseTransform * vec4(p,0.0,1.0)).y)"
        // These are the eight neighbours of a 3x3 block, y outer from -1: (-1,-1), (0,-1), (1,-1),
        // (-1,0), and so on. The centre is left out because sum and total already start with it at
        // weight 1.
        val offsets = (-1..1).flatMap { y -> (-1..1).mapNotNull { x -> if (x == 0 && y == 0) null else x to y } }

        return buildString {
            // portraitSample is emitted first because portraitColor and every tap call it.
            appendLine("$vec4 portraitSample($vec2 p) { return $sampleExpression; }")
            // portraitMask converts to Cb/Cr with BT.601 weights offset by 0.5 and passes a soft
            // band of skin tones; grey (0.5, 0.5, 0.5) gives Cb = Cr = 0.5 and a mask of 0.
            // portraitColor returns a transparent pixel unchanged. It also returns the pixel
            // unchanged when amount, lift and rosiness are all at most 0 and warmth and contrast
            // are exactly 0. Otherwise it works on unpremultiplied colour.
            append("""
                float portraitMask($vec3 rgb) {
                    float cb = dot(rgb, $vec3(-0.168736, -0.331264, 0.5)) + 0.5;
                    float cr = dot(rgb, $vec3(0.5, -0.418688, -0.081312)) + 0.5;
                    return smoothstep(0.25, 0.30, cb) * (1.0 - smoothstep(0.46, 0.50, cb))
                        * smoothstep(0.52, 0.56, cr) * (1.0 - smoothstep(0.70, 0.76, cr));
                }
                $vec4 portraitColor($vec2 p, $vec4 center) {
                    if ((amount <= 0.0 && skinLift <= 0.0 && skinWarmth == 0.0 && skinContrast == 0.0 && skinRosiness <= 0.0) || center.a <= 0.000001) return center;
                    $vec3 rgb = center.rgb / center.a;
                    float mask = portraitMask(rgb) * portraitFaceMask($faceCoordinate);
                    if (mask <= 0.0) return center;
                    float blend = mask * amount;
                    $vec3 sum = rgb;
                    float total = 1.0;
                    if (blend > 0.0) {
            """.trimIndent())
            // Each tap is named by its offset plus one, so (-1, 1) becomes tap02. Its weight
            // exp(-|delta|^2 * 64) falls to exp(-1), about 0.37, for a 0.125 difference in one
            // channel, so dissimilar neighbours across edges barely count. Transparent taps get
            // weight 0.
            offsets.forEach { (x, y) ->
                val name = "${x + 1}${y + 1}"
                appendLine("""

                        $vec4 tap$name = portraitSample(p + $vec2($x.0, $y.0) * $stepExpression);
                        $vec3 rgb$name = tap$name.rgb / max(tap$name.a, 0.000001);
                        $vec3 delta$name = rgb$name - rgb;
                        float weight$name = exp(-dot(delta$name, delta$name) * 64.0)
                            * step(0.000001, tap$name.a);
                        sum += rgb$name * weight$name;
                        total += weight$name;
                    """.trimIndent())
            }
            // Softened mixes the pixel toward the neighbourhood mean by blend. Grading then scales
            // each term by mask: lift closes 14% of the gap to white, so 0.5 becomes 0.57. Warmth
            // shifts red up and blue down by 4%, contrast stretches the distance from 0.5 by 18%,
            // and rosiness adds a fixed red tint. The result is clamped and premultiplied again.
            append("""
                    }
                    $vec3 softened = mix(rgb, sum / total, blend);
                    $vec3 graded = clamp(softened + (1.0-softened) * skinLift * mask * 0.14
                        + $vec3(1.0,0.0,-1.0) * skinWarmth * mask * 0.04
                        + (softened - $vec3(0.5)) * skinContrast * mask * 0.18
                        + $vec3(0.035,-0.010,-0.010) * skinRosiness * mask, 0.0, 1.0);
                    return $vec4(graded * center.a, center.a);
                    }
                """.trimIndent())
        }
    }

    /**
     * Inverts a 2-D affine transform stored as a column-major 4x4 GLES matrix
     * into [inverse]. Returns false for a singular, non-finite or non-affine matrix.
     */
    fun invertAffineMatrix(matrix: FloatArray, inverse: FloatArray): Boolean {
        // Wrong-sized arrays, and the same array passed as both input and output, are refused.
        if (matrix.size != 16 || inverse.size != 16 || matrix === inverse) return false
        if (matrix.any { it.isInfinite() || it.isNaN() }) return false
        // A nonzero bottom row would make this not a pure 2-D affine — not modelled.
        if (matrix[3] != 0f || matrix[7] != 0f || matrix[15] != 1f) return false
        // The 2x2 linear part [a c; b d] and the translation (tx, ty) come from indices 0, 1, 4,
        // 5, 12 and 13.
        val a = matrix[0]; val c = matrix[4]; val tx = matrix[12]
        val b = matrix[1]; val d = matrix[5]; val ty = matrix[13]
        val det = a * d - c * b
        // A near-zero determinant counts as singular; scaling both axes by 1e-5 gives 1e-10 and is
        // rejected.
        if (det.isInfinite() || det.isNaN() || kotlin.math.abs(det) < 1e-8f) return false
        // The inverse linear part is [d -c; -b a] / det, and the translation is minus that times
        // (tx, ty). Scale 2 with a shift of 1 in x gives ia = 0.5 and itx = -0.5.
        val ia = d / det; val ic = -c / det; val itx = (c * ty - d * tx) / det
        val ib = -b / det; val id = a / det; val ity = (b * tx - a * ty) / det
        // Clearing first drops stale values; indices 10 and 15 restore the identity z and w terms.
        inverse.fill(0f)
        inverse[0] = ia; inverse[4] = ic; inverse[12] = itx
        inverse[1] = ib; inverse[5] = id; inverse[13] = ity
        inverse[10] = 1f; inverse[15] = 1f
        // Division by a small determinant can still overflow, so the result is checked once more.
        return inverse.none { it.isInfinite() || it.isNaN() }
    }
}
