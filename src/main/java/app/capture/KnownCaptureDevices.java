/*
 * Fixed set of seven chipset families, all of which DeviceProfiles can assign; it leaves out
 * MS2130, MS2131, MS2130_SHARED_IDENTITY and UNKNOWN.
 */
package app.capture;

import app.capture3.ChipsetFamily;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class KnownCaptureDevices {

  public static final Set devices;

  static {
    devices =
        SetsKt.setOf(
            new ChipsetFamily[] {
              ChipsetFamily.REALTEK_SAV2503,
              ChipsetFamily.REALTEK_SAV2505,
              ChipsetFamily.AVERMEDIA_GC553_PRO,
              ChipsetFamily.ITE_UGREEN_25173,
              ChipsetFamily.ITE_USB_9339,
              ChipsetFamily.MACROSILICON_MS2130S,
              ChipsetFamily.MACROSILICON_MS2131S
            });
  }
}
