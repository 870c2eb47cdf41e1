package app.capture;

import java.util.Set;

public abstract class KnownCaptureDevices {

  public static final Set devices;

  static {
    // Seven models. MACROSILICON_MS2130, MACROSILICON_MS2131 and
    // MACROSILICON_MS2130_SHARED_IDENTITY are not included.
    devices =
        common.SetUtils.of(
            new CaptureCardModel[] {
              CaptureCardModel.REALTEK_SAV2503,
              CaptureCardModel.REALTEK_SAV2505,
              CaptureCardModel.AVERMEDIA_GC553_PRO,
              CaptureCardModel.ITE_UGREEN_25173,
              CaptureCardModel.ITE_USB_9339,
              CaptureCardModel.MACROSILICON_MS2130S,
              CaptureCardModel.MACROSILICON_MS2131S
            });
  }
}
