/*
 * Holds one capability definition: its key, release data, per-platform stages, gating flags and
 * commercial classification. All fields are final and are set only by the constructor. equals
 * compares every stored field, and hashCode folds the same fields with a 31 multiplier, so
 * definitions built from equal inputs are equal and hash alike. toString prints each field and
 * also a fixed requiresHardware=false that has no backing field.
 */
package app.entitlement2;

import app.preset.HashUtils;
import app.text.StringBuilderHelper;
import java.util.LinkedHashMap;

public final class CapabilityDef {
    public final String key;
    public final ReleaseStatus status;
    public final String sinceVersion;
    /**
     * The map is kept as passed in, not copied. Later changes to the caller's map show up here and
     * change equals and hashCode.
     */
    public final LinkedHashMap platformSupport;
    public final boolean requiresRuntimeGate;
    public final boolean requiresCommercialGrant;
    public final LinkRole deviceSlotClass;
    public final PlanTier commercialTier;
    public final BaselineTier hardwareBenefit;
    public final boolean commerciallySellable;

    public CapabilityDef(String str, ReleaseStatus releaseStatus, String str2, LinkedHashMap linkedHashMap, boolean z, boolean z2, LinkRole linkRole, PlanTier planTier, BaselineTier baselineTier, boolean z3) {
        this.key = str;
        this.status = releaseStatus;
        this.sinceVersion = str2;
        this.platformSupport = linkedHashMap;
        this.requiresRuntimeGate = z;
        this.requiresCommercialGrant = z2;
        this.deviceSlotClass = linkRole;
        this.commercialTier = planTier;
        this.hardwareBenefit = baselineTier;
        this.commerciallySellable = z3;
    }

    /**
     * Enum fields are compared by identity and the strings and map by equals. A null key,
     * sinceVersion or platformSupport on this instance throws NullPointerException here.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CapabilityDef)) {
            return false;
        }
        CapabilityDef capabilityDef = (CapabilityDef) obj;
        return this.key.equals(capabilityDef.key) && this.status == capabilityDef.status && this.sinceVersion.equals(capabilityDef.sinceVersion) && this.platformSupport.equals(capabilityDef.platformSupport) && this.requiresRuntimeGate == capabilityDef.requiresRuntimeGate && this.requiresCommercialGrant == capabilityDef.requiresCommercialGrant && this.deviceSlotClass == capabilityDef.deviceSlotClass && this.commercialTier == capabilityDef.commercialTier && this.hardwareBenefit == capabilityDef.hardwareBenefit && this.commerciallySellable == capabilityDef.commerciallySellable;
    }

    public final int hashCode() {
        // The literal false is folded between requiresRuntimeGate and requiresCommercialGrant, at
        // the place where toString prints requiresHardware=false. It adds the same contribution
        // for every instance, so it never separates two definitions.
        return Boolean.hashCode(this.commerciallySellable) + ((this.hardwareBenefit.hashCode() + ((this.commercialTier.hashCode() + ((this.deviceSlotClass.hashCode() + HashUtils.mix(HashUtils.mix(HashUtils.mix((this.platformSupport.hashCode() + HashUtils.combine((this.status.hashCode() + (this.key.hashCode() * 31)) * 31, 31, this.sinceVersion)) * 31, 31, this.requiresRuntimeGate), 31, false), 31, this.requiresCommercialGrant)) * 31)) * 31)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("CapabilityDef(key=");
        sb.append(this.key);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", sinceVersion=");
        sb.append(this.sinceVersion);
        sb.append(", platformSupport=");
        sb.append(this.platformSupport);
        sb.append(", requiresRuntimeGate=");
        sb.append(this.requiresRuntimeGate);
        // requiresHardware has no field; it is always printed as false.
        sb.append(", requiresHardware=false, requiresCommercialGrant=");
        sb.append(this.requiresCommercialGrant);
        sb.append(", deviceSlotClass=");
        sb.append(this.deviceSlotClass);
        sb.append(", commercialTier=");
        sb.append(this.commercialTier);
        sb.append(", hardwareBenefit=");
        sb.append(this.hardwareBenefit);
        sb.append(", commerciallySellable=");
        // The sellable flag and the closing parenthesis go to StringBuilderHelper.finishWith, and
        // its result is the returned string.
        return StringBuilderHelper.finishWith(sb, this.commerciallySellable, ")");
    }
}
