/*
 * Immutable bundle of six string lists. They give the module order, the primary modules, the
 * blocking and standby reason codes, the overall reason priority and the active notes.
 * DEFAULT_CONTRACT is the one instance built here. Equality and hashing compare the lists element
 * by element through List.equals and List.hashCode.
 */
package app.enhance;

import kotlin.collections.CollectionsKt;
import app.preset.HashUtils;
import java.util.List;

public final class EnhancementPanelContract {
    /**
     * In the default contract, primaryModules is the first four entries of moduleOrder.
     * reasonPriority is the four blocking reasons followed by the six standby reasons, each in its
     * original order, so the lists must be edited together.
     */
    public static final EnhancementPanelContract DEFAULT_CONTRACT = new EnhancementPanelContract(CollectionsKt.listOf(new String[]{"frameGen", "superResolution", "clean", "detail", "hdr", "picture", "exclusion"}), CollectionsKt.listOf(new String[]{"frameGen", "superResolution", "clean", "detail"}), CollectionsKt.listOf(new String[]{"tier_required", "device_unsupported", "source_unsupported", "filter_conflict"}), CollectionsKt.listOf(new String[]{"global_off", "hdr_passthrough", "requires_other_module", "over_budget_paused", "paused_for_compare", "not_needed"}), CollectionsKt.listOf(new String[]{"tier_required", "device_unsupported", "source_unsupported", "filter_conflict", "global_off", "hdr_passthrough", "requires_other_module", "over_budget_paused", "paused_for_compare", "not_needed"}), CollectionsKt.listOf(new String[]{"degraded", "measuring"}));
    public final List<String> activeNotes;
    public final List<String> blockingReasons;
    public final List<String> moduleOrder;
    public final List<String> primaryModules;
    public final List<String> reasonPriority;
    public final List<String> standbyReasons;

    /**
     * Arguments map in order to moduleOrder, primaryModules, blockingReasons, standbyReasons,
     * reasonPriority and activeNotes. The references are stored as passed.
     */
    public EnhancementPanelContract(List<String> list, List<String> list2, List<String> list3, List<String> list4, List<String> list5, List<String> list6) {
        this.moduleOrder = list;
        this.primaryModules = list2;
        this.blockingReasons = list3;
        this.standbyReasons = list4;
        this.reasonPriority = list5;
        this.activeNotes = list6;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof EnhancementPanelContract)) {
                return false;
            }
            EnhancementPanelContract enhancementPanelContract = (EnhancementPanelContract) obj;
            return this.moduleOrder.equals(enhancementPanelContract.moduleOrder) && this.primaryModules.equals(enhancementPanelContract.primaryModules) && this.blockingReasons.equals(enhancementPanelContract.blockingReasons) && this.standbyReasons.equals(enhancementPanelContract.standbyReasons) && this.reasonPriority.equals(enhancementPanelContract.reasonPriority) && this.activeNotes.equals(enhancementPanelContract.activeNotes);
        }
        return true;
    }

    public final int hashCode() {
        // Starts from a fixed constant and folds five lists in field order, then adds the hash of
        // activeNotes. These are the same six lists that equals compares.
        int mixList = HashUtils.mixList(HashUtils.mixList(HashUtils.mixList(HashUtils.mixList(HashUtils.mixList(440876382, 31, this.moduleOrder), 31, this.primaryModules), 31, this.blockingReasons), 31, this.standbyReasons), 31, this.reasonPriority);
        return this.activeNotes.hashCode() + mixList;
    }

    public final String toString() {
        // The version label is fixed text and is held in no field, so it plays no part in equals
        // or hashCode.
        StringBuilder sb = new StringBuilder("EnhancementPanelContract(version=panel-modules-1, moduleOrder=");
        sb.append(this.moduleOrder);
        sb.append(", primaryModules=");
        sb.append(this.primaryModules);
        sb.append(", blockingReasons=");
        sb.append(this.blockingReasons);
        sb.append(", standbyReasons=");
        sb.append(this.standbyReasons);
        sb.append(", reasonPriority=");
        sb.append(this.reasonPriority);
        sb.append(", activeNotes=");
        sb.append(this.activeNotes);
        sb.append(")");
        return sb.toString();
    }
}
