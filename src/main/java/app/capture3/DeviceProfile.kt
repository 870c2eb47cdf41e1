package app.capture3

/**
 * UVC 设备画像
 *
 * 描述 USB 设备的身份、能力和品牌归类。
 */
data class DeviceProfile(
    /** USB Vendor ID */
    val vendorId: Int,

    /** USB Product ID */
    val productId: Int,

    /** 制造商名称（来自 USB String Descriptor，可能为 null） */
    val manufacturerName: String?,

    /** 产品名称（来自 USB String Descriptor，可能为 null） */
    val productName: String?,

    /** 序列号（来自 USB String Descriptor，可能为 null） */
    val serialNumber: String?,

    /** 固件版本（可能为 null） */
    val firmwareVersion: Int?,

    /** 设备类 */
    val deviceClass: Int,

    /** 设备子类 */
    val deviceSubclass: Int,

    /** 设备协议 */
    val deviceProtocol: Int,

    /** USB 连接速度（可能为 null） */
    val usbSpeed: Int?,

    /** 配置描述符数量 */
    val configurationCount: Int,

    /** UVC / UAC 接口描述符列表。
     *  每项为 Triple(interfaceNumber, interfaceClass, interfaceSubclass) */
    val interfaces: ArrayList<Triple<Int, Int, Int>>,

    /** 芯片系列 */
    val chipFamily: ChipsetFamily,

    /** 品牌归类 */
    val brand: ProviderKind,

    /** 能力策略 */
    val captureCardPolicy: CaptureCardCompatibilityPolicy,
) {
    /** 是否支持 4K 采集：策略状态已知时以策略为准，否则按芯片系列序号查表（null 表示未知） */
    val captureCardSupport: Boolean? get() {
        // A known status always wins, even when the override is null.
        if (captureCardPolicy.status != CapabilityStatus.UNKNOWN) {
            return captureCardPolicy.supports4kOutputOverride
        }
        // Keyed on ordinal, so reordering or adding ChipsetFamily entries changes this table; an
        // ordinal above 19 throws.
        return when (chipFamily.ordinal) {
            0, 1, 3, 5, 7, 8, 13, 15, 17 -> false
            6, 14, 16, 18 -> true
            2, 4, 9, 10, 11, 12, 19 -> null
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /** 推荐的录制预设 */
    val recordingPreset: DeviceStrategy get() = when (chipFamily) {
        // All presets use 48000 Hz audio except JM7200.
        ChipsetFamily.MS210X -> DeviceStrategy("MJPEG", 30, useBulk = false, useIsoUrb = false, audioSampleRate = 48000)

        ChipsetFamily.MS2109 -> DeviceStrategy("auto", 60, useBulk = false, useIsoUrb = false, audioSampleRate = 48000)

        // JM7200 is the only preset with bulk, iso URB, NV12, 120 fps and 96000 Hz audio.
        ChipsetFamily.JM7200 -> DeviceStrategy("NV12", 120, useBulk = true, useIsoUrb = true, audioSampleRate = 96000)

        ChipsetFamily.MS2130 -> DeviceStrategy("auto", 60, useBulk = false, useIsoUrb = false, audioSampleRate = 48000)

        ChipsetFamily.IT6602 -> DeviceStrategy("auto", 60, useBulk = false, useIsoUrb = false, audioSampleRate = 48000)

        // 低端采集芯片：MJPEG 30fps，并附带画质警告。
        ChipsetFamily.AM8352 -> DeviceStrategy(
            "MJPEG", 30, useBulk = false, useIsoUrb = false, audioSampleRate = 48000,
            warning = "⚠️ 检测到低端采集芯片（Actions AM8352），画质可能较差"
        )

        // 其他芯片：通用策略
        else -> DeviceStrategy("auto", 60, useBulk = false, useIsoUrb = false, audioSampleRate = 48000)
    }

    /** 获取设备指纹字符串（"VVVV:PPPP"） */
    fun usbIdString(): String = "${"%04X".format(vendorId)}:${"%04X".format(productId)}"
}
