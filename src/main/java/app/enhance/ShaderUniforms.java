/*
 * Immutable set of shader parameters: twenty float strengths and toggles, followed by four ints
 * for compare mode, working width, working height and frame parity. Instances are compared field
 * by field and hashed over the same twenty-four fields in declaration order, so two instances
 * built from the same arguments are equal and hash alike. Adding or removing a field means
 * updating the constructor, equals, hashCode and toString together. Otherwise instances that look
 * equal would stop comparing or hashing alike, or toString would omit the field.
 */
package app.enhance;

public final class ShaderUniforms {
    /**
     * All twenty-four parameters are positional and mostly floats, so swapping two adjacent floats
     * such as sharpness and antiRinging compiles without error and changes which value each field
     * holds. Arguments must follow the declared order exactly, with the floats first and the four
     * ints last.
     */
    public ShaderUniforms(float denoiseStrength, float debandStrength, float fxaaEnabled, float sharpness,
                          float antiRinging, float shadowLift, float highlightProtect, float clarity,
                          float vibrance, float chromaKeep, float strengthMix, float splitPosition,
                          float hueShift, float neutralBalance, float lumaKeep, float localCompression,
                          float temporalStability, float hudTextProtection, float skinProtection,
                          float postAaEnabled, int compareMode, int workingWidth, int workingHeight,
                          int frameParity) {
        this.denoiseStrength = denoiseStrength;
        this.debandStrength = debandStrength;
        this.fxaaEnabled = fxaaEnabled;
        this.sharpness = sharpness;
        this.antiRinging = antiRinging;
        this.shadowLift = shadowLift;
        this.highlightProtect = highlightProtect;
        this.clarity = clarity;
        this.vibrance = vibrance;
        this.chromaKeep = chromaKeep;
        this.strengthMix = strengthMix;
        this.splitPosition = splitPosition;
        this.hueShift = hueShift;
        this.neutralBalance = neutralBalance;
        this.lumaKeep = lumaKeep;
        this.localCompression = localCompression;
        this.temporalStability = temporalStability;
        this.hudTextProtection = hudTextProtection;
        this.skinProtection = skinProtection;
        this.postAaEnabled = postAaEnabled;
        this.compareMode = compareMode;
        this.workingWidth = workingWidth;
        this.workingHeight = workingHeight;
        this.frameParity = frameParity;
    }

    public final float denoiseStrength;

    public final float debandStrength;

    /**
     * Stored as a float rather than a boolean, so it can hold any float value and is compared with
     * Float.compare like the strength fields.
     */
    public final float fxaaEnabled;

    public final float sharpness;

    public final float antiRinging;

    public final float shadowLift;

    public final float highlightProtect;

    public final float clarity;

    public final float vibrance;

    public final float chromaKeep;

    public final float strengthMix;

    public final float splitPosition;

    public final float hueShift;

    public final float neutralBalance;

    public final float lumaKeep;

    public final float localCompression;

    public final float temporalStability;

    public final float hudTextProtection;

    public final float skinProtection;

    /**
     * Also a float, compared and hashed exactly like the other float fields, so values such as
     * 1.0f and 0.5f make different instances.
     */
    public final float postAaEnabled;

    public final int compareMode;

    public final int workingWidth;

    public final int workingHeight;

    public final int frameParity;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShaderUniforms)) return false;
        ShaderUniforms that = (ShaderUniforms) o;
        // Float.compare is used instead of == so that equals agrees with Float.hashCode: two NaN
        // values compare equal, while 0.0f and -0.0f compare unequal. For example, two instances
        // that differ only in shadowLift, 0.0f versus -0.0f, are not equal and also hash
        // differently. The four ints are compared with plain ==.
        return Float.compare(denoiseStrength, that.denoiseStrength) == 0
                && Float.compare(debandStrength, that.debandStrength) == 0
                && Float.compare(fxaaEnabled, that.fxaaEnabled) == 0
                && Float.compare(sharpness, that.sharpness) == 0
                && Float.compare(antiRinging, that.antiRinging) == 0
                && Float.compare(shadowLift, that.shadowLift) == 0
                && Float.compare(highlightProtect, that.highlightProtect) == 0
                && Float.compare(clarity, that.clarity) == 0
                && Float.compare(vibrance, that.vibrance) == 0
                && Float.compare(chromaKeep, that.chromaKeep) == 0
                && Float.compare(strengthMix, that.strengthMix) == 0
                && Float.compare(splitPosition, that.splitPosition) == 0
                && Float.compare(hueShift, that.hueShift) == 0
                && Float.compare(neutralBalance, that.neutralBalance) == 0
                && Float.compare(lumaKeep, that.lumaKeep) == 0
                && Float.compare(localCompression, that.localCompression) == 0
                && Float.compare(temporalStability, that.temporalStability) == 0
                && Float.compare(hudTextProtection, that.hudTextProtection) == 0
                && Float.compare(skinProtection, that.skinProtection) == 0
                && Float.compare(postAaEnabled, that.postAaEnabled) == 0
                && compareMode == that.compareMode
                && workingWidth == that.workingWidth
                && workingHeight == that.workingHeight
                && frameParity == that.frameParity;
    }

    @Override
    public int hashCode() {
        // Starts from the first field and folds in each later one as h = 31 * h + fieldHash, in
        // the same order as equals. Float.hashCode works from the float's bits, so the result
        // agrees with Float.compare equality. Int overflow in the multiply simply wraps, and
        // reordering the terms changes hash values but not equality.
        int h = Float.hashCode(denoiseStrength);
        h = 31 * h + Float.hashCode(debandStrength);
        h = 31 * h + Float.hashCode(fxaaEnabled);
        h = 31 * h + Float.hashCode(sharpness);
        h = 31 * h + Float.hashCode(antiRinging);
        h = 31 * h + Float.hashCode(shadowLift);
        h = 31 * h + Float.hashCode(highlightProtect);
        h = 31 * h + Float.hashCode(clarity);
        h = 31 * h + Float.hashCode(vibrance);
        h = 31 * h + Float.hashCode(chromaKeep);
        h = 31 * h + Float.hashCode(strengthMix);
        h = 31 * h + Float.hashCode(splitPosition);
        h = 31 * h + Float.hashCode(hueShift);
        h = 31 * h + Float.hashCode(neutralBalance);
        h = 31 * h + Float.hashCode(lumaKeep);
        h = 31 * h + Float.hashCode(localCompression);
        h = 31 * h + Float.hashCode(temporalStability);
        h = 31 * h + Float.hashCode(hudTextProtection);
        h = 31 * h + Float.hashCode(skinProtection);
        h = 31 * h + Float.hashCode(postAaEnabled);
        h = 31 * h + Integer.hashCode(compareMode);
        h = 31 * h + Integer.hashCode(workingWidth);
        h = 31 * h + Integer.hashCode(workingHeight);
        h = 31 * h + Integer.hashCode(frameParity);
        return h;
    }

    @Override
    public String toString() {
        // Prints every field as name=value in declaration order, with the four ints at the end.
        return
                "ShaderUniforms(denoiseStrength=" + denoiseStrength
                + ", debandStrength=" + debandStrength
                + ", fxaaEnabled=" + fxaaEnabled
                + ", sharpness=" + sharpness
                + ", antiRinging=" + antiRinging
                + ", shadowLift=" + shadowLift
                + ", highlightProtect=" + highlightProtect
                + ", clarity=" + clarity
                + ", vibrance=" + vibrance
                + ", chromaKeep=" + chromaKeep
                + ", strengthMix=" + strengthMix
                + ", splitPosition=" + splitPosition
                + ", hueShift=" + hueShift
                + ", neutralBalance=" + neutralBalance
                + ", lumaKeep=" + lumaKeep
                + ", localCompression=" + localCompression
                + ", temporalStability=" + temporalStability
                + ", hudTextProtection=" + hudTextProtection
                + ", skinProtection=" + skinProtection
                + ", postAaEnabled=" + postAaEnabled
                + ", compareMode=" + compareMode
                + ", workingWidth=" + workingWidth
                + ", workingHeight=" + workingHeight
                + ", frameParity=" + frameParity + ")";
    }
}
