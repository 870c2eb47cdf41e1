/*
 * Enumerates chipset families, each paired with a camel-case key string; UNKNOWN carries the key
 * "unknown".
 */
package app.capture3;

public enum ChipsetFamily {
   REALTEK_SAV2503("realtekSav2503"),
   REALTEK_SAV2505("realtekSav2505"),
   AVERMEDIA_GC553_PRO("avermediaGc553Pro"),
   ITE_UGREEN_25173("iteUgreen25173"),
   ITE_USB_9339("iteUsb9339"),
   MACROSILICON_MS2130("macroSiliconMs2130"),
   MACROSILICON_MS2130_SHARED_IDENTITY("macroSiliconMs2130SharedIdentity"),
   MACROSILICON_MS2131("macroSiliconMs2131"),
   MACROSILICON_MS2130S("macroSiliconMs2130S"),
   MACROSILICON_MS2131S("macroSiliconMs2131S"),
   UNKNOWN("unknown");

   /**
    * String form distinct from name(), e.g. "iteUsb9339" for ITE_USB_9339.
    */
   public final String key;

   private ChipsetFamily(String key) {
      this.key = key;
   }
}
