/*
 * Runs one of the owner's USB jobs, chosen by taskKind, on whatever thread executes it. The scan
 * job reads the USB manager's device list once and logs every device. It keeps the video devices,
 * or every device if there are none, and builds a short info entry and a detailed profile for each
 * one. The result goes to owner.dispatchScanResult through the main handler, with _scanState set
 * around the work. The detach job hands the owner's pending detach device to
 * checkDeviceStillConnected on the scan handler.
 */
package app.capture

import android.os.Build
import android.util.Base64
import android.util.Log
import app.common.DeviceScanResult
import app.capture3.ProviderKind
import com.brariria.capturestudio.capture.CaptureDeviceInfo

/**
 * 按 [taskKind] 执行：1 扫描设备并输出设备档案，2 处理待断开的设备，其余重新扫描。
 */
class UsbRunnable (
    val owner: UsbMonitor,
    val taskKind: Int,
) : Runnable {
    /**
     * Kind 0 calls owner.scanDevices just as the else branch does, so only kinds 1 and 2 do their
     * own work.
     */
    override fun run() {
        when (taskKind) {
            0 -> owner.scanDevices()
            1 -> {
            // The scan flag is set back to false on this same thread at the end of this branch,
            // right after the result is posted.
            owner._scanState.value = true
            // ─── 枚举所有设备（调试用） ───
            val allDevices = owner.usbManager.deviceList
            // The device list is read once into allDevices, and the logging, filtering and
            // profiling steps below all use this one map.
            Log.w("JdUsbMon", "─── scanDevices: ${allDevices.size} USB device(s) ───")
            // The permission for each deviceId is filled in the logging loop and reused for
            // cachedDevices, so hasPermission is asked once per device. The false fallback there
            // covers an id that is not found.
            val permMap = HashMap<Int, Boolean>()
            for ((key, dev) in allDevices) {
                // Interface classes are logged in lowercase hex; for example, an interface of
                // class 14 logs as 0xe.
                val ifaceClasses = (0 until dev.interfaceCount).map { i ->
                    val iface = dev.getInterface(i)
                    "0x${iface.interfaceClass.toString(16)}"
                }
                val hasPerm = owner.usbManager.hasPermission(dev)
                permMap[dev.deviceId] = hasPerm
                var productName: String? = null
                // Reading productName can throw SecurityException without permission; the name
                // then stays null and is logged as null.
                try { productName = dev.productName } catch (_: SecurityException) {}
                // %04X pads to four uppercase hex digits, so vendor 0x534D logs as 534D and vendor
                // 0x1D19 logs as 1D19.
                Log.w("JdUsbMon", "  $key VID:${"%04X".format(dev.vendorId)} PID:${"%04X".format(dev.productId)} " +
                        "class=0x${dev.deviceClass.toString(16)} ifaces=$ifaceClasses perm=$hasPerm " +
                        "product=$productName")
            }

            // The size of this list is also what the result reports as videoCount, even when the
            // fallback below uses every device instead.
            val videoDevices = allDevices.values.filter { UsbMonitor.isVideoDevice(it) }
            // 若无匹配 UVC 设备，回退到所有设备
            val candidates = if (videoDevices.isNotEmpty()) videoDevices else allDevices.values.toList()
            // Each short info entry falls back to a string resource for the product name when the
            // name is null or cannot be read.
            val cachedDevices = candidates.map { device ->
                CaptureDeviceInfo(
                    device,
                    (try { device.productName } catch (_: SecurityException) { null })
                        ?: owner.context.getString(R.string.capture_product_fallback),
                    device.vendorId,
                    device.productId,
                    // 是否含音频接口
                    (0 until device.interfaceCount).any { device.getInterface(it).interfaceClass == 1 },
                    permMap[device.deviceId] ?: false,
                )
            }
            // ─── 设备能力探测 ───
            val deviceProfiles = candidates.map { device ->
                val interfaces = (0 until device.interfaceCount).map { ifIdx ->
                    val iface = device.getInterface(ifIdx)
                    // Each endpoint is reduced to its address, an IN or OUT direction, a transfer
                    // type name, its packet size and its interval. An unmapped type logs as
                    // UNKNOWN followed by its number.
                    val endpoints = (0 until iface.endpointCount).map { epIdx ->
                        val ep = iface.getEndpoint(epIdx)
                        UsbEndpointSummary(
                            address = ep.address,
                            direction = if (ep.direction == android.hardware.usb.UsbConstants.USB_DIR_IN) "IN" else "OUT",
                            type = when (ep.type) {
                                android.hardware.usb.UsbConstants.USB_ENDPOINT_XFER_ISOC -> "ISOCHRONOUS"
                                android.hardware.usb.UsbConstants.USB_ENDPOINT_XFER_BULK -> "BULK"
                                android.hardware.usb.UsbConstants.USB_ENDPOINT_XFER_CONTROL -> "CONTROL"
                                android.hardware.usb.UsbConstants.USB_ENDPOINT_XFER_INT -> "INTERRUPT"
                                else -> "UNKNOWN(${ep.type})"
                            },
                            maxPacketSize = ep.maxPacketSize,
                            interval = ep.interval,
                        )
                    }
                    // The endpoint list is wrapped in a new ArrayList before it is stored in the
                    // summary.
                    UsbInterfaceSummary(
                        iface.interfaceClass,
                        iface.interfaceSubclass,
                        iface.interfaceProtocol,
                        iface.endpointCount,
                        ArrayList(endpoints),
                    )
                }
                // getSpeed is called by reflection only on API 31 (S) and later. Any exception or
                // non-Int result gives null, which the topology log shows as N/A.
                val usbSpeed: Int? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    try { val m = device.javaClass.getMethod("getSpeed"); val r = m.invoke(device); if (r is Int) r else null }
                    catch (_: Exception) { null }
                } else null
                // Each string read is guarded on its own, so one refused field does not blank the
                // others.
                val manufacturerName = try { device.manufacturerName } catch (_: SecurityException) { null }
                val productName = try { device.productName } catch (_: SecurityException) { null }
                val serialNumber = try { device.serialNumber } catch (_: SecurityException) { null }
                // 按 VID/PID 判断采集芯片
                val productId = device.productId
                // The chip is chosen by vendor ID, and for some vendors also by product ID. For
                // example, vendor 0x534D with product 0x2109 gives MS2109, 0x2131 gives MS2131,
                // and any other product gives MS2130. Unmatched products of 0x1164 or 0x345F give
                // UNKNOWN instead.
                val chipFamily = when (device.vendorId) {
                    0x01D1 -> CaptureChip.ACTIONS_AM8352
                    // Only products 0x9009 and 0x9910 give IT9910; every other product of 0x048D
                    // gives IT9320.
                    0x048D -> if (productId == 0x9009 || productId == 0x9910) CaptureChip.ITE_IT9910 else CaptureChip.ITE_IT9320
                    0x04B4 -> CaptureChip.CYPRESS_FX3
                    0x07CA -> CaptureChip.AVERMEDIA
                    0x0BDA -> CaptureChip.REALTEK_RTL
                    0x0FD9 -> CaptureChip.ELGATO
                    0x1164 -> when (productId) {
                        0x7F08 -> CaptureChip.YUAN_SC710
                        0x7F09 -> CaptureChip.YUAN_SC720
                        else -> CaptureChip.UNKNOWN
                    }
                    0x1532 -> CaptureChip.RAZER_RIPSAW
                    0x1B3F -> CaptureChip.ETRON_EJ511
                    // This second vendor ID also maps to ITE_IT9320, whatever its product ID.
                    0x1D19 -> CaptureChip.ITE_IT9320
                    0x1DE1 -> CaptureChip.VXIS_VX2758
                    0x2935 -> CaptureChip.MAGEWELL
                    0x345F -> when (productId) {
                        0x2130 -> CaptureChip.MS2130
                        0x2131 -> CaptureChip.MS2131
                        0x2132 -> CaptureChip.MS2130S
                        0x2133 -> CaptureChip.MS2131S
                        else -> CaptureChip.UNKNOWN
                    }
                    0x3707 -> CaptureChip.ITE_IT9335
                    0x534D -> when (productId) {
                        0x2109 -> CaptureChip.MS2109
                        0x2131 -> CaptureChip.MS2131
                        else -> CaptureChip.MS2130
                    }
                    else -> CaptureChip.UNKNOWN
                }
                // 按厂商名与产品名判断品牌
                val manufacturerLower = manufacturerName?.lowercase() ?: ""
                // A null name becomes an empty string here, so the contains checks below never see
                // null.
                val productLower = productName?.lowercase() ?: ""
                // The BRARIRIA check runs first, so a name that contains "brariria" and also a
                // third-party word is still branded BRARIRIA. Matching is on lower-cased text, and a
                // null name becomes "" and matches nothing.
                val brand = if (manufacturerLower.contains("brariria") || productLower.contains("brariria")) {
                    ProviderKind.BRARIRIA
                } else if (manufacturerLower.contains("elgato") || productLower.contains("elgato")
                    || manufacturerLower.contains("avermedia") || productLower.contains("avermedia")
                    || manufacturerLower.contains("magewell") || productLower.contains("magewell")
                    || manufacturerLower.contains("razer") || productLower.contains("razer")
                    || productLower.contains("ripsaw")
                    || manufacturerLower.contains("yuan") || productLower.contains("yuan")
                    || manufacturerLower.contains("ugreen") || productLower.contains("ugreen")
                    || manufacturerLower.contains("ite") || productLower.contains("ite")
                ) {
                    // Any one listed word in either lower-cased name selects THIRD_PARTY; ripsaw
                    // is checked in the product name only.
                    ProviderKind.THIRD_PARTY
                } else {
                    // GENERIC is chosen when no listed word appears, including when both names are
                    // null.
                    ProviderKind.GENERIC
                }
                // This exact VID/PID lookup is stored as captureCardPolicy, and its model key is
                // logged below.
                val profileMatch = DeviceProfiles.profileFor(device.vendorId, device.productId)
                DeviceProfile(
                    vendorId = device.vendorId,
                    productId = device.productId,
                    manufacturerName = manufacturerName,
                    productName = productName,
                    serialNumber = serialNumber,
                    deviceClass = device.deviceClass,
                    deviceSubclass = device.deviceSubclass,
                    deviceProtocol = device.deviceProtocol,
                    usbSpeed = usbSpeed,
                    configurationCount = device.configurationCount,
                    interfaces = interfaces,
                    chipFamily = chipFamily,
                    brand = brand,
                    captureCardPolicy = profileMatch,
                ).also { profile ->
                    android.util.Log.i("DeviceProfile", "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
                    // The log block is written while each profile is built, so a scan with three
                    // candidates logs three blocks before the result is dispatched.
                    android.util.Log.i("DeviceProfile", "║ DEVICE PROFILE: ${profile.productName ?: "Unknown"}")
                    android.util.Log.i("DeviceProfile", "\u2560\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
                    android.util.Log.i("DeviceProfile", "║ VID:PID        = ${profile.vendorProductId}")
                    android.util.Log.i("DeviceProfile", "║ Manufacturer   = ${profile.manufacturerName ?: "-"}")
                    android.util.Log.i("DeviceProfile", "║ Product        = ${profile.productName ?: "-"}")
                    android.util.Log.i("DeviceProfile", "║ Serial         = ${profile.serialNumber ?: "-"}")
                    android.util.Log.i("DeviceProfile", "║ Firmware       = -")
                    // 芯片与品牌名以 Base64 输出
                    val chipLabel = chipFamily.decodeLabel()
                    // An empty label is logged as an empty string instead of being Base64-encoded;
                    // non-empty labels are encoded as UTF-8 without line wraps.
                    val encodedChip = if (chipLabel.isEmpty()) "" else Base64.encodeToString(chipLabel.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                    android.util.Log.i("DeviceProfile", "║ Chip Family    = $encodedChip")
                    val brandLabel = brand.label
                    val encodedBrand = if (brandLabel.isEmpty()) "" else Base64.encodeToString(brandLabel.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                    android.util.Log.i("DeviceProfile", "║ Brand          = $encodedBrand")
                    android.util.Log.i("DeviceProfile", "║ Exact Profile  = ${profileMatch.model.key}")
                    // A null captureCardSupported is logged as "runtime evidence".
                    android.util.Log.i("DeviceProfile", "║ Effective 4K   = ${profile.captureCardSupported ?: "runtime evidence"}")
                    // 策略信息
                    val strategy = profile.resolveStrategy()
                    android.util.Log.i("DeviceProfile", "\u2560\u2500\u2500 Strategy \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
                    android.util.Log.i("DeviceProfile", "║ Preferred Codec = ${strategy.preferredCodec}")
                    android.util.Log.i("DeviceProfile", "║ Max FPS         = ${strategy.maxFps}")
                    android.util.Log.i("DeviceProfile", "║ NV12 Direct     = ${strategy.supportsNv12Direct}")
                    android.util.Log.i("DeviceProfile", "║ 120fps Support  = ${strategy.supports120fps}")
                    // This is true only when a speed was read and it is 3 or lower. By the speed
                    // labels below, a High Speed USB 2.0 link (3) logs true, while a Super Speed
                    // link (4) or an unknown speed logs false.
                    android.util.Log.i("DeviceProfile", "║ Force MJPEG?    = ${(usbSpeed != null && usbSpeed <= 3)}")
                    if (strategy.qualityWarning != null) {
                        android.util.Log.w("DeviceProfile", "\u2551 \u26a0\ufe0f WARNING: ${strategy.qualityWarning}")
                    }
                    // USB 拓扑
                    android.util.Log.i("DeviceProfile", "\u2560\u2500\u2500 USB Topology \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
                    android.util.Log.i("DeviceProfile", "║ Device Class   = 0x${profile.deviceClass.toString(16)} / Sub=0x${profile.deviceSubclass.toString(16)} / Proto=0x${profile.deviceProtocol.toString(16)}")
                    android.util.Log.i("DeviceProfile", "║ USB Speed      = ${when (usbSpeed) { null -> "N/A (API < 31)"; 1 -> "Low Speed (1.5 Mbps)"; 2 -> "Full Speed (12 Mbps)"; 3 -> "High Speed (480 Mbps / USB 2.0)"; 4 -> "Super Speed (5 Gbps / USB 3.0)"; 5 -> "Super Speed+ (10 Gbps / USB 3.1)"; else -> "Unknown (${usbSpeed})" }}")
                    android.util.Log.i("DeviceProfile", "║ Configurations = ${profile.configurationCount}")
                    android.util.Log.i("DeviceProfile", "║ Interfaces     = ${profile.interfaces.size}")
                    profile.interfaces.forEachIndexed { idx, iface ->
                        val clsLabel = when (iface.interfaceClass) {
                            14 -> "Video"; 1 -> "Audio"; 255 -> "Vendor-Specific"; else -> "0x${iface.interfaceClass.toString(16)}"
                        }
                        // Subclass names apply only inside classes 14 and 1. For example, class 14
                        // subclass 2 logs VideoStreaming, while subclass 2 of any other class logs
                        // 0x2.
                        val subLabel = when {
                            iface.interfaceClass == 14 && iface.interfaceSubclass == 1 -> "VideoControl"
                            iface.interfaceClass == 14 && iface.interfaceSubclass == 2 -> "VideoStreaming"
                            iface.interfaceClass == 1 && iface.interfaceSubclass == 1 -> "AudioControl"
                            iface.interfaceClass == 1 && iface.interfaceSubclass == 2 -> "AudioStreaming"
                            else -> "0x${iface.interfaceSubclass.toString(16)}"
                        }
                        android.util.Log.i("DeviceProfile", "║   [$idx] $clsLabel / $subLabel — ${iface.endpointCount} endpoints")
                        iface.endpoints.forEach { ep ->
                            android.util.Log.i("DeviceProfile", "║       EP 0x${ep.address.toString(16)}: ${ep.direction} ${ep.type} maxPkt=${ep.maxPacketSize} interval=${ep.interval}")
                        }
                    }
                    android.util.Log.i("DeviceProfile", "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
                }
            }
            // The result carries the short info list, the video device count taken before the
            // fallback, and the profiles in candidate order.
            val result = DeviceScanResult().apply {
                devices = cachedDevices
                videoCount = videoDevices.size
                profiles = deviceProfiles
            }
            // Dispatch runs later on the main handler's thread. Because _scanState is cleared
            // right after posting, it can read false before the result is delivered.
            owner.mainHandler.post { owner.dispatchScanResult(result) }
            owner._scanState.value = false
        }
            2 -> {
            // The pending device is taken and cleared before posting, so running this task again
            // before a new detach is recorded does nothing.
            val stale = owner.pendingDetachDevice
            if (stale != null) {
                owner.pendingDetachDevice = null
                // The connection check runs on the scan handler, not on the thread that ran this
                // task.
                owner.scanHandler.post { owner.checkDeviceStillConnected(stale) }
            }
        }
            else -> owner.scanDevices()
        }
    }
}
