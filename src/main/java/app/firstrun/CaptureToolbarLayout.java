/*
 * Value object giving seven on/off choices and one width for the capture toolbar, with equality,
 * hashing and text all following one field order. Several other toggles are fixed and have no
 * field. hashCode folds them in as constants and toString prints them as literal text, so they
 * never make two instances differ.
 */
package app.firstrun;

import app.preset.HashUtils;
import app.text.StringBuilderKt;

public final class CaptureToolbarLayout {
    public final boolean phone;
    public final boolean labels;
    public final boolean linkText;
    public final boolean editor;
    public final boolean groups;
    public final float sourceWidth;
    public final boolean compactUtilities;
    public final boolean modeStrip;

    public CaptureToolbarLayout(boolean phone, boolean labels, boolean linkText, boolean editor, boolean groups, float sourceWidth, boolean compactUtilities, boolean modeStrip) {
        this.phone = phone;
        this.labels = labels;
        this.linkText = linkText;
        this.editor = editor;
        this.groups = groups;
        this.sourceWidth = sourceWidth;
        this.compactUtilities = compactUtilities;
        this.modeStrip = modeStrip;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CaptureToolbarLayout)) return false;
        CaptureToolbarLayout that = (CaptureToolbarLayout) other;
        if (this.phone != that.phone) return false;
        if (this.labels != that.labels) return false;
        if (this.linkText != that.linkText) return false;
        if (this.editor != that.editor) return false;
        if (this.groups != that.groups) return false;
        // Float.compare is used rather than != so that two NaN widths count as equal and 0.0 and
        // -0.0 do not, matching Float.equals.
        if (Float.compare(this.sourceWidth, that.sourceWidth) != 0) return false;
        if (this.compactUtilities != that.compactUtilities) return false;
        if (this.modeStrip != that.modeStrip) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The fixed flags take part in the hash as constants.
        int result = Boolean.hashCode(this.phone) * 31;
        // The start value is Boolean.hashCode(phone) times 31, which is 1231 * 31 = 38161 for true
        // and 1237 * 31 = 38347 for false. Each later step takes the running result and the
        // multiplier 31.
        result = HashUtils.mixBoolean(result, 31, true); // extras
        result = HashUtils.mixBoolean(result, 31, false); // coreLabels
        result = HashUtils.mixBoolean(result, 31, this.labels);
        result = HashUtils.mixBoolean(result, 31, true); // brand
        result = HashUtils.mixBoolean(result, 31, true); // segmentedMode
        result = HashUtils.mixBoolean(result, 31, true); // membership
        result = HashUtils.mixBoolean(result, 31, true); // mode
        result = HashUtils.mixBoolean(result, 31, this.linkText);
        result = HashUtils.mixBoolean(result, 31, true); // sourceText
        result = HashUtils.mixBoolean(result, 31, this.editor);
        result = HashUtils.mixBoolean(result, 31, this.groups);
        result = HashUtils.mixBoolean(result, 31, false); // membershipText
        // mixFloat takes the width first and the running result second, unlike the boolean steps.
        result = HashUtils.mixFloat(this.sourceWidth, result, 31);
        result = HashUtils.mixBoolean(result, 31, true); // modeText
        result = HashUtils.mixBoolean(result, 31, this.compactUtilities);
        // The last flag is added without a further multiply. A new field must be compared in
        // equals as well as hashed, or two equal layouts could get different hashes.
        return Boolean.hashCode(this.modeStrip) + result;
    }

    @Override
    public final String toString() {
        // The literal entries mirror the constants mixed into hashCode, in the same order.
        StringBuilder sb = new StringBuilder();
        sb.append("CaptureToolbarLayout(");
        sb.append("phone=").append(this.phone).append(", ");
        sb.append("extras=true, ");
        sb.append("coreLabels=false, ");
        sb.append("labels=").append(this.labels).append(", ");
        sb.append("brand=true, ");
        sb.append("segmentedMode=true, ");
        sb.append("membership=true, ");
        sb.append("mode=true, ");
        sb.append("linkText=").append(this.linkText).append(", ");
        sb.append("sourceText=true, ");
        sb.append("editor=").append(this.editor).append(", ");
        sb.append("groups=").append(this.groups).append(", ");
        sb.append("membershipText=false, ");
        sb.append("sourceWidth=").append(this.sourceWidth).append(", ");
        sb.append("modeText=true, ");
        sb.append("compactUtilities=").append(this.compactUtilities).append(", ");
        sb.append("modeStrip=");
        // The builder, the modeStrip value and the closing parenthesis go to
        // StringBuilderKt.appendAndBuild, whose result is the returned text.
        return StringBuilderKt.appendAndBuild(sb, this.modeStrip, ")");
    }
}
