package app.ui2;

import java.util.List;
import app.lut2.ItemInfo;
import kotlin.collections.CollectionsKt;

/**
 * Six monitor entries in fixed order: red, green, blue, luma, night, falsecolor. All share
 * "monitor", "free", "monitor.hint", 1.0f and an empty colour list. Only the id, the hex string and the file
 * name differ from entry to entry.
 */
public abstract class MonitorPresets {
    public static final List PRESETS;

    static {
        ItemInfo itemInfo = new ItemInfo("monitor.red", "monitor", "free", "monitor.red", "", "monitor.hint", 1.0f, CollectionsKt.emptyList(), "", "a91bf0727da1aa843ce988be20f8fde7fc42db4f503b4da7431159792d3338c3", "monitor_check_red_v1.jdlut");
        List common = CollectionsKt.emptyList();
        PRESETS = CollectionsKt.listOf(new ItemInfo[]{itemInfo, new ItemInfo("monitor.green", "monitor", "free", "monitor.green", "", "monitor.hint", 1.0f, common, "", "1227d3011ff122002c73c4c1f26bb4dfb1f1a53bfa9b68346219299927eb518e", "monitor_check_green_v1.jdlut"), new ItemInfo("monitor.blue", "monitor", "free", "monitor.blue", "", "monitor.hint", 1.0f, common, "", "053f79e80f99296b2347d188997edc71ed15d9807bb4ebc0d53b041b239fc119", "monitor_check_blue_v1.jdlut"), new ItemInfo("monitor.luma", "monitor", "free", "monitor.luma", "", "monitor.hint", 1.0f, common, "", "4a93244f735da1feeaad8fba997b487024fd981c9e72288d439d039b80c994dc", "monitor_check_luma_v1.jdlut"), new ItemInfo("monitor.night", "monitor", "free", "monitor.night", "", "monitor.hint", 1.0f, common, "", "4e85cea071795c64a7ca23e971471a23f7bd66865887269eb52f9a4f22e42588", "monitor_check_night_v1.jdlut"), new ItemInfo("monitor.falsecolor", "monitor", "free", "monitor.falsecolor", "", "monitor.hint", 1.0f, common, "", "1578f6ec57cd284015bb0e4486bec87b1eff3a8003114d3fd34fc340f5ec5351", "monitor_check_falsecolor_v1.jdlut")});
    }
}
