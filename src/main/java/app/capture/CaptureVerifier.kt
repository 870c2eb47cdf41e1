/*
 * Decides whether a capture setup can deliver and record 4K, and also saves media to the gallery,
 * opens cast settings and picks an audio input. readDeviceCapabilities builds a HostCapability
 * from system services and the codec list, checking each codec through supportsFourK.
 * evaluate4kEligibility combines that with capture-card facts to choose an experience tier, and
 * verifyFrameDelivery judges samples taken while capture runs. For recordings, probeVideoFile
 * turns a file into RecordingContainerEvidence, verifyRecording grades it against a CaptureConfig,
 * and toJson writes the result out. The object keeps no mutable state; only constants are shared.
 */
package app.capture

import android.app.ActivityManager
import android.app.Application
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.Display
import android.view.WindowManager
import app.capture3.ActStatus
import app.capture3.ChipsetFamily
import app.capture3.ExperienceReason
import app.capture3.ExperienceTier
import app.capture3.FourKCertificationSample
import app.capture3.FourKExperience
import app.capture3.SettingsActions
import app.capture3.TestVerdict
import com.brariria.capturestudio.capture.FormatInfo
import java.io.File
import java.util.Locale
import org.json.JSONObject

object CaptureVerifier {

    @JvmField
    val DEFAULT_CAPTURE_CONFIG = CaptureConfig(1920, 1080, 60)

    /**
     * Three delays in milliseconds, rising from half a second to three seconds, exposed to Java as
     * a static field.
     */
    @JvmField
    val RETRY_DELAYS_MS = longArrayOf(500, 1_500, 3_000)

    /**
     * Limits how many video samples probeVideoFile walks. When a file reaches this count and still
     * has samples left, its evidence is marked truncated.
     */
    private const val MAXIMUM_ANALYZED_SAMPLES = 250_000L

    /**
     * Decide whether a set of runtime samples confirms delivery in the given 4K mode.
     */
    @JvmStatic
    fun verifyFrameDelivery(
        mode: FourKMode,
        samples: List<FourKCertificationSample>,
        totalDurationMs: Long,
        minimumDurationMs: Long,
    ): FourKCertificationResult {
        // Checks run in a fixed order and the first one that fails sets the reason, so a short run
        // reports insufficient_duration even if its samples also show a disconnect. Rejecting an
        // empty list here also keeps the divisions by samples.size below from dividing by zero.
        if (totalDurationMs < minimumDurationMs || samples.isEmpty()) {
            return FourKCertificationResult(
                mode,
                ProbeState.FAILED,
                "insufficient_duration",
                totalDurationMs,
                samples,
            )
        }

        // A single sample with connected false fails the whole run, whatever the other samples
        // show.
        val disconnected = samples.any { !it.connected }
        if (disconnected) {
            return FourKCertificationResult(
                mode,
                ProbeState.FAILED,
                "capture_disconnected",
                totalDurationMs,
                samples,
            )
        }

        // Stale frames => last_frame_age_ms > 1500
        val staleFrame = samples.any { (it.lastFrameAgeMs ?: 0L) > 1_500L }
        // A missing lastFrameAgeMs counts as 0, so it never trips this check. An age of 1500
        // passes and 1501 fails.
        if (staleFrame) {
            return FourKCertificationResult(
                mode,
                ProbeState.FAILED,
                "stale_frame_delivery",
                totalDurationMs,
                samples,
            )
        }

        // Runtime dimension verification — actual camera output must be >= 3840x2160.
        val hasDimensions = samples.any { it.actualWidth != null && it.actualHeight != null }
        // The result is INCONCLUSIVE, not FAILED, only when no sample carries both width and
        // height; one sample with both is enough to continue.
        if (!hasDimensions) {
            return FourKCertificationResult(
                mode,
                ProbeState.INCONCLUSIVE,
                "actual_dimensions_unavailable",
                totalDurationMs,
                samples,
            )
        }

        // Samples missing either dimension stay in the denominator and count as misses. Both edges
        // must reach the minimum, so a 3840x2100 sample fails.
        val fourKPassCount = samples.count { it.actualWidth != null && it.actualHeight != null && it.actualWidth!! >= 3840 && it.actualHeight!! >= 2160 }
        val fourKPassRate = fourKPassCount.toFloat() / samples.size
        // With 10 samples, 8 at 4K or above give 0.8 and pass, while 7 give 0.7 and fail.
        val has4k = fourKPassRate >= 0.80f
        if (!has4k) {
            return FourKCertificationResult(
                mode,
                ProbeState.FAILED,
                "actual_resolution_below_4k",
                totalDurationMs,
                samples,
            )
        }

        // Frame rate threshold: at least 80% of samples must reach the mode's minimum fps
        val fpsPassCount = samples.count { it.measuredFps >= mode.minimumFps }
        // Uses the same 80% rule against mode.minimumFps. With minimumFps 30, 4 of 5 samples at 30
        // fps or more pass, and a sample at exactly 30 counts.
        val fpsPassRate = fpsPassCount.toFloat() / samples.size
        val validDelivery = fpsPassRate >= 0.80f

        if (!validDelivery) {
            return FourKCertificationResult(
                mode,
                ProbeState.FAILED,
                "frame_rate_below_threshold",
                totalDurationMs,
                samples,
            )
        }

        // Reached only after all five checks pass. Every result, passing or not, carries the mode,
        // total duration and the full sample list.
        return FourKCertificationResult(
            mode,
            ProbeState.PASSED,
            "verified",
            totalDurationMs,
            samples,
        )
    }

    /**
     * Assign 4K eligibility; only a verified 30/60 fps mode yields a verified level.
     */
    @JvmStatic
    fun evaluate4kEligibility(
        hostCap: HostCapability,
        detectedUsbSpeedMbps: Int?,
        onlyAdvertised4kFourcc: Boolean,
        androidVideoCardIsVendor8590: Boolean,
        verifiedMode30: Boolean,
        verifiedMode60: Boolean,
    ): FourKExperience {
        // Runtime verification comes before every static check, so a verified mode returns before
        // USB host, memory or card facts are read. 60 is tested before 30, so when both are true
        // the result is VERIFIED_4K60.
        if (verifiedMode60) return FourKExperience(
            ExperienceTier.VERIFIED_4K60,
            ExperienceReason.VERIFIED_4K60,
        )
        if (verifiedMode30) return FourKExperience(
            ExperienceTier.VERIFIED_4K30,
            ExperienceReason.VERIFIED_4K30,
        )

        // The next four checks each downgrade to PROTECT_1080, and the first one that fails names
        // the reason. A missing USB host is therefore reported even on a low-memory device.
        if (!hostCap.usbHostSupported) {
            return FourKExperience(
                ExperienceTier.PROTECT_1080,
                ExperienceReason.NO_USB_HOST,
            )
        }

        // LIMITED_LOW_MEMORY comes from readDeviceCapabilities when the device is low-RAM or its
        // memory class is below 256.
        if (hostCap.readiness == Readiness.LIMITED_LOW_MEMORY) {
            return FourKExperience(
                ExperienceTier.PROTECT_1080,
                ExperienceReason.LOW_MEMORY,
            )
        }
        if (!onlyAdvertised4kFourcc) {
            return FourKExperience(
                ExperienceTier.PROTECT_1080,
                ExperienceReason.NO_FOUR_K_FORMAT,
            )
        }
        if (!androidVideoCardIsVendor8590) {
            return FourKExperience(
                ExperienceTier.PROTECT_1080,
                ExperienceReason.CARD_NOT_ELIGIBLE,
            )
        }
        // Values 1 to 3 give MANUAL_ONLY with the USB2 reason; summarizeCaptureCard maps the same
        // values to USB2_OR_LOWER.
        if (detectedUsbSpeedMbps != null && detectedUsbSpeedMbps in 1..3) {
            return FourKExperience(
                ExperienceTier.MANUAL_ONLY,
                ExperienceReason.USB2_BOTTLENECK,
            )
        }
        // Only 4 or 5, the USB3 and USB3_PLUS classes in summarizeCaptureCard, allow
        // READY_TO_VERIFY.
        if (detectedUsbSpeedMbps != null && detectedUsbSpeedMbps in 4..5) {
            return FourKExperience(
                ExperienceTier.READY_TO_VERIFY,
                ExperienceReason.RUNTIME_VERIFICATION_AVAILABLE,
            )
        }
        // Reached by null, 0, negative values and anything above 5.
        return FourKExperience(
            ExperienceTier.MANUAL_ONLY,
            ExperienceReason.USB_SPEED_UNKNOWN,
        )
    }

    /**
     * Summarize the capture card's USB speed class, best advertised format and
     * reported resolution state.
     */
    @JvmStatic
    internal fun summarizeCaptureCard(
        usbSupported: Boolean,
        detectedUsbSpeedMbps: Int?,
        protocolFormats: List<FormatInfo>,
        act9339ReportedWidth: Int?,
        act9339ReportedHeight: Int?,
        androidVideoCardIsVendor8590: Boolean,
    ): CaptureReadiness {
        // Ranks formats by width times height times maxFps, so 3840x2160 at 30 (248,832,000) beats
        // 1920x1080 at 60 (124,416,000). On a tie the first format in the list wins. An empty list
        // leaves all three best-format fields null.
        val bestFormat = protocolFormats.maxByOrNull { formatInfo ->
            formatInfo.width * formatInfo.height * formatInfo.maxFps
        }
        // Known means both values are present. A 1920x1080 report is known but not 4K, which gives
        // ACT_VERIFIED_NON_4K below.
        val actualResolutionKnown = act9339ReportedWidth != null && act9339ReportedHeight != null
        // A missing value is read as 0, so an absent report never counts as 4K.
        val photoSize4kVerified = (act9339ReportedWidth ?: 0) >= 3840 && (act9339ReportedHeight ?: 0) >= 2160
        // Uses the same speed values as evaluate4kEligibility. 0, negative values, values above 5
        // and null all map to UNKNOWN.
        val usbSpeedClass = when {
            detectedUsbSpeedMbps != null && detectedUsbSpeedMbps in 1..3 -> UsbSpeedClass.USB2_OR_LOWER
            detectedUsbSpeedMbps == 4 -> UsbSpeedClass.USB3
            detectedUsbSpeedMbps == 5 -> UsbSpeedClass.USB3_PLUS
            else -> UsbSpeedClass.UNKNOWN
        }
        // USB support is checked first, so without it the state is DISCONNECTED even when a 4K
        // size was reported.
        val activationState = when {
            !usbSupported -> ActStatus.DISCONNECTED
            photoSize4kVerified -> ActStatus.ACT_VERIFIED_4K
            actualResolutionKnown -> ActStatus.ACT_VERIFIED_NON_4K
            else -> ActStatus.ACT_SIZE_UNVERIFIED
        }
        // The 4K-advertised flag comes from any format's is4K and is set apart from bestFormat.
        // The best-ranked format can therefore be below 4K while the flag is true.
        return CaptureReadiness(
            usbSpeedClass,
            bestFormat?.width,
            bestFormat?.height,
            bestFormat?.maxFps,
            protocolFormats.any { it.is4K },
            activationState,
            androidVideoCardIsVendor8590,
        )
    }

    /**
     * Static host capability reader: display size, memory class, 4K codec
     * support and USB host support.
     */
    @JvmStatic
    fun readDeviceCapabilities(application: Application): HostCapability {
        val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val displayManager = application.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val windowManager = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Falls back to the deprecated WindowManager default display when DisplayManager returns
        // null for the default display id.
        @Suppress("DEPRECATION")
        val display = displayManager.getDisplay(Display.DEFAULT_DISPLAY) ?: windowManager.defaultDisplay
        // With no display mode, both edges are 0, so display4kMatch is false and the refresh rate
        // is reported as 0f.
        val mode = display?.mode
        val physicalWidth = mode?.physicalWidth ?: 0
        val physicalHeight = mode?.physicalHeight ?: 0
        // Comparing the largest and shortest edges lets portrait and landscape panels both match;
        // for example, 2160x3840 passes.
        val largestEdge = maxOf(physicalWidth, physicalHeight)
        val shortestEdge = minOf(physicalWidth, physicalHeight)
        val isLowRamDevice = activityManager.isLowRamDevice
        val androidMemoryClassMb = activityManager.memoryClass
        // If the codec list cannot be read, an empty array is used and every codec flag below
        // becomes false, with no exception thrown.
        val codecInfos = runCatching { MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos }
            .getOrDefault(emptyArray<MediaCodecInfo>())

        val display4kMatch = largestEdge >= 3840 && shortestEdge >= 2160
        // Checks four decoder cases (AVC and HEVC at 30 and 60 fps) and two encoder cases (AVC at
        // 30 and 60 fps).
        val device4kRuntimeReady4K30 = supportsFourK(codecInfos, "video/avc", false, 30.0)
        val device4kRuntimeReady4K60 = supportsFourK(codecInfos, "video/avc", false, 60.0)
        val deviceHevc4K30 = supportsFourK(codecInfos, "video/hevc", false, 30.0)
        val deviceHevc4K60 = supportsFourK(codecInfos, "video/hevc", false, 60.0)
        val encodeAvc4K30 = supportsFourK(codecInfos, "video/avc", true, 30.0)
        val encodeAvc4K60 = supportsFourK(codecInfos, "video/avc", true, 60.0)
        val usbHostSupported = application.packageManager.hasSystemFeature(
            PackageManager.FEATURE_USB_HOST,
        )
        // Both conditions are needed. A device reporting a memory class of 512 but flagged low-RAM
        // still gets LIMITED_LOW_MEMORY, which evaluate4kEligibility turns into PROTECT_1080.
        val readiness = if (!isLowRamDevice && androidMemoryClassMb >= 256) {
            Readiness.READY_FOR_RUNTIME_PROBE
        } else {
            Readiness.LIMITED_LOW_MEMORY
        }
        return HostCapability(
            physicalWidth,
            physicalHeight,
            mode?.refreshRate ?: 0f,
            display4kMatch,
            androidMemoryClassMb,
            isLowRamDevice,
            device4kRuntimeReady4K30,
            device4kRuntimeReady4K60,
            deviceHevc4K30,
            deviceHevc4K60,
            encodeAvc4K30,
            encodeAvc4K60,
            usbHostSupported,
            readiness,
        )
    }

    /**
     * Whether any decoder (or encoder) for [mime] supports 3840x2160 at [fps].
     */
    @JvmStatic
    fun supportsFourK(codecInfos: Array<MediaCodecInfo>, mime: String, encoder: Boolean, fps: Double): Boolean = runCatching {
        // Filters codecs by direction through isEncoder, then by MIME ignoring case, then asks
        // whether exactly 3840x2160 at fps is supported. A null videoCapabilities or an exception
        // for one codec counts as no and the search moves on. The outer runCatching turns any
        // other failure into false.
        codecInfos.any { info ->
            info.isEncoder == encoder && info.supportedTypes.any { type ->
                type.equals(mime, ignoreCase = true) &&
                    runCatching {
                        info.getCapabilitiesForType(mime)
                            .videoCapabilities
                            ?.areSizeAndRateSupported(3840, 2160, fps) == true
                    }.getOrDefault(false)
            }
        }
    }.getOrDefault(false)

    /**
     * Evaluate recorded MP4 container/track metadata against the requested
     * configuration.
     */
    @JvmStatic
    internal fun verifyRecording(
        request: CaptureConfig,
        evidence: RecordingContainerEvidence,
    ): RecordingEvidenceResult {
        val recordedWidth = evidence.width
        val recordedHeight = evidence.height
        // One sample or none cannot give a frame rate, so this is treated like missing dimensions:
        // INCONCLUSIVE, not FAILED.
        if (recordedWidth == null || recordedHeight == null || evidence.videoSampleCount <= 1L) {
            return RecordingEvidenceResult(
                TestVerdict.INCONCLUSIVE,
                "recording_metadata_unavailable",
                request,
                evidence,
            )
        }
        // Each recorded edge must at least equal the request, and larger passes. For example, a
        // 3840x2160 file passes a 1920x1080 request.
        if (recordedWidth < request.width || recordedHeight < request.height) {
            return RecordingEvidenceResult(
                TestVerdict.FAILED,
                "recording_resolution_below_request",
                request,
                evidence,
            )
        }
        // averageFps is null when probeVideoFile found no positive time span, for example when
        // every sample has the same timestamp; that gives INCONCLUSIVE.
        val averageFps = evidence.averageFps
            ?: return RecordingEvidenceResult(
                TestVerdict.INCONCLUSIVE,
                "recording_fps_unavailable",
                request,
                evidence,
            )
        // A request of 60 fps or more needs 52, and one from 30 to 59 needs 25. Below 30 the
        // threshold is 80% of the request, so 24 needs 19.2, and 120 still needs only 52.
        val threshold = when {
            request.fps >= 60 -> 52.0
            request.fps >= 30 -> 25.0
            else -> request.fps * 0.8
        }
        // An average exactly equal to the threshold passes.
        if (averageFps < threshold) {
            return RecordingEvidenceResult(
                TestVerdict.FAILED,
                "recording_fps_below_threshold",
                request,
                evidence,
            )
        }
        return RecordingEvidenceResult(
            TestVerdict.PASSED,
            "recording_verified",
            request,
            evidence,
        )
    }

    /**
     * Reads track metadata and scans up to 250,000 video samples to measure
     * average frame rate and the largest gap between samples.
     */
    @JvmStatic
    internal fun probeVideoFile(file: File): RecordingContainerEvidence {
        // The extractor is released in finally on every path. A setDataSource failure still
        // propagates to the caller after the release.
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(file.absolutePath)
            var videoTrack = -1
            var videoFormat: MediaFormat? = null
            var audioFormat: MediaFormat? = null
            // Keeps only the first video track and the first audio track; tracks without a
            // readable MIME match neither.
            repeat(extractor.trackCount) { index ->
                val format = extractor.getTrackFormat(index)
                val mime = format.mimeOrNull()
                if (videoTrack < 0 && mime?.startsWith("video/") == true) {
                    videoTrack = index
                    videoFormat = format
                } else if (audioFormat == null && mime?.startsWith("audio/") == true) {
                    audioFormat = format
                }
            }
            var videoSampleCount = 0L
            var firstVideoTimeUs: Long? = null
            var lastVideoTimeUs: Long? = null
            var previousVideoTimeUs: Long? = null
            var maximumGapUs = 0L
            if (videoTrack >= 0) {
                // Only the video track is selected, so sampleTime and advance step through video
                // samples alone.
                extractor.selectTrack(videoTrack)
                while (videoSampleCount < MAXIMUM_ANALYZED_SAMPLES) {
                    val timestampUs = extractor.sampleTime
                    // A negative sampleTime means the end of the stream.
                    if (timestampUs < 0L) break
                    if (firstVideoTimeUs == null) firstVideoTimeUs = timestampUs
                    // A gap is recorded only when the timestamp goes up, so repeated or reordered
                    // timestamps add no zero or negative gaps.
                    previousVideoTimeUs?.let { previous ->
                        if (timestampUs > previous) maximumGapUs = maxOf(maximumGapUs, timestampUs - previous)
                    }
                    previousVideoTimeUs = timestampUs
                    lastVideoTimeUs = timestampUs
                    videoSampleCount++
                    if (!extractor.advance()) break
                }
            }
            // The span runs from the first sample read to the last sample read, not from the
            // smallest timestamp to the largest.
            val measuredSpanUs = if (firstVideoTimeUs != null && lastVideoTimeUs != null) {
                lastVideoTimeUs!! - firstVideoTimeUs!!
            } else {
                0L
            }
            // Counts intervals rather than samples: 61 samples spanning 1,000,000 us give 60
            // intervals per second, so 60.0 fps.
            val averageFps = if (measuredSpanUs > 0L && videoSampleCount > 1L) {
                ((videoSampleCount - 1L) * 1_000_000.0) / measuredSpanUs
            } else {
                null
            }
            // KEY_DURATION is read in microseconds and divided down to milliseconds. The largest
            // gap is also given in milliseconds and is null when no positive gap was seen.
            // truncated is true only when the cap was reached and a further sample still exists.
            return RecordingContainerEvidence(
                width = videoFormat?.intOrNull(MediaFormat.KEY_WIDTH),
                height = videoFormat?.intOrNull(MediaFormat.KEY_HEIGHT),
                durationMs = videoFormat?.longOrNull(MediaFormat.KEY_DURATION)?.div(1_000L),
                videoSampleCount = videoSampleCount,
                averageFps = averageFps,
                maximumVideoSampleGapMs = maximumGapUs.takeIf { it > 0L }?.div(1_000.0),
                videoMime = videoFormat?.mimeOrNull(),
                hasAudioTrack = audioFormat != null,
                audioMime = audioFormat?.mimeOrNull(),
                audioSampleRate = audioFormat?.intOrNull(MediaFormat.KEY_SAMPLE_RATE),
                audioChannelCount = audioFormat?.intOrNull(MediaFormat.KEY_CHANNEL_COUNT),
                truncated = videoSampleCount >= MAXIMUM_ANALYZED_SAMPLES &&
                    extractor.sampleTime >= 0L,
            )
        } finally {
            extractor.release()
        }
    }

    /**
     * Returns null when the format is null or the key cannot be read as an integer, because
     * runCatching absorbs the exception from getInteger.
     */
    @JvmStatic
    fun MediaFormat?.intOrNull(key: String): Int? = this?.let { format ->
        runCatching { format.getInteger(key) }.getOrNull()
    }

    /**
     * Same as intOrNull for long values, but private and only for a non-null format.
     */
    private fun MediaFormat.longOrNull(key: String): Long? = runCatching { getLong(key) }.getOrNull()

    /**
     * Returns null for a null format or when the MIME key cannot be read; probeVideoFile uses this
     * to sort tracks.
     */
    @JvmStatic
    fun MediaFormat?.mimeOrNull(): String? = this?.let { format ->
        runCatching { format.getString(MediaFormat.KEY_MIME) }.getOrNull()
    }

    /**
     * Accepts only ASCII letters and digits, so accented letters and non-Latin digits return
     * false.
     */
    @JvmStatic
    fun isAsciiAlphanumeric(c: Char): Boolean =
        c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9'

    /**
     * Opens the first resolvable system cast settings screen.
     */
    @JvmStatic
    fun openCastSettings(context: Context): Boolean {
        // Tries the actions in list order and stops at the first one that both resolves and
        // starts.
        for (action in SettingsActions.CAST_SETTINGS_ACTIONS as List<String>) {
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
            // Activity.
            val intent = Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // An exception while resolving counts as unresolvable.
            val resolvable = runCatching {
                intent.resolveActivity(context.packageManager) != null
            }.getOrDefault(false)
            if (resolvable) {
                try {
                    context.startActivity(intent)
                    Log.i("CastSettings", "Opened system cast settings action=$action")
                    return true
                } catch (e: RuntimeException) {
                    // A failed start is logged, and the loop goes on to the next action.
                    Log.w("CastSettings", "System settings action failed: $action", e)
                }
            }
        }
        // Returns false only after every action has failed to resolve or to start.
        Log.w("CastSettings", "No system cast settings activity available")
        return false
    }

    @JvmStatic
    fun saveImageToGallery(context: Application, file: File): Uri? {
        // Only a name ending in lowercase ".gif" gets image/gif; every other name, including
        // ".jpg", is labelled PNG.
        val mimeType = if (file.name.endsWith(".gif")) "image/gif" else "image/png"

        val contentResolver = context.contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            // DATE_ADDED is stored in seconds, so the milliseconds are divided by 1000.
            put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            // On Q and later the entry goes in a subfolder of Pictures and is marked pending, so
            // other apps cannot see it until the copy finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/VelmoraMedia")
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }

        // If the insert fails, nothing is written and null is returned.
        val imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            ?: run {
                Log.e("MediaStoreHelper", "MediaStore 图片插入失败")
                return null
            }

        // copyFileToUri deletes the entry itself when copying fails, so only null needs returning
        // here.
        if (!copyFileToUri(contentResolver, file, imageUri, "保存图片失败: ")) return null

        try {
            // The values are cleared so the update changes nothing but IS_PENDING, which publishes
            // the finished item.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.clear()
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                contentResolver.update(imageUri, contentValues, null, null)
            }
            Log.d("MediaStoreHelper", "图片已保存到媒体库: $imageUri")
            return imageUri
        } catch (e: Exception) {
            Log.e("MediaStoreHelper", "保存图片失败: " + e.message)
            // If publishing fails, the entry is deleted so no hidden pending row is left behind.
            contentResolver.delete(imageUri, null, null)
            return null
        }
    }

    @JvmStatic
    fun saveVideoToGallery(context: Application, file: File): Uri? {
        // Follows the same insert, copy, publish and clean-up steps as saveImageToGallery, but
        // always as video/mp4 under a Movies subfolder.
        val contentResolver = context.contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/VelmoraMedia")
                put(MediaStore.Video.Media.IS_PENDING, 1)
            }
        }

        val videoUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
            ?: run {
                Log.e("MediaStoreHelper", "MediaStore 插入失败")
                return null
            }

        if (!copyFileToUri(contentResolver, file, videoUri, "保存视频失败: ")) return null

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.clear()
                contentValues.put(MediaStore.Video.Media.IS_PENDING, 0)
                contentResolver.update(videoUri, contentValues, null, null)
            }
            Log.d("MediaStoreHelper", "视频已保存到媒体库: $videoUri")
            return videoUri
        } catch (e: Exception) {
            Log.e("MediaStoreHelper", "保存视频失败: " + e.message)
            contentResolver.delete(videoUri, null, null)
            return null
        }
    }

    /**
     * Copies through an 8 KB buffer, and use closes both streams. On any exception it logs with
     * errorPrefix, deletes the entry at uri and returns false.
     */
    private fun copyFileToUri(resolver: ContentResolver, file: File, uri: Uri, errorPrefix: String): Boolean {
        try {
            resolver.openOutputStream(uri)?.use { output ->
                file.inputStream().use { input ->
                    input.copyTo(output, bufferSize = 8 * 1024)
                }
            }
        } catch (e: Exception) {
            Log.e("MediaStoreHelper", errorPrefix + e.message)
            resolver.delete(uri, null, null)
            return false
        }
        return true
    }

    /**
     * Picks the audio input for the ITE 9339 card: the first name containing
     * "audio" but neither "line" nor "mic"; -1 when there are no inputs.
     */
    @JvmStatic
    fun selectAudioSourceIndex(model: ChipsetFamily, sourceNames: ArrayList<String>): Int {
        // An empty list gives -1 whatever the model.
        if (sourceNames.isEmpty()) return -1
        // Every other chipset always uses the first input.
        if (model != ChipsetFamily.ITE_USB_9339) return 0
        // Matching ignores case through ROOT lowercasing. For ["Line In", "HDMI Audio"] the result
        // is 1; "Audio Mic" is skipped because it contains "mic".
        val index = sourceNames.indexOfFirst { name ->
            val lower = name.lowercase(Locale.ROOT)
            lower.contains("audio") && !lower.contains("line") && !lower.contains("mic")
        }
        // When no name matches, the first input, index 0, is used.
        return index.takeIf { it >= 0 } ?: 0
    }

    @JvmStatic
    internal fun toJson(
        result: RecordingEvidenceResult,
        timestampMs: Long,
        engineName: String,
        deviceVidPid: String?,
        captureCardProfile: String?,
        sourceFileName: String?,
    ): String {
        // Builds one flat object with schema version 1 and stage REC, printed with an indent of 2
        // spaces.
        val requested = result.requested
        val container = result.container
        // Absent container values are written as JSONObject.NULL, so those keys are still present
        // with null values.
        return JSONObject()
            .put("schema_version", 1)
            .put("timestamp_ms", timestampMs)
            .put("evidence_stage", "REC")
            .put("outcome", result.outcome.name)
            .put("reason", result.reason)
            .put("engine", engineName)
            .put("device_vid_pid", deviceVidPid ?: JSONObject.NULL)
            .put("capture_card_profile", captureCardProfile ?: JSONObject.NULL)
            .put("source_file_name", sourceFileName)
            .put("requested_width", requested.width)
            .put("requested_height", requested.height)
            .put("requested_fps", requested.fps)
            .put("recorded_width", container.width ?: JSONObject.NULL)
            .put("recorded_height", container.height ?: JSONObject.NULL)
            .put("duration_ms", container.durationMs ?: JSONObject.NULL)
            .put("video_sample_count", container.videoSampleCount)
            .put("average_fps", container.averageFps ?: JSONObject.NULL)
            .put("maximum_video_sample_gap_ms", container.maximumVideoSampleGapMs ?: JSONObject.NULL)
            .put("video_mime", container.videoMime ?: JSONObject.NULL)
            .put("has_audio_track", container.hasAudioTrack)
            .put("audio_mime", container.audioMime ?: JSONObject.NULL)
            .put("audio_sample_rate", container.audioSampleRate ?: JSONObject.NULL)
            .put("audio_channel_count", container.audioChannelCount ?: JSONObject.NULL)
            .put("sample_scan_truncated", container.truncated)
            .toString(2)
    }
}
