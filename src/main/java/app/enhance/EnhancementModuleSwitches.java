/*
 * Immutable set of seven on/off module switches. anyEnabled reports whether any switch is on, and
 * asMap exposes the switches by their string names. Equality, hashing and text form cover all
 * seven flags.
 */
package app.enhance;

import app.preset.HashUtils;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import app.text.StringBuilderKt;
import java.util.LinkedHashMap;

public final class EnhancementModuleSwitches {
    public final boolean clean;
    public final boolean detail;
    public final boolean exclusion;
    public final boolean frameGen;
    public final boolean hdr;
    public final boolean picture;
    public final boolean superResolution;

    /**
     * Parameters come in the order frameGen, superResolution, clean, detail, hdr, picture,
     * exclusion, which differs from the field declaration order. Positional callers must follow
     * the parameter list, not the fields.
     */
    public EnhancementModuleSwitches(boolean frameGen, boolean superResolution, boolean clean, boolean detail, boolean hdr, boolean picture, boolean exclusion) {
        this.frameGen = frameGen;
        this.superResolution = superResolution;
        this.clean = clean;
        this.detail = detail;
        this.hdr = hdr;
        this.picture = picture;
        this.exclusion = exclusion;
    }

    public final boolean anyEnabled() {
        // Returns false only when all seven flags are false.
        return this.frameGen || this.superResolution || this.clean || this.detail || this.hdr || this.picture || this.exclusion;
    }

    public final boolean isFrameGen() {
        return this.frameGen;
    }

    /**
     * Returns a LinkedHashMap, so iteration follows insertion order. The keys and their order are
     * the same strings, in the same order, as
     * EnhancementPanelContract.DEFAULT_CONTRACT.moduleOrder. This lets the map be walked in panel
     * order, so renaming a key here requires the same change there.
     */
    public final LinkedHashMap<String, Boolean> asMap() {
        return MapsKt.linkedMapOf(new Pair[]{new Pair("frameGen", Boolean.valueOf(this.frameGen)), new Pair("superResolution", Boolean.valueOf(this.superResolution)), new Pair("clean", Boolean.valueOf(this.clean)), new Pair("detail", Boolean.valueOf(this.detail)), new Pair("hdr", Boolean.valueOf(this.hdr)), new Pair("picture", Boolean.valueOf(this.picture)), new Pair("exclusion", Boolean.valueOf(this.exclusion))});
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EnhancementModuleSwitches)) {
            return false;
        }
        EnhancementModuleSwitches enhancementModuleSwitches = (EnhancementModuleSwitches) obj;
        if (this.frameGen != enhancementModuleSwitches.frameGen) {
            return false;
        }
        if (this.superResolution != enhancementModuleSwitches.superResolution) {
            return false;
        }
        if (this.clean != enhancementModuleSwitches.clean) {
            return false;
        }
        if (this.detail != enhancementModuleSwitches.detail) {
            return false;
        }
        if (this.hdr != enhancementModuleSwitches.hdr) {
            return false;
        }
        if (this.picture != enhancementModuleSwitches.picture) {
            return false;
        }
        return this.exclusion == enhancementModuleSwitches.exclusion;
    }

    public final int hashCode() {
        // Folds frameGen first and picture through HashUtils.mixBoolean, then adds the hash of
        // exclusion. This covers the same seven fields that equals compares.
        return Boolean.hashCode(this.exclusion) + HashUtils.mixBoolean(HashUtils.mixBoolean(HashUtils.mixBoolean(HashUtils.mixBoolean(HashUtils.mixBoolean(Boolean.hashCode(this.frameGen) * 31, 31, this.superResolution), 31, this.clean), 31, this.detail), 31, this.hdr), 31, this.picture);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("EnhancementModuleSwitches(frameGen=");
        sb.append(this.frameGen);
        sb.append(", superResolution=");
        sb.append(this.superResolution);
        sb.append(", clean=");
        sb.append(this.clean);
        sb.append(", detail=");
        sb.append(this.detail);
        sb.append(", hdr=");
        sb.append(this.hdr);
        sb.append(", picture=");
        sb.append(this.picture);
        sb.append(", exclusion=");
        return StringBuilderKt.appendAndBuild(sb, this.exclusion, ")");
    }
}
