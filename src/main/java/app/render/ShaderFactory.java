/*
 * Compiles a set of AGSL image filters into RuntimeShader objects and writes their named uniforms,
 * alongside a few platform calls for USB intents and back callbacks. Each filter reads the view
 * content through the child shader `image`, so it only works once toRenderEffect binds that name.
 * Most filters sample the pixel and its neighbours at coordinates clamped to 0.5..extent-0.5, so
 * extent has to hold the content size before drawing. Those with a cmp uniform pass the source
 * through on one side of a split. The class holds no state: every setter writes into the shader
 * object it is given.
 */
package app.render;

import android.content.Intent;
import android.graphics.BitmapShader;
import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;
import android.hardware.usb.UsbDevice;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;


/**
 * Builds the AGSL runtime shaders and writes their uniforms; also holds a few
 * other version-specific platform calls.
 */
public abstract class ShaderFactory {

    // ── Shader construction ─────────────────────────────────────────────────

    /** Compiles the given AGSL source. */
    @NonNull
    public static RuntimeShader createShader(@NonNull String agsl) {
        // The RuntimeShader constructor compiles the source at once and throws
        // IllegalArgumentException if it does not compile, so a bad string fails here rather than
        // at draw time.
        return new RuntimeShader(agsl);
    }

    /**
     * Compare view: modes up to 3 draw a split line at params.y, mode 4 draws a
     * heat map of how far each pixel differs from its neighbours.
     */
    @NonNull
    public static RuntimeShader createCompareShader() {
        // Modes 1 and 2 compare along x, and mode 3 divides p.y by extent.y instead. pxSpan is one
        // pixel in normalised units, so the line is about two pixels wide: with extent.x = 1000,
        // params.y = 0.5 and mode 1, the pixels centred at 499.5 and 500.5 lie within 0.001 of 0.5
        // and paint light grey. Mode 4 scales the distance to the four-neighbour average by 6, so
        // a difference of about 0.17 saturates, and that branch forces alpha to 1.
        return new RuntimeShader(
            "\n        uniform shader image;\n"
            + "        uniform float2 extent;\n"
            + "        uniform float2 params; // x: mode (1..4), y: splitPosition (0.1..0.9)\n"
            + "        half4 main(float2 p) {\n"
            + "            float2 lo = float2(0.5);\n"
            + "            float2 hi = max(extent - float2(0.5), lo);\n"
            + "            float3 enh = clamp(float3(image.eval(clamp(p, lo, hi)).rgb), 0.0, 1.0);\n"
            + "            if (params.x > 3.5) {\n"
            + "                float3 base = 0.25 * (\n"
            + "                    clamp(float3(image.eval(clamp(p + float2(0.0, -1.0), lo, hi)).rgb), 0.0, 1.0) +\n"
            + "                    clamp(float3(image.eval(clamp(p + float2(0.0,  1.0), lo, hi)).rgb), 0.0, 1.0) +\n"
            + "                    clamp(float3(image.eval(clamp(p + float2(-1.0, 0.0), lo, hi)).rgb), 0.0, 1.0) +\n"
            + "                    clamp(float3(image.eval(clamp(p + float2( 1.0, 0.0), lo, hi)).rgb), 0.0, 1.0));\n"
            + "                float mag = clamp(length(abs(enh - base)) * 6.0, 0.0, 1.0);\n"
            + "                float bl = dot(base, float3(0.2126, 0.7152, 0.0722)) * 0.22;\n"
            + "                float3 cold = mix(float3(bl, bl, bl + 0.06), float3(0.05, 0.72, 0.95), smoothstep(0.0, 0.45, mag));\n"
            + "                float3 hot = mix(cold, float3(1.0, 0.78, 0.16), smoothstep(0.35, 0.80, mag));\n"
            + "                return half4(clamp(mix(hot, float3(1.0), smoothstep(0.78, 1.0, mag)), 0.0, 1.0), 1.0);\n"
            + "            }\n"
            + "            float coord = params.x > 2.5 ? (p.y / max(extent.y, 1.0)) : (p.x / max(extent.x, 1.0));\n"
            + "            float pxSpan = 1.0 / max(params.x > 2.5 ? extent.y : extent.x, 1.0);\n"
            + "            if (abs(coord - params.y) < pxSpan) return half4(0.92, 0.95, 0.99, 1.0);\n"
            + "            return half4(enh, image.eval(p).a);\n"
            + "        }\n"
            + "    "
        );
    }

    /** Edge-aware denoise plus deband with dithering (params: denoise, deband, parity). */
    @NonNull
    public static RuntimeShader createDenoiseShader() {
        // Pixels on the source side of the cmp split return unchanged: with cmp = (2, 0.3) and
        // extent.x = 1000, every pixel with p.x < 300 skips processing, and cmp.x 3 splits on y
        // instead. Denoise weights direct neighbours by luma closeness with sigma = 0.015 + 0.065
        // * denoise. At denoise 1, sigma is 0.08, so a neighbour 0.04 away weighs 0.5 and one 0.08
        // away weighs 0, which keeps edges. Deband pulls toward taps three pixels out only below a
        // gap of (1.5 + 5.5 * deband) / 255. It then adds noise of at most ±0.375 * deband / 255,
        // shifted by parity and skipped near black and white.
        return new RuntimeShader(
            "\n        uniform shader image;\n"
            + "        uniform float2 extent;\n"
            + "        uniform float2 cmp;\n"
            + "        uniform float3 params; // x: denoise, y: deband, z: parity\n"
            + "        half4 main(float2 p) {\n"
            + "            if ((cmp.x > 1.5 && cmp.x < 3.5) && ((cmp.x > 2.5 ? (p.y / max(extent.y, 1.0)) : (p.x / max(extent.x, 1.0))) < cmp.y)) {\n"
            + "                return image.eval(p);\n"
            + "            }\n"
            + "            float2 lo = float2(0.5);\n"
            + "            float2 hi = max(extent - float2(0.5), lo);\n"
            + "            float3 c = clamp(float3(image.eval(clamp(p, lo, hi)).rgb), 0.0, 1.0);\n"
            + "            float3 lw = float3(0.2126, 0.7152, 0.0722);\n"
            + "            float lc = dot(c, lw);\n"
            + "            float3 cleaned = c;\n"
            + "            if (params.x > 0.0001) {\n"
            + "                float3 n = clamp(float3(image.eval(clamp(p + float2(0.0, -1.0), lo, hi)).rgb), 0.0, 1.0);\n"
            + "                float3 s = clamp(float3(image.eval(clamp(p + float2(0.0,  1.0), lo, hi)).rgb), 0.0, 1.0);\n"
            + "                float3 w = clamp(float3(image.eval(clamp(p + float2(-1.0, 0.0), lo, hi)).rgb), 0.0, 1.0);\n"
            + "                float3 e = clamp(float3(image.eval(clamp(p + float2( 1.0, 0.0), lo, hi)).rgb), 0.0, 1.0);\n"
            + "                float sigma = 0.015 + 0.065 * params.x;\n"
            + "                float wn = clamp(1.0 - abs(lc - dot(n, lw)) / sigma, 0.0, 1.0);\n"
            + "                float ws = clamp(1.0 - abs(lc - dot(s, lw)) / sigma, 0.0, 1.0);\n"
            + "                float ww = clamp(1.0 - abs(lc - dot(w, lw)) / sigma, 0.0, 1.0);\n"
            + "                float we = clamp(1.0 - abs(lc - dot(e, lw)) / sigma, 0.0, 1.0);\n"
            + "                float3 mean = (c + n * wn + s * ws + w * ww + e * we) / (1.0 + wn + ws + ww + we);\n"
            + "                cleaned = mix(c, mean, 0.72 * params.x);\n"
            + "            }\n"
            + "            if (params.y > 0.0001) {\n"
            + "                float3 n2 = clamp(float3(image.eval(clamp(p + float2(0.0, -3.0), lo, hi)).rgb), 0.0, 1.0);\n"
            + "                float3 s2 = clamp(float3(image.eval(clamp(p + float2(0.0,  3.0), lo, hi)).rgb), 0.0, 1.0);\n"
            + "                float3 w2 = clamp(float3(image.eval(clamp(p + float2(-3.0, 0.0), lo, hi)).rgb), 0.0, 1.0);\n"
            + "                float3 e2 = clamp(float3(image.eval(clamp(p + float2( 3.0, 0.0), lo, hi)).rgb), 0.0, 1.0);\n"
            + "                float3 outer = 0.25 * (n2 + s2 + w2 + e2);\n"
            + "                float3 diff3 = abs(cleaned - outer);\n"
            + "                float diff = max(diff3.r, max(diff3.g, diff3.b));\n"
            + "                float thresh = (1.5 + 5.5 * params.y) / 255.0;\n"
            + "                float bandMix = (1.0 - smoothstep(thresh * 0.45, thresh, diff)) * params.y * 0.85;\n"
            + "                cleaned = mix(cleaned, outer, bandMix);\n"
            + "                float ign = fract(52.9829189 * fract(dot(p + float2(params.z * 5.588238), float2(0.06711056, 0.00583715)))) - 0.5;\n"
            + "                float nonExtreme = step(0.004, lc) * step(lc, 0.996);\n"
            + "                cleaned = clamp(cleaned + float3(ign * (params.y * 0.75 / 255.0) * nonExtreme), 0.0, 1.0);\n"
            + "            }\n"
            + "            return half4(cleaned, image.eval(p).a);\n"
            + "        }\n"
            + "    "
        );
    }

    /** Linear-light sharpening with ring limiting and HUD / skin protection. */
    @NonNull
    public static RuntimeShader createSharpenShader() {
        // Sharpening works in linear light through the sRGB curves toLin and toSrgb, behind the
        // same split gate as the denoise shader. amp is at most 1 and falls toward 0 as the
        // five-tap cross nears black or white, so with the negative weight w, 1 + 4w stays at
        // least 0.2. Example in linear values, centre 0.2, neighbours 0.1, effSharp 1: amp =
        // sqrt(0.5) ≈ 0.707, w ≈ -0.141 and lin ≈ 0.143 / 0.434 ≈ 0.330. The ring limit then
        // clamps that to mx + allow = 0.26 when antiRing and hudProt are 0.
        return new RuntimeShader(
            "\n        uniform shader image;\n"
            + "        uniform float2 extent;\n"
            + "        uniform float2 cmp;\n"
            + "        uniform float4 params; // x: sharp, y: antiRing, z: hudProt, w: skinProt\n"
            + "        float3 toLin(float3 s) { return mix(s / 12.92, pow(max((s + 0.055) / 1.055, 0.0), float3(2.4)), step(0.04045, s)); }\n"
            + "        float3 toSrgb(float3 l) { return clamp(mix(l * 12.92, 1.055 * pow(max(l, 0.0), float3(1.0 / 2.4)) - 0.055, step(0.0031308, l)), 0.0, 1.0); }\n"
            + "        half4 main(float2 p) {\n"
            + "            if ((cmp.x > 1.5 && cmp.x < 3.5) && ((cmp.x > 2.5 ? (p.y / max(extent.y, 1.0)) : (p.x / max(extent.x, 1.0))) < cmp.y)) {\n"
            + "                return image.eval(p);\n"
            + "            }\n"
            + "            float2 lo = float2(0.5);\n"
            + "            float2 hi = max(extent - float2(0.5), lo);\n"
            + "            float3 b = clamp(float3(image.eval(clamp(p + float2(0.0, -1.0), lo, hi)).rgb), 0.0, 1.0);\n"
            + "            float3 d = clamp(float3(image.eval(clamp(p + float2(-1.0, 0.0), lo, hi)).rgb), 0.0, 1.0);\n"
            + "            float3 e = clamp(float3(image.eval(clamp(p, lo, hi)).rgb), 0.0, 1.0);\n"
            + "            float3 f = clamp(float3(image.eval(clamp(p + float2( 1.0, 0.0), lo, hi)).rgb), 0.0, 1.0);\n"
            + "            float3 h = clamp(float3(image.eval(clamp(p + float2(0.0,  1.0), lo, hi)).rgb), 0.0, 1.0);\n"
            + "            float3 lw = float3(0.2126, 0.7152, 0.0722);\n"
            + "            float sb = dot(b, lw), sd = dot(d, lw), se = dot(e, lw), sf = dot(f, lw), sh = dot(h, lw);\n"
            + "            float spanS = max(max(max(sb, sd), max(sf, sh)), se) - min(min(min(sb, sd), min(sf, sh)), se);\n"
            + "            float orthoDiff = min(abs(sb - sh), abs(sd - sf));\n"
            + "            float lap = abs(sb + sd + sf + sh - 4.0 * se);\n"
            + "            float edgeStruct = max(smoothstep(0.20, 0.65, lap / max(spanS, 0.001)), 1.0 - smoothstep(0.18, 0.55, orthoDiff / max(spanS, 0.001)));\n"
            + "            float hudMask = smoothstep(0.18, 0.45, spanS) * edgeStruct;\n"
            + "            float cb = -0.168736 * e.r - 0.331264 * e.g + 0.500000 * e.b + 0.5;\n"
            + "            float cr =  0.500000 * e.r - 0.418688 * e.g - 0.081312 * e.b + 0.5;\n"
            + "            float skinMask = (1.0 - smoothstep(0.55, 1.25, length(float2((cb - 0.41) / 0.11, (cr - 0.60) / 0.10)))) * smoothstep(0.08, 0.20, se);\n"
            + "            float effSharp = clamp(params.x, 0.0, 1.0) * (1.0 - 0.75 * clamp(params.z, 0.0, 1.0) * hudMask) * (1.0 - 0.55 * clamp(params.w, 0.0, 1.0) * skinMask);\n"
            + "            float3 lb = toLin(b), ld = toLin(d), le = toLin(e), lf = toLin(f), lh = toLin(h);\n"
            + "            float3 mn = min(min(min(lb, ld), min(lf, lh)), le);\n"
            + "            float3 mx = max(max(max(lb, ld), max(lf, lh)), le);\n"
            + "            float3 amp = sqrt(clamp(min(mn, 1.0 - mx) / max(mx, 0.0000001), 0.0, 1.0));\n"
            + "            float3 w = amp * (-1.0 / (8.0 - 3.0 * effSharp));\n"
            + "            float3 lin = clamp((le + (lb + ld + lf + lh) * w) / (1.0 + 4.0 * w), 0.0, 1.0);\n"
            + "            float allow = (1.0 - clamp(params.y, 0.0, 1.0)) * 0.06 * (1.0 - clamp(params.z, 0.0, 1.0) * hudMask);\n"
            + "            lin = clamp(lin, max(mn - allow, 0.0), min(mx + allow, 1.0));\n"
            + "            return half4(toSrgb(lin), image.eval(p).a);\n"
            + "        }\n"
            + "    "
        );
    }

    /** Tone and colour grading driven by the p0, p1 and p2 uniform blocks. */
    @NonNull
    public static RuntimeShader createToneShader() {
        // When enabledFlag (p1.z) is 0.5 or less, the grading block is skipped and c stays the
        // source pixel. Luma detail is the pixel's luma minus the four-neighbour average.
        // localCompression shrinks it: a delta of 0.2 with p2.z = 1 becomes 0.2 / 1.9 ≈ 0.105, and
        // temporalStability 1 keeps only 25% of deltas under 0.003. The final gain (clamped 0..5)
        // blends from the neighbour average at 0 to c at 1. Above 1 the extra difference is
        // damped: gain 2, delta 0.1 and p2.z 0 add 0.1 / 1.1 ≈ 0.091. Alpha is always 1.
        return new RuntimeShader(
            "\n        uniform shader image;\n"
            + "        uniform float2 extent;\n"
            + "        uniform float2 cmp;\n"
            + "        uniform float4 p0; // shadowLift, highlightProtect, clarity, vibrance\n"
            + "        uniform float4 p1; // chromaKeep, strengthMix (0..5), enabledFlag, hueShift\n"
            + "        uniform float4 p2; // neutralBalance, lumaKeep, localCompression, temporalStability\n"
            + "        half4 main(float2 p) {\n"
            + "            if ((cmp.x > 1.5 && cmp.x < 3.5) && ((cmp.x > 2.5 ? (p.y / max(extent.y, 1.0)) : (p.x / max(extent.x, 1.0))) < cmp.y)) {\n"
            + "                return image.eval(p);\n"
            + "            }\n"
            + "            float2 lo = float2(0.5);\n"
            + "            float2 hi = max(extent - float2(0.5), lo);\n"
            + "            float3 enh = clamp(float3(image.eval(clamp(p, lo, hi)).rgb), 0.0, 1.0);\n"
            + "            float3 base = 0.25 * (\n"
            + "                clamp(float3(image.eval(clamp(p + float2(0.0, -1.0), lo, hi)).rgb), 0.0, 1.0) +\n"
            + "                clamp(float3(image.eval(clamp(p + float2(0.0,  1.0), lo, hi)).rgb), 0.0, 1.0) +\n"
            + "                clamp(float3(image.eval(clamp(p + float2(-1.0, 0.0), lo, hi)).rgb), 0.0, 1.0) +\n"
            + "                clamp(float3(image.eval(clamp(p + float2( 1.0, 0.0), lo, hi)).rgb), 0.0, 1.0));\n"
            + "            float3 lw = float3(0.2126, 0.7152, 0.0722);\n"
            + "            float3 c = enh;\n"
            + "            if (p1.z > 0.5) {\n"
            + "                float lEnh = dot(enh, lw), lBase = dot(base, lw);\n"
            + "                float lDelta = lEnh - lBase;\n"
            + "                float compDelta = lDelta / (1.0 + abs(lDelta) * clamp(p2.z, 0.0, 1.0) * 4.5);\n"
            + "                float gate = smoothstep(0.003, 0.022, abs(compDelta));\n"
            + "                float stabDelta = mix(compDelta * gate, compDelta, 1.0 - clamp(p2.w, 0.0, 1.0) * 0.75);\n"
            + "                float targetL = mix(clamp(lBase + stabDelta, 0.0, 1.0), lBase, clamp(p2.y, 0.0, 1.0) * 0.65);\n"
            + "                float3 baseChroma = base - float3(lBase);\n"
            + "                float3 enhChroma = enh - float3(lEnh);\n"
            + "                if (abs(p1.w) > 0.0001) {\n"
            + "                    float u = dot(enhChroma, float3(-0.14713, -0.28886, 0.43600));\n"
            + "                    float v = dot(enhChroma, float3(0.61500, -0.51499, -0.10001));\n"
            + "                    float ch = cos(p1.w), sh = sin(p1.w);\n"
            + "                    float ru = u * ch - v * sh, rv = u * sh + v * ch;\n"
            + "                    enhChroma = float3(1.13983 * rv, -0.39465 * ru - 0.58060 * rv, 2.03211 * ru);\n"
            + "                }\n"
            + "                float3 mixedChroma = mix(enhChroma, baseChroma, clamp(p1.x, 0.0, 1.0));\n"
            + "                float baseSat = max(base.r, max(base.g, base.b)) - min(base.r, min(base.g, base.b));\n"
            + "                float neutralMask = (1.0 - smoothstep(0.015, 0.085, baseSat)) * clamp(p2.x, 0.0, 1.0);\n"
            + "                mixedChroma = mix(mixedChroma, baseChroma * (1.0 - clamp(p2.x, 0.0, 1.0) * 0.70), neutralMask);\n"
            + "                c = clamp(float3(targetL) + mixedChroma, 0.0, 1.0);\n"
            + "                float l = dot(c, lw);\n"
            + "                c = clamp(c + float3(p0.x * (1.0 - l) * (1.0 - l) * smoothstep(0.0, 0.08, l) * 0.55), 0.0, 1.0);\n"
            + "                float peak = max(c.r, max(c.g, c.b));\n"
            + "                float shoulder = smoothstep(0.60, 0.98, peak) * clamp(p0.y, 0.0, 1.0);\n"
            + "                float3 comp = c / (1.0 + clamp(p0.y, 0.0, 1.0) * 0.65 * max(c - 0.60, 0.0));\n"
            + "                c = mix(c, comp, shoulder);\n"
            + "                c = clamp(c + (c - 0.5) * (p0.z * 4.0 * l * (1.0 - l) * 0.85), 0.0, 1.0);\n"
            + "                float sat = max(c.r, max(c.g, c.b)) - min(c.r, min(c.g, c.b));\n"
            + "                float lPost = dot(c, lw);\n"
            + "                c = clamp(float3(lPost) + (c - float3(lPost)) * max(1.0 + p0.w * (1.0 - sat * 0.80), 0.0), 0.0, 1.0);\n"
            + "            }\n"
            + "            float gain = clamp(p1.y, 0.0, 5.0);\n"
            + "            if (gain <= 1.0) {\n"
            + "                return half4(clamp(mix(base, c, gain), 0.0, 1.0), 1.0);\n"
            + "            }\n"
            + "            float extra = gain - 1.0;\n"
            + "            float3 delta = c - base;\n"
            + "            float3 damped = delta * extra / (1.0 + abs(delta) * (1.0 + clamp(p2.z, 0.0, 1.0) * 3.5) * extra);\n"
            + "            return half4(clamp(c + damped, 0.0, 1.0), 1.0);\n"
            + "        }\n"
            + "    "
        );
    }

    // ── Uniform writes ──────────────────────────────────────────────────────
    public static void setExtent(@NonNull RuntimeShader s, float w, float h) {
        // Every filter except the LUT one uses this pixel size both to clamp neighbour taps to
        // pixel centres and to normalise positions for the split. The shaders divide by
        // max(extent, 1), so a zero size does not divide by zero.
        s.setFloatUniform("extent", w, h);
    }

    /**
     * Used by the denoise, sharpen, tone and edge-smoothing shaders. Kind 2 splits on x and kind 3
     * on y, and pixels whose normalised position is below pos pass through unprocessed. Any kind
     * outside 1.5..3.5, such as 1 or 4, turns the split off. The compare shader reads its mode
     * from params instead.
     */
    public static void setCmp(@NonNull RuntimeShader s, float kind, float pos) {
        s.setFloatUniform("cmp", kind, pos);
    }

    public static void setAmount(@NonNull RuntimeShader s, float v) {
        s.setFloatUniform("amount", v);
    }

    /** Tone p2 block: neutralBalance, lumaKeep, localCompression, temporalStability. */
    public static void setP2(@NonNull RuntimeShader s, float v0, float v1, float v2, float v3) {
        // p2.z also sets how hard gain above 1 is damped, through the factor 1 + 3.5 * p2.z, so it
        // affects output even when the grading block is disabled.
        s.setFloatUniform("p2", v0, v1, v2, v3);
    }

    /** Tone p0 block: shadowLift, highlightProtect, clarity, vibrance. */
    public static void setP0(@NonNull RuntimeShader s, float v0, float v1, float v2, float v3) {
        // These act only when p1.z enables the grading block. shadowLift adds 0.55 * (1 - l)^2 *
        // p0.x, fading to 0 at black; at l = 0.2 and p0.x = 1 it adds 0.352.
        s.setFloatUniform("p0", v0, v1, v2, v3);
    }

    /** Tone p1 block: chromaKeep, strengthMix, enabledFlag, hueShift(rad). */
    public static void setP1(@NonNull RuntimeShader s, float v0, float v1, float v2, float v3) {
        // The shader compares enabledFlag with 0.5, so 1 enables grading and 0 disables it.
        // strengthMix applies either way. A hueShift within ±0.0001 skips the rotation.
        s.setFloatUniform("p1", v0, v1, v2, v3);
    }

    /**
     * LUT shader: trilinear lookup into a 3D LUT laid out as tiles in `lut`,
     * blended with the source by `strength`.
     */
    @NonNull
    public static RuntimeShader createLutShader() {
        // The 3D LUT is stored as square tiles of dimension texels, one per blue index, with
        // tilesAcross tiles per row. With dimension 33 and tilesAcross 6, blue index 14 sits in
        // tile column 2, row 2, and red 5, green 7 read the texel at (71.5, 73.5). The domain span
        // is floored at 0.000001 to avoid dividing by zero. upper is capped at dimension - 1, so
        // an input at the domain maximum reads the last entry with fraction 0. Alpha comes from
        // the source.
        return new RuntimeShader(
            "\n        uniform shader image;\n"
            + "        uniform shader lut;\n"
            + "        uniform float dimension;\n"
            + "        uniform float tilesAcross;\n"
            + "        uniform float strength;\n"
            + "        uniform float3 domainMinimum;\n"
            + "        uniform float3 domainMaximum;\n"
            + "\n"
            + "        float2 lutCoordinate(float3 index) {\n"
            + "            float tileX = mod(index.b, tilesAcross);\n"
            + "            float tileY = floor(index.b / tilesAcross);\n"
            + "            return float2(\n"
            + "                tileX * dimension + index.r + 0.5,\n"
            + "                tileY * dimension + index.g + 0.5\n"
            + "            );\n"
            + "        }\n"
            + "\n"
            + "        float3 lutSample(float3 index) {\n"
            + "            return float3(lut.eval(lutCoordinate(index)).rgb);\n"
            + "        }\n"
            + "\n"
            + "        half4 main(float2 coordinate) {\n"
            + "            half4 source = image.eval(coordinate);\n"
            + "            float3 domainSpan = max(domainMaximum - domainMinimum, float3(0.000001));\n"
            + "            float3 scaled = clamp((float3(source.rgb) - domainMinimum) / domainSpan, 0.0, 1.0)\n"
            + "                * (dimension - 1.0);\n"
            + "            float3 lower = floor(scaled);\n"
            + "            float3 upper = min(lower + 1.0, float3(dimension - 1.0));\n"
            + "            float3 amount = fract(scaled);\n"
            + "\n"
            + "            float3 c000 = lutSample(float3(lower.r, lower.g, lower.b));\n"
            + "            float3 c100 = lutSample(float3(upper.r, lower.g, lower.b));\n"
            + "            float3 c010 = lutSample(float3(lower.r, upper.g, lower.b));\n"
            + "            float3 c110 = lutSample(float3(upper.r, upper.g, lower.b));\n"
            + "            float3 c001 = lutSample(float3(lower.r, lower.g, upper.b));\n"
            + "            float3 c101 = lutSample(float3(upper.r, lower.g, upper.b));\n"
            + "            float3 c011 = lutSample(float3(lower.r, upper.g, upper.b));\n"
            + "            float3 c111 = lutSample(float3(upper.r, upper.g, upper.b));\n"
            + "            float3 lowBlue = mix(mix(c000, c100, amount.r), mix(c010, c110, amount.r), amount.g);\n"
            + "            float3 highBlue = mix(mix(c001, c101, amount.r), mix(c011, c111, amount.r), amount.g);\n"
            + "            float3 mapped = clamp(mix(lowBlue, highBlue, amount.b), 0.0, 1.0);\n"
            + "            float3 mixed = clamp(mix(float3(source.rgb), mapped, strength), 0.0, 1.0);\n"
            + "            return half4(half3(mixed), source.a);\n"
            + "        }\n"
            + "    "
        );
    }

    /**
     * Together with domainMaximum, this sets the input range mapped onto LUT indices
     * 0..dimension-1, and values outside it clamp to the ends. With min 0 and max 0.5, every
     * channel above 0.5 reads the last entry.
     */
    public static void setDomainMinimum(@NonNull RuntimeShader s, float v0, float v1, float v2) {
        s.setFloatUniform("domainMinimum", v0, v1, v2);
    }
    public static void setDomainMaximum(@NonNull RuntimeShader s, float v0, float v1, float v2) {
        s.setFloatUniform("domainMaximum", v0, v1, v2);
    }
    /**
     * dimension is both the number of entries per axis and the tile size in texels, so it has to
     * match the bound LUT bitmap's layout.
     */
    public static void setDimension(@NonNull RuntimeShader s, float v) {
        s.setFloatUniform("dimension", v);
    }
    /**
     * Blue index b reads tile (b mod tilesAcross, floor(b / tilesAcross)) of the LUT bitmap.
     */
    public static void setTilesAcross(@NonNull RuntimeShader s, float v) {
        s.setFloatUniform("tilesAcross", v);
    }
    /**
     * Strength 0 gives the source colour and 1 the looked-up colour. The shader does not clamp
     * strength itself, so values above 1 extrapolate before the final clamp to 0..1.
     */
    public static void setStrength(@NonNull RuntimeShader s, float v) {
        s.setFloatUniform("strength", v);
    }

    /**
     * This matches the compare shader's float2 params, where x is the mode and y the split
     * position in normalised units.
     */
    public static void setParamsXY(@NonNull RuntimeShader s, float x, float y) {
        s.setFloatUniform("params", x, y);
    }

    /** Writes a float3 `params` uniform with z left at zero. */
    public static void setParamsXYWithZeroZ(@NonNull RuntimeShader s, float x, float y) {
        // For the denoise shader this fixes parity at 0, so the dither pattern is the same on
        // every frame.
        s.setFloatUniform("params", x, y, 0.0F);
    }

    /**
     * Matches the denoise shader, where z shifts the dither pattern by z * 5.588238 pixels along
     * both axes, so changing parity moves the noise.
     */
    public static void setParamsXYZ(@NonNull RuntimeShader s, float x, float y, float z) {
        s.setFloatUniform("params", x, y, z);
    }

    /**
     * This matches the sharpen shader's float4 params: sharp, antiRing, hudProt and skinProt, each
     * clamped to 0..1 inside the shader.
     */
    public static void setParamsXYZW(@NonNull RuntimeShader s, float x, float y, float z, float w) {
        s.setFloatUniform("params", x, y, z, w);
    }

    /**
     * The four zeros match float4 uniforms such as p0, p1, p2 or the sharpen params. Zeroing p1
     * also sets strengthMix to 0, so the tone shader then outputs the four-neighbour average.
     */
    public static void clearUniform(@NonNull RuntimeShader s, @NonNull String name) {
        s.setFloatUniform(name, 0f, 0f, 0f, 0f);
    }

    /** Binds the LUT strip as the shader's `lut` input. */
    public static void setLutBuffer(@NonNull RuntimeShader s, @NonNull BitmapShader lut) {
        // lutCoordinate samples this input in bitmap pixel coordinates at texel centres, so the
        // bitmap's layout has to match dimension and tilesAcross.
        s.setInputBuffer("lut", lut);
    }

    /**
     * The child name has to match the `uniform shader image` declaration that every factory here
     * uses, since that is how the filters receive the content they process.
     */
    @NonNull
    public static RenderEffect toRenderEffect(@NonNull RuntimeShader s) {
        return RenderEffect.createRuntimeShaderEffect(s, "image");
    }

    /** Reads the "device" extra of the intent as a UsbDevice. */
    public static Object getUsbDevice(@NonNull Intent intent) {
        // The typed two-argument getParcelableExtra returns null when the extra is missing or is
        // not a UsbDevice. The result is returned typed as Object.
        return intent.getParcelableExtra("device", UsbDevice.class);
    }

    // 1000000 is OnBackInvokedDispatcher.PRIORITY_OVERLAY.
    public static void registerOverlayBackCallback(@NonNull OnBackInvokedDispatcher dispatcher, @NonNull OnBackInvokedCallback callback) {
        // Overlay is the highest priority, so this callback gets back events ahead of callbacks
        // registered at default priority.
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }

    /**
     * Smooths jagged edges, behind the same split gate as the denoise shader. It exits early when
     * the luma range of the centre and diagonals is below max(0.0312, 0.125 * lMax), for example
     * under 0.1 when lMax is 0.8. dir runs along the edge, scaled so its smaller component is at
     * most about 1 and clamped to 8 pixels per axis; dirReduce, at least 1/128, keeps the
     * reciprocal finite. rgbB adds outer taps to rgbA, and if its luma leaves the sampled range,
     * rgbA is used instead.
     */
    @NonNull
    public static RuntimeShader createEdgeSmoothShader() {
        return ShaderFactory.createShader(
            "\n        uniform shader image;\n"
            + "        uniform float2 extent;\n"
            + "        uniform float2 cmp;\n"
            + "        half4 main(float2 p) {\n"
            + "            if ((cmp.x > 1.5 && cmp.x < 3.5) && ((cmp.x > 2.5 ? (p.y / max(extent.y, 1.0)) : (p.x / max(extent.x, 1.0))) < cmp.y)) {\n"
            + "                return image.eval(p);\n"
            + "            }\n"
            + "            float2 lo = float2(0.5);\n"
            + "            float2 hi = max(extent - float2(0.5), lo);\n"
            + "            float3 cM  = clamp(float3(image.eval(clamp(p, lo, hi)).rgb), 0.0, 1.0);\n"
            + "            float3 cNW = clamp(float3(image.eval(clamp(p + float2(-1.0, -1.0), lo, hi)).rgb), 0.0, 1.0);\n"
            + "            float3 cNE = clamp(float3(image.eval(clamp(p + float2( 1.0, -1.0), lo, hi)).rgb), 0.0, 1.0);\n"
            + "            float3 cSW = clamp(float3(image.eval(clamp(p + float2(-1.0,  1.0), lo, hi)).rgb), 0.0, 1.0);\n"
            + "            float3 cSE = clamp(float3(image.eval(clamp(p + float2( 1.0,  1.0), lo, hi)).rgb), 0.0, 1.0);\n"
            + "            float3 lw = float3(0.2126, 0.7152, 0.0722);\n"
            + "            float lM = dot(cM, lw), lNW = dot(cNW, lw), lNE = dot(cNE, lw), lSW = dot(cSW, lw), lSE = dot(cSE, lw);\n"
            + "            float lMin = min(lM, min(min(lNW, lNE), min(lSW, lSE)));\n"
            + "            float lMax = max(lM, max(max(lNW, lNE), max(lSW, lSE)));\n"
            + "            if ((lMax - lMin) < max(0.0312, lMax * 0.125)) return half4(cM, image.eval(p).a);\n"
            + "            float2 dir = float2(-((lNW + lNE) - (lSW + lSE)), (lNW + lSW) - (lNE + lSE));\n"
            + "            float dirReduce = max((lNW + lNE + lSW + lSE) * (0.25 * 0.125), 1.0 / 128.0);\n"
            + "            float rcpDirMin = 1.0 / (min(abs(dir.x), abs(dir.y)) + dirReduce);\n"
            + "            dir = clamp(dir * rcpDirMin, float2(-8.0), float2(8.0));\n"
            + "            float3 rgbA = 0.5 * (\n"
            + "                clamp(float3(image.eval(clamp(p + dir * (1.0 / 3.0 - 0.5), lo, hi)).rgb), 0.0, 1.0) +\n"
            + "                clamp(float3(image.eval(clamp(p + dir * (2.0 / 3.0 - 0.5), lo, hi)).rgb), 0.0, 1.0));\n"
            + "            float3 rgbB = rgbA * 0.5 + 0.25 * (\n"
            + "                clamp(float3(image.eval(clamp(p + dir * -0.5, lo, hi)).rgb), 0.0, 1.0) +\n"
            + "                clamp(float3(image.eval(clamp(p + dir *  0.5, lo, hi)).rgb), 0.0, 1.0));\n"
            + "            float lB = dot(rgbB, lw);\n"
            + "            return half4(((lB < lMin) || (lB > lMax)) ? rgbA : rgbB, image.eval(p).a);\n"
            + "        }\n"
            + "    "
        );
    }
}
