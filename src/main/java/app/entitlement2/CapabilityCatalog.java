/*
 * Builds a fixed catalog of capability definitions, keyed by capability key, once when the class
 * loads. The thirteen capture and studio keys in capabilityKeys are turned one by one into
 * CapabilityDef entries. Each entry's release status, hardware benefit and per-platform
 * ReleaseStage come from the key's position, the platform and a check on the key against
 * "studio.". Five more definitions are then written out by hand. They go, with the generated map,
 * through F6.C_2 calls, and the result is stored in definitionsByKey. The key list stays available
 * through getCapabilityKeys.
 */
package app.entitlement2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

public abstract class CapabilityCatalog {
    /**
     * Order matters here. The static loop uses each key's index, so inserting or reordering keys
     * changes which ones become BETA with no hardware benefit.
     */
    public static final List capabilityKeys = F6.o_2.g(new String[]{"capture.instant_replay", "capture.highlight_detection", "capture.gif_export", "capture.image_adjustment", "capture.filter_presets", "capture.console_presets", "capture.silent_replay_mode", "studio.fixed_template_preview", "studio.program_recording", "studio.aux_camera_transform", "studio.desktop_source", "studio.system_audio", "studio.rtmps_single_destination"});
    /**
     * Every per-platform support map in the catalog is built over this list, which comes from
     * Platform.ALL.
     */
    public static final List platforms;
    /**
     * Lookup from key to CapabilityDef. It is assigned only once, at the end of the static block.
     */
    public static final LinkedHashMap definitionsByKey;

    static {
        platforms = F6.n_2.Y(Platform.ALL);
        Iterable<String> iterable = capabilityKeys;
        ArrayList arrayList = new ArrayList(F6.p_2.m(iterable, 10));
        int i = 0;
        for (String str : iterable) {
            int i2 = i + 1;
            if (i < 0) {
                F6.o_2.l();
                throw null;
            }
            // Keys from the eighth on are still in beta and carry no hardware benefit.
            boolean z = i >= 7;
            // Worked example: index 6, capture.silent_replay_mode, gets RELEASED and PERMANENT.
            // Index 7, studio.fixed_template_preview, gets BETA and NONE, as do all later keys.
            ReleaseStatus releaseStatus = z ? ReleaseStatus.BETA : ReleaseStatus.RELEASED;
            BaselineTier baselineTier = z ? BaselineTier.NONE : BaselineTier.PERMANENT;
            Iterable iterable2 = platforms;
            int capacityFor = F6.C_2.c(F6.p_2.m(iterable2, 10));
            if (capacityFor < 16) {
                capacityFor = 16;
            }
            LinkedHashMap linkedHashMap = new LinkedHashMap(capacityFor);
            for (Object obj : iterable2) {
                Platform platform = (Platform) obj;
                ReleaseStage releaseStage3;
                // IPADOS is blocked for every generated key, before status or prefix is looked at.
                if (platform == Platform.IPADOS) {
                    releaseStage3 = ReleaseStage.PLATFORM_POLICY_BLOCKED;
                } else {
                    // The stage starts as UNSUPPORTED. It stays so for ANDROID when the b7.o_2.j
                    // check of the key against "studio." passes. It also stays so when the status
                    // ordinal is 3. An ordinal outside 0 to 3 throws NoWhenBranchMatchedException
                    // and aborts class initialization.
                    releaseStage3 = ReleaseStage.UNSUPPORTED;
                    if (platform != Platform.ANDROID || !b7.o_2.j(str, "studio.", false)) {
                        switch (releaseStatus.ordinal()) {
                            case 0:
                                releaseStage3 = ReleaseStage.RELEASED;
                                break;
                            case 1:
                                releaseStage3 = ReleaseStage.BETA;
                                break;
                            case 2:
                                releaseStage3 = ReleaseStage.DEPRECATED;
                                break;
                            case 3:
                                break;
                            default:
                                throw new NoWhenBranchMatchedException();
                        }
                    }
                }
                linkedHashMap.put(obj, releaseStage3);
            }
            // Every generated entry has sinceVersion 1.0.0, requires a commercial grant, uses the
            // STUDIO slot and PRO tier, and is not sellable. requiresRuntimeGate comes from the
            // same "studio." check used for the Android stage.
            arrayList.add(new Pair(str, new CapabilityDef(str, releaseStatus, "1.0.0", linkedHashMap, b7.o_2.j(str, "studio.", false), true, LinkRole.STUDIO, PlanTier.PRO, baselineTier, false)));
            i = i2;
        }
        Map map = F6.C_2.i(arrayList);
        Iterable<Platform> iterable3 = platforms;
        int sizeOf = F6.C_2.c(F6.p_2.m(iterable3, 10));
        if (sizeOf < 16) {
            sizeOf = 16;
        }
        LinkedHashMap linkedHashMap2 = new LinkedHashMap(sizeOf);
        // Watermark removal, membership.pro, membership.hardware_benefits and
        // link.local_cast_basic are RELEASED on every platform, IPADOS included, unlike the
        // generated keys.
        for (Platform platform2 : iterable3) {
            linkedHashMap2.put(platform2, ReleaseStage.RELEASED);
        }
        Pair pair2 = new Pair("capture.watermark_removal", new CapabilityDef("capture.watermark_removal", ReleaseStatus.RELEASED, "1.1.0", linkedHashMap2, false, true, LinkRole.STUDIO, PlanTier.PRO, BaselineTier.PERMANENT, false));
        Iterable<Platform> iterable4 = platforms;
        int sizeOf2 = F6.C_2.c(F6.p_2.m(iterable4, 10));
        if (sizeOf2 < 16) {
            sizeOf2 = 16;
        }
        LinkedHashMap linkedHashMap3 = new LinkedHashMap(sizeOf2);
        for (Platform platform3 : iterable4) {
            linkedHashMap3.put(platform3, ReleaseStage.RELEASED);
        }
        Pair pair22 = new Pair("membership.pro", new CapabilityDef("membership.pro", ReleaseStatus.RELEASED, "1.2.0", linkedHashMap3, false, true, LinkRole.SENDER_OR_NONE, PlanTier.PRO, BaselineTier.NONE, false));
        Iterable<Platform> iterable5 = platforms;
        int sizeOf3 = F6.C_2.c(F6.p_2.m(iterable5, 10));
        if (sizeOf3 < 16) {
            sizeOf3 = 16;
        }
        LinkedHashMap linkedHashMap4 = new LinkedHashMap(sizeOf3);
        for (Platform platform4 : iterable5) {
            linkedHashMap4.put(platform4, ReleaseStage.RELEASED);
        }
        Pair pair23 = new Pair("membership.hardware_benefits", new CapabilityDef("membership.hardware_benefits", ReleaseStatus.RELEASED, "1.2.0", linkedHashMap4, false, true, LinkRole.SENDER_OR_NONE, PlanTier.PRO, BaselineTier.PERMANENT, false));
        Iterable<Platform> iterable6 = platforms;
        int sizeOf4 = F6.C_2.c(F6.p_2.m(iterable6, 10));
        if (sizeOf4 < 16) {
            sizeOf4 = 16;
        }
        LinkedHashMap linkedHashMap5 = new LinkedHashMap(sizeOf4);
        for (Platform platform5 : iterable6) {
            linkedHashMap5.put(platform5, ReleaseStage.RELEASED);
        }
        // link.local_cast_basic is the only definition that is FREE tier, FREE_BASELINE,
        // commercially sellable and free of a commercial-grant requirement.
        Pair pair24 = new Pair("link.local_cast_basic", new CapabilityDef("link.local_cast_basic", ReleaseStatus.RELEASED, "1.2.0", linkedHashMap5, false, false, LinkRole.SENDER_OR_NONE, PlanTier.FREE, BaselineTier.FREE_BASELINE, true));
        Iterable<Platform> iterable7 = platforms;
        int sizeOf5 = F6.C_2.c(F6.p_2.m(iterable7, 10));
        if (sizeOf5 < 16) {
            sizeOf5 = 16;
        }
        LinkedHashMap linkedHashMap6 = new LinkedHashMap(sizeOf5);
        for (Platform platform6 : iterable7) {
            // link.ultra_1080p60 follows the generated beta keys: BETA everywhere except IPADOS,
            // which is blocked. It also needs the runtime gate.
            linkedHashMap6.put(platform6, platform6 == Platform.IPADOS ? ReleaseStage.PLATFORM_POLICY_BLOCKED : ReleaseStage.BETA);
        }
        // The cast requires F6.C_2.f to return a LinkedHashMap. Otherwise a ClassCastException
        // fails class initialization, and every later use of CapabilityCatalog fails with it.
        definitionsByKey = (LinkedHashMap) F6.C_2.f(map, F6.C_2.e(pair2, pair22, pair23, pair24, new Pair("link.ultra_1080p60", new CapabilityDef("link.ultra_1080p60", ReleaseStatus.BETA, "1.2.0", linkedHashMap6, true, true, LinkRole.STUDIO, PlanTier.PRO, BaselineTier.NONE, false))));
    }

    /**
     * Returns the same list object the static block iterates, not a copy.
     */
    public static final List getCapabilityKeys() {
        return capabilityKeys;
    }
}
