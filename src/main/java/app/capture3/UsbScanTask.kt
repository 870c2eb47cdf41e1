/*
 * Runs one step of USB device scanning for the owning UsbScanner, chosen by an integer kind.
 * Several kinds only call back into scanDevices. One kind enumerates attached devices, logs them,
 * and builds CaptureDeviceInfo entries plus a DeviceProfile report per candidate. It then posts
 * the ScanResult to the owner's mainHandler inside a DispatchTask of kind 2. Another kind
 * schedules a delayed rescan, and the fallback branch handles a device that may have been
 * detached. Kinds 1, 3 and the fallback first check owner.cancelled.isHolding(timestamp) and stop
 * when it is false; every follow-up task they post carries the same timestamp.
 */
package app.capture3

import android.os.SystemClock
import android.util.Base64
import android.util.Log
import app.diagnose.DiagnosticsLogger
import app.result.ScanResult
import com.brariria.capturestudio.R
import com.brariria.capturestudio.capture.CaptureDeviceInfo

/**
 * A Runnable holding the owning scanner, the timestamp handed to every scan or check it triggers,
 * and kind, which picks the branch in run; it keeps no other state, so it can be posted to a
 * handler and run later.
 */
class UsbScanTask(
    val owner: UsbScanner,
    val timestamp: Long,
    val kind: Int,
) : Runnable {
    /**
     * Kinds 0, 2, 4 and 5 go straight to owner.scanDevices(timestamp); 1 enumerates devices, 3
     * schedules a kind 4 task, and any other value confirms a detach. For example, a kind 3 task
     * that passes its check leads, 1000 ms later, to a kind 4 task and so to scanDevices with the
     * same timestamp.
     */
    override fun run() {
        when (kind) {
            0 -> owner.scanDevices(timestamp)
            1 -> {
                // When the timestamp check fails the whole scan is skipped, and no ScanResult is
                // built or dispatched for this task.
                if (!owner.cancelled.isHolding(timestamp)) return
                val usb = owner.usbManager
                val result =
                    if (usb == null) {
                        Log.e("JdUsbMon", "USB service unavailable; returning an empty device snapshot")
                        ScanResult(
                            captureDevices = emptyList(),
                            candidateCount = 0,
                            profiles = emptyList(),
                        )
                    } else
                        run scan@{
                            // The scan label lets the catch below leave this block with an empty
                            // ScanResult through return@scan instead of returning from run, so a
                            // failed enumeration still reaches the dispatch below.
                            val deviceList =
                                try {
                                    usb.deviceList
                                } catch (error: Exception) {
                                    Log.w("JdUsbMon", "USB enumeration failed: ${error.message}")
                                    return@scan ScanResult(
                                        captureDevices = emptyList(),
                                        candidateCount = 0,
                                        profiles = emptyList(),
                                    )
                                }
                            val indent = "  "
                            Log.w(
                                "JdUsbMon",
                                "─── scanDevices: ${deviceList.size} USB device(s) ───",
                            )
                            // Permission state per device id, collected while logging every attached device.
                            val perms = HashMap<Int, Boolean>()
                            // deviceList maps device name to UsbDevice; this loop only logs each
                            // device and records permissions, while the candidate lists below are
                            // built from the map's values.
                            for ((name, d) in deviceList) {
                                    val cls =
                                        (0 until d.interfaceCount)
                                            .map { i -> d.getInterface(i).interfaceClass.toString(16) }
                                            .map { "0x$it" }
                                    // A SecurityException while asking for permission is logged
                                    // and treated as no permission, so one device cannot abort the
                                    // loop.
                                    val hasPerm =
                                        try {
                                            usb.hasPermission(d)
                                        } catch (error: SecurityException) {
                                            Log.w(
"JdUsbMon",
"USB permission state unavailable for ${d.deviceName}: ${error.message}"
)
                                            false
                                        }
                                    // Keyed by deviceId; both candidate lists look permissions up
                                    // here instead of asking the service again, so the capture
                                    // list and the profiles agree on who has access.
                                    perms[d.deviceId] = hasPerm
                                    // The product name read here serves only this log line; it is
                                    // read again for each candidate below.
                                    val prod =
                                        try {
                                            d.productName
                                        } catch (e: SecurityException) {
                                            null
                                        }

                                    Log.w(
                                        "JdUsbMon",
                                        "${indent}$name " +
                                            "VID:${String.format("%04X", d.vendorId)} " +
                                            "PID:${String.format("%04X", d.productId)} " +
                                            "class=0x${d.deviceClass.toString(
                                                16,
                                            )} " +
                                            "ifaces=$cls perm=$hasPerm product=$prod",
                                    )
                            }
                            val devices = deviceList.values
                            val videoDevices = devices.filter { UsbScanner.isVideoDevice(it) }

                            // When no device passes the video filter, every attached device
                            // becomes a candidate. With three devices and none of them video,
                            // candidates holds all three and captureDevices gets three entries,
                            // but candidateCount below reports videoDevices.size, which is 0.
                            val candidates = videoDevices.ifEmpty { devices.toList() }
                            val candidateDevices =
                                candidates.map { d ->
                                val permission = perms[d.deviceId] ?: false
                                // An unreadable or null product name falls back to the jd_camera
                                // string resource for the capture list only; the DeviceProfile
                                // below keeps the raw, possibly null, name.
                                val productName =
                                    try {
                                        d.productName
                                    } catch (e: SecurityException) {
                                        null
                                    } ?: owner.application.getString(R.string.jd_camera)
                                // hasAudio is true when any interface reports the USB audio class;
                                // hasPermission comes from the map filled above, and a missing
                                // entry counts as false.
                                CaptureDeviceInfo(
                                            device = d,
                                            productName = productName,
                                            vendorId = d.vendorId,
                                            productId = d.productId,
                                            hasAudio = (0 until d.interfaceCount).any { i -> d.getInterface(i).interfaceClass == android.hardware.usb.UsbConstants.USB_CLASS_AUDIO },
                                            hasPermission = permission,
                                        )
                            }
                            // Records counts before profiles are built: with two candidates of
                            // which one has permission, the map holds candidate_count 2 and
                            // granted_count 1, plus the elapsed-realtime clock reading, which
                            // counts milliseconds since boot.
                            DiagnosticsLogger.lastOperationId =
                                mapOf(
                                    "candidate_count" to candidateDevices.size,
                                    "granted_count" to candidateDevices.count { it.hasPermission },
                                    "at_elapsed_ms" to SystemClock.elapsedRealtime(),
                                )
                            // Builds one DeviceProfile per candidate, in candidate order, and logs
                            // a full report for each as a side effect of the mapping; the lambda's
                            // last expression, profile, becomes the list element.
                            val profiles = candidates.map { d ->
                                val permission = perms[d.deviceId] == true
                                // Descriptor values are copied into UsbInterfaceSummary and
                                // UsbEndpointSummary objects, one per interface and one per
                                // endpoint, so each endpoints list has endpointCount entries.
                                val interfaces = (0 until d.interfaceCount).map { ifIdx ->
                                    val iface = d.getInterface(ifIdx)
                                    UsbInterfaceSummary(
                                        interfaceClass = iface.interfaceClass,
                                        interfaceSubclass = iface.interfaceSubclass,
                                        interfaceProtocol = iface.interfaceProtocol,
                                        endpointCount = iface.endpointCount,
                                        endpoints = (0 until iface.endpointCount).map { epIdx ->
                                            val ep = iface.getEndpoint(epIdx)
                                            // Any direction other than USB_DIR_IN is labelled OUT,
                                            // and a transfer type outside the four known ones is
                                            // kept as UNKNOWN with its raw number.
                                            UsbEndpointSummary(
                                                address = ep.address,
                                                direction = if (ep.direction == android.hardware.usb.UsbConstants.USB_DIR_IN) "IN" else "OUT",
                                                type =
                                                    when (ep.type) {
                                                        android.hardware.usb.UsbConstants.USB_ENDPOINT_XFER_CONTROL -> "CONTROL"
                                                        android.hardware.usb.UsbConstants.USB_ENDPOINT_XFER_ISOC -> "ISOCHRONOUS"
                                                        android.hardware.usb.UsbConstants.USB_ENDPOINT_XFER_BULK -> "BULK"
                                                        android.hardware.usb.UsbConstants.USB_ENDPOINT_XFER_INT -> "INTERRUPT"
                                                        else -> "UNKNOWN(${ep.type})"
                                                    },
                                                maxPacketSize = ep.maxPacketSize,
                                                interval = ep.interval,
                                            )
                                        },
                                    )
                                }

                                // Speed comes from calling getSpeed by reflection, only on API 31
                                // (VERSION_CODES.S) and later; a missing method, any thrown
                                // exception or a non-Int result gives null, as does an older
                                // release.
                                val usbSpeed =
                                    if (android.os.Build.VERSION.SDK_INT >=
                                        android.os.Build.VERSION_CODES.S
                                    ) {
                                        try {
                                            val method = d.javaClass.getMethod("getSpeed")
                                            method.invoke(d) as? Int
                                        } catch (e: Exception) {
                                            null
                                        }
                                    } else {
                                        null
                                    }
                                // Manufacturer and product names feed both the profile and the
                                // provider check; a SecurityException gives null rather than
                                // failing the scan.
                                val manufacturerName =
                                    try {
                                        d.manufacturerName
                                    } catch (e: SecurityException) {
                                        null
                                    }
                                val productName =
                                    try {
                                        d.productName
                                    } catch (e: SecurityException) {
                                        null
                                    }
                                // The serial number is requested only for a device with
                                // permission; without permission it stays null and the device is
                                // never asked.
                                val serialNumber =
                                    if (permission) {
                                        try {
                                            d.serialNumber
                                        } catch (e: SecurityException) {
                                            null
                                        }
                                    } else {
                                        null
                                    }
                            // Chip family by USB vendor id, refined by product id where a vendor ships several chips.
                            val chipFamily =
                                when (d.vendorId) {
                                    0x01D1 -> CaptureChip.ACTIONS_AM8352
                                    // For this vendor, product 0x9009 or 0x9910 gives ITE_IT9910
                                    // and every other product gives ITE_IT9320.
                                    0x048D ->
                                        if (d.productId == 0x9009 || d.productId == 0x9910) {
                                            CaptureChip.ITE_IT9910
                                        } else {
                                            CaptureChip.ITE_IT9320
                                        }
                                    0x04B4 -> CaptureChip.CYPRESS_FX3
                                    0x07CA -> CaptureChip.AVERMEDIA
                                    0x0BDA -> CaptureChip.REALTEK_RTL
                                    0x0FD9 -> CaptureChip.ELGATO
                                    0x1164 -> { when (d.productId) {
                                        0x7F08 -> CaptureChip.YUAN_SC710
                                        0x7F09 -> CaptureChip.YUAN_SC720
                                        else -> CaptureChip.UNKNOWN
                                    } }
                                    0x1532 -> CaptureChip.RAZER_RIPSAW
                                    0x1B3F -> CaptureChip.ETRON_EJ511
                                    0x1D19 -> CaptureChip.ITE_IT9320
                                    0x1DE1 -> CaptureChip.VXIS_VX2758
                                    0x2935 -> CaptureChip.MAGEWELL
                                    0x345F -> { when (d.productId) {
                                        0x2130 -> CaptureChip.MS2130
                                        0x2131 -> CaptureChip.MS2131
                                        0x2132 -> CaptureChip.MS2130S
                                        0x2133 -> CaptureChip.MS2131S
                                        else -> CaptureChip.UNKNOWN
                                    } }
                                    0x3707 -> CaptureChip.ITE_IT9335
                                    // Vendors 0x1164 and 0x345F give UNKNOWN for an unlisted
                                    // product, while this vendor falls back to MS2130 instead; an
                                    // unlisted vendor is UNKNOWN.
                                    0x534D -> { when (d.productId) {
                                        0x2109 -> CaptureChip.MS2109
                                        0x2131 -> CaptureChip.MS2131
                                        else -> CaptureChip.MS2130
                                    } }
                                    else -> CaptureChip.UNKNOWN
                                }
                                // Missing names become empty strings, so every contains check
                                // below simply fails on them.
                                val mfrLower = manufacturerName?.lowercase() ?: ""
                                val prodLower = productName?.lowercase() ?: ""
                                // The brariria check runs first, so a name containing both "brariria"
                                // and a third-party keyword is classed as BRARIRIA. The matching is
                                // by substring, not by whole word.
                                val providerType =
                                    if (mfrLower.contains("brariria") || prodLower.contains("brariria")) {
                                        ProviderType.BRARIRIA
                                    } else if (mfrLower.contains("elgato") || prodLower.contains("elgato") || mfrLower.contains("avermedia") || prodLower.contains("avermedia") || mfrLower.contains("magewell") || prodLower.contains("magewell") || mfrLower.contains("razer") || prodLower.contains("razer") || prodLower.contains("ripsaw") || mfrLower.contains("yuan") || prodLower.contains("yuan") || mfrLower.contains("ugreen") || prodLower.contains("ugreen") || mfrLower.contains("ite") || prodLower.contains("ite")) {
                                        ProviderType.THIRD_PARTY
                                    } else {
                                        ProviderType.GENERIC
                                    }
                            // Quirks are looked up by the exact vendor and product id pair and
                            // stored on the profile; their model label is logged below.
                            val modelQuirks = DeviceQuirks.findQuirks(d.vendorId, d.productId)
                            val profile =
                                DeviceProfile(
                                    vendorId = d.vendorId,
                                    productId = d.productId,
                                    manufacturer = manufacturerName,
                                    product = productName,
                                    serialNumber = serialNumber,
                                    deviceClass = d.deviceClass,
                                    deviceSubclass = d.deviceSubclass,
                                    deviceProtocol = d.deviceProtocol,
                                    usbSpeed = usbSpeed,
                                    configurationCount = d.configurationCount,
                                    interfaces = interfaces,
                                    chipFamily = chipFamily,
                                    providerType = providerType,
                                    quirks = modelQuirks,
                                )
                            Log.i(
"DeviceProfile",
"\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550",
)
                            Log.i(
"DeviceProfile",
"║ DEVICE PROFILE: ${productName ?: "Unknown"}",
)
                            Log.i(
"DeviceProfile",
"\u2560\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550",
)
                            Log.i("DeviceProfile", "║ VID:PID        = ${profile.usbIdString()}")
                            Log.i("DeviceProfile", "║ Manufacturer   = ${manufacturerName ?: "-"}")
                            Log.i("DeviceProfile", "║ Product        = ${productName ?: "-"}")
                            // Only whether a serial number was read is logged, never its value.
                            Log.i("DeviceProfile", "║ Serial         = ${if (serialNumber != null) "present (redacted)" else "not read"}")
                            Log.i("DeviceProfile", "║ Firmware       = -")
                            // Chip family and provider label are logged as Base64 of their UTF-8
                            // bytes with NO_WRAP, so each stays on one log line; an empty source
                            // text is logged as is rather than encoded.
                            val chipRaw = chipFamily.encode()
                            val chipEncoded =
                                if (chipRaw.isEmpty()) {
                                    ""
                                } else {
                                    Base64.encodeToString(chipRaw.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                                }
                            Log.i(
"DeviceProfile",
"║ Chip Family    = $chipEncoded",
)
                            val brandRaw = providerType.label
                            val brandEncoded =
                                if (brandRaw.isEmpty()) {
                                    ""
                                } else {
                                    Base64.encodeToString(brandRaw.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                                }
                            Log.i(
"DeviceProfile",
"║ Brand          = $brandEncoded",
)
                            Log.i("DeviceProfile", "║ Exact Profile  = ${modelQuirks.model.label}")
                            // When effective_capture_capability is null, the line shows a fixed
                            // fallback text instead.
                            Log.i(
"DeviceProfile",
"║ Effective 4K   = ${profile.effective_capture_capability
                                ?: "runtime evidence"}",
)
                            // The strategy is asked of the profile itself after all its fields,
                            // including chip family, provider type and quirks, have been set.
                            val strategy = profile.getRecordingStrategy()
                            Log.i(
"DeviceProfile",
"\u2560\u2500\u2500 Strategy \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500",
)
                            Log.i("DeviceProfile", "║ Preferred Codec = ${strategy.preferredCodec}")
                            Log.i("DeviceProfile", "║ Max FPS         = ${strategy.maxFps}")
                            Log.i("DeviceProfile", "║ NV12 Direct     = ${strategy.supportsNv12Direct}")
                            Log.i("DeviceProfile", "║ 120fps Support  = ${strategy.supports120fps}")
                            // This line only reports whether the speed is known and at most 3.
                            // Speed 3 prints true, speed 4 prints false, and an unknown speed
                            // prints false as well.
                            Log.i(
"DeviceProfile",
"║ Force MJPEG?    = ${usbSpeed != null && usbSpeed <= 3}",
)
                            // The warning line appears only when the strategy carries a warning,
                            // and it is logged at warning level.
                            if (strategy.qualityWarning != null) {
                                Log.w(
"DeviceProfile",
"║ ⚠️ WARNING: ${strategy.qualityWarning}",
)
                            }
                            Log.i(
"DeviceProfile",
"\u2560\u2500\u2500 USB Topology \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500",
)
                            Log.i(
"DeviceProfile",
"║ Device Class   = 0x${d.deviceClass.toString(
                                16,
                            )} / Sub=0x${d.deviceSubclass.toString(
                                16,
                            )} / Proto=0x${d.deviceProtocol.toString(16)}",
)
                            // Speed codes 1 to 5 get readable labels and any other number is shown
                            // raw; null, which also covers a failed reflection call on newer
                            // releases, prints the API note.
                            Log.i(
                                "DeviceProfile",
                                "║ USB Speed      = ${when (usbSpeed) {
                                    null -> "N/A (API < 31)"
                                    1 -> "Low Speed (1.5 Mbps)"
                                    2 -> "Full Speed (12 Mbps)"
                                    3 -> "High Speed (480 Mbps / USB 2.0)"
                                    4 -> "Super Speed (5 Gbps / USB 3.0)"
                                    5 -> "Super Speed+ (10 Gbps / USB 3.1)"
                                    else -> "Unknown ($usbSpeed)"
                                }}",
                            )
                            Log.i(
"DeviceProfile",
"║ Configurations = ${d.configurationCount}",
)
                            Log.i(
"DeviceProfile",
"║ Interfaces     = ${interfaces.size}",
)
                            // Lists the summaries built above rather than reading the device
                            // again, numbered by their position in the interface list.
                            interfaces.forEachIndexed { ifIdx, iface ->
                                val ifClass =
                                    when (iface.interfaceClass) {
                                        android.hardware.usb.UsbConstants.USB_CLASS_VIDEO -> "Video"
                                        android.hardware.usb.UsbConstants.USB_CLASS_AUDIO -> "Audio"
                                        // 0xFF is labelled Vendor-Specific; any class other than
                                        // video, audio or 0xFF prints as hex.
                                        0xFF -> "Vendor-Specific"
                                        else -> "0x${iface.interfaceClass.toString(16)}"
                                    }
                                // Subclass names are given only for subclasses 1 and 2 of the
                                // video and audio classes; any other pair prints the subclass in
                                // hex.
                                val ifSubclass =
                                    if (iface.interfaceClass == android.hardware.usb.UsbConstants.USB_CLASS_VIDEO && iface.interfaceSubclass == 1) {
                                        "VideoControl"
                                    } else if (iface.interfaceClass == android.hardware.usb.UsbConstants.USB_CLASS_VIDEO && iface.interfaceSubclass == 2) {
                                        "VideoStreaming"
                                    } else if (iface.interfaceClass == android.hardware.usb.UsbConstants.USB_CLASS_AUDIO && iface.interfaceSubclass == 1) {
                                        "AudioControl"
                                    } else if (iface.interfaceClass == android.hardware.usb.UsbConstants.USB_CLASS_AUDIO && iface.interfaceSubclass == 2) {
                                        "AudioStreaming"
                                    } else {
                                        "0x${iface.interfaceSubclass.toString(16)}"
                                    }
                                Log.i(
                                    "DeviceProfile",
                                    "║   [$ifIdx] $ifClass / $ifSubclass — ${iface.endpointCount} endpoints",
                                )
                                // Endpoint addresses print in hex; direction and type are the
                                // labels chosen when the summaries were made.
                                iface.endpoints.forEach { ep ->
                                    Log.i(
                                        "DeviceProfile",
                                        "║       EP 0x${ep.address.toString(16)}: ${ep.direction} ${ep.type}" +
                                            " maxPkt=${ep.maxPacketSize} interval=${ep.interval}",
                                    )
                                }
                            }
                            Log.i(
"DeviceProfile",
"\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550",
)

                                profile
                            }
                            // captureDevices and profiles both follow candidate order with one
                            // entry per candidate, while candidateCount counts only video devices.
                            ScanResult(
                                captureDevices = candidateDevices,
                                candidateCount = videoDevices.size,
                                profiles = profiles,
                            )
                        }
                // Every path through kind 1 that passes the first check reaches this post,
                // including both empty results, and the DispatchTask keeps this task's timestamp.
                owner.mainHandler.post(
                    DispatchTask(
                        DispatchOwner = owner,
                        timestamp = timestamp,
                        result = result,
                        kind = 2,
                    ),
                )
                    }
            2 -> owner.scanDevices(timestamp)
            3 -> {
                // Schedule a rescan one second later.
                if (!owner.cancelled.isHolding(timestamp)) return
                // The delayed task is kind 4, which calls scanDevices directly, so the timestamp
                // is checked only when scheduling, not when the delayed task fires.
                owner.mainHandler.postDelayed(
                    UsbScanTask(owner, timestamp, 4),
                    1000L,
                )
            }
            4 -> owner.scanDevices(timestamp)
            5 -> owner.scanDevices(timestamp)
            else -> {
                // Any kind above 5 or below 0 lands here; nothing happens when the check fails or
                // when owner.device is already null.
                if (!owner.cancelled.isHolding(timestamp)) return
                // owner.device is cleared before anything else, even on the no-service path below,
                // so a later task of this kind finds null and does nothing.
                owner.device?.let { d ->
                    owner.device = null
                    val usb = owner.usbManager
                    // Without a USB service no detach check runs; the timestamp is checked again,
                    // and if it still holds, a kind 2 task calls scanDevices one second later.
                    if (usb == null) {
                        Log.e(
                            "JdUsbMon",
                            "USB service unavailable while confirming detach; keeping current state",
                        )
                        if (owner.cancelled.isHolding(timestamp)) {
                            owner.mainHandler.postDelayed(
                                UsbScanTask(owner, timestamp, 2),
                                1000L,
                            )
                        }
                        return
                    }
                    // With the service available, the device taken from owner.device, the owner
                    // and the timestamp go to a DetachCheckTask posted on the owner's scanHandler,
                    // not the main handler.
                    owner.scanHandler.post(DetachCheckTask(usb, owner, timestamp, d))
                }
            }
        }
    }

}
