/*
 * Collects stateless helpers for a capture app, all in the companion object: device and camera
 * probing, 4K readiness and certification verdicts, recording checks, gallery export and clip
 * remuxing. probeDevice builds a HostCapability, and evaluateCardProfile reads that record, the
 * USB speed and the verification flags to choose a 4K experience tier. probeFile scans a media
 * file into a RecordingContainerEvidence, the shape that verifyRecording judges, and toReportJson
 * serializes such a verdict. listCameras relies on describeCamera and pickClosestSize to pick one
 * output size per built-in camera. remuxClip copies chosen time ranges of a source into a new MP4
 * without re-encoding.
 */
package app.capture3

import android.app.ActivityManager
import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.display.DisplayManager
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.Display
import android.view.WindowManager
import app.enhance.Extent
import com.brariria.capturestudio.capture.FormatInfo
import highlight.HighlightSegment
import java.io.File
import java.lang.ref.WeakReference
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.HashMap
import kotlin.math.abs
import org.json.JSONObject

/**
 * Subclasses supply only the two labels; every helper lives in the companion object and needs no
 * instance.
 */
abstract class CaptureUtils {
    abstract val primaryLabel: String
    abstract val secondaryLabel: String

    companion object {
        /**
         * Serializes one recording verdict into a flat JSON report with two-space indentation;
         * schema_version is fixed at 1 and evidence_stage at REC. Nullable container values are
         * written as JSONObject.NULL, so those keys stay present with a JSON null instead of
         * disappearing.
         */
        fun toReportJson(
            evidence: RecordingEvidenceResult,
            timestampMs: Long,
            engineName: String,
            deviceVidPid: String?,
            captureCardProfile: String?,
            sourceFileName: String?,
        ): String = JSONObject()
            .put("schema_version", 1)
            .put("timestamp_ms", timestampMs)
            .put("evidence_stage", "REC")
            .put("outcome", evidence.outcome.name)
            .put("reason", evidence.reason)
            .put("engine", engineName)
            .put("device_vid_pid", deviceVidPid ?: JSONObject.NULL)
            .put("capture_card_profile", captureCardProfile ?: JSONObject.NULL)
            .put("source_file_name", sourceFileName)
            .put("requested_width", evidence.requested.width)
            .put("requested_height", evidence.requested.height)
            .put("requested_fps", evidence.requested.fps)
            .put("recorded_width", evidence.container.width ?: JSONObject.NULL)
            .put("recorded_height", evidence.container.height ?: JSONObject.NULL)
            .put("duration_ms", evidence.container.durationMs ?: JSONObject.NULL)
            .put("video_sample_count", evidence.container.videoSampleCount)
            .put("average_fps", evidence.container.averageFps ?: JSONObject.NULL)
            .put("maximum_video_sample_gap_ms", evidence.container.maximumVideoSampleGapMs ?: JSONObject.NULL)
            .put("video_mime", evidence.container.videoMime ?: JSONObject.NULL)
            .put("has_audio_track", evidence.container.hasAudioTrack)
            .put("audio_mime", evidence.container.audioMime ?: JSONObject.NULL)
            .put("audio_sample_rate", evidence.container.audioSampleRate ?: JSONObject.NULL)
            .put("audio_channel_count", evidence.container.audioChannelCount ?: JSONObject.NULL)
            .put("sample_scan_truncated", evidence.container.truncated)
            .toString(2)
        val lock = Any()
        var probeCache: ((Context, Throwable) -> Unit)? = null
        var contextRef: WeakReference<Application>? = null

        /**
         * Reads the display mode, memory class and codec list once and packs them into a
         * HostCapability; no camera or USB device is opened. Readiness needs both a device that is
         * not low-RAM and a memoryClass of at least 256, so a large heap on a low-RAM device still
         * gives LIMITED_LOW_MEMORY.
         */
        fun probeDevice(context: Application): HostCapability {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // Falls back to the window manager's display when the display manager returns null; if
            // neither yields a mode, the size below stays 0x0 and the refresh rate 0.
            val display = displayManager.getDisplay(Display.DEFAULT_DISPLAY) ?: windowManager.defaultDisplay
            val mode = display?.mode
            val width = mode?.physicalWidth ?: 0
            val height = mode?.physicalHeight ?: 0
            // Edges are sorted so the 4K test works in either orientation: a 2160x3840 portrait
            // mode still counts as 4K, while 2560x1440 does not.
            val shortEdge = minOf(width, height)
            val longEdge = maxOf(width, height)
            val lowRam = activityManager.isLowRamDevice
            val heapClass = activityManager.memoryClass
            // A failing codec list query yields an empty array, which makes every codec flag below
            // false instead of throwing.
            val codecInfos = runCatching {
                MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos
            }.getOrDefault(emptyArray())
            val supports4KDisplay = longEdge >= 3840 && shortEdge >= 2160
            // Each flag asks whether any codec of that direction and type accepts 3840x2160 at the
            // given frame rate, so a 60 fps flag can be false while the matching 30 fps flag is
            // true.
            val hardwareAvcDecoder30 = hasCodecSupport(codecInfos, MediaFormat.MIMETYPE_VIDEO_AVC, encoder = false, fps = 30.0)
            val hardwareAvcDecoder60 = hasCodecSupport(codecInfos, MediaFormat.MIMETYPE_VIDEO_AVC, encoder = false, fps = 60.0)
            val hardwareHevcDecoder30 = hasCodecSupport(codecInfos, MediaFormat.MIMETYPE_VIDEO_HEVC, encoder = false, fps = 30.0)
            val hardwareHevcDecoder60 = hasCodecSupport(codecInfos, MediaFormat.MIMETYPE_VIDEO_HEVC, encoder = false, fps = 60.0)
            val hardwareAvcEncoder30 = hasCodecSupport(codecInfos, MediaFormat.MIMETYPE_VIDEO_AVC, encoder = true, fps = 30.0)
            val hardwareAvcEncoder60 = hasCodecSupport(codecInfos, MediaFormat.MIMETYPE_VIDEO_AVC, encoder = true, fps = 60.0)
            val usbHostSupported = context.packageManager.hasSystemFeature(PackageManager.FEATURE_USB_HOST)
            val readiness = if (!lowRam && heapClass >= 256) {
                ReadinessState.READY_FOR_RUNTIME_PROBE
            } else {
                ReadinessState.LIMITED_LOW_MEMORY
            }

            return HostCapability(
                width,
                height,
                mode?.refreshRate ?: 0f,
                supports4KDisplay,
                heapClass,
                lowRam,
                hardwareAvcDecoder30,
                hardwareAvcDecoder60,
                hardwareHevcDecoder30,
                hardwareHevcDecoder60,
                hardwareAvcEncoder30,
                hardwareAvcEncoder60,
                usbHostSupported,
                readiness,
            )
        }

        /**
         * Matches codecs by direction and case-insensitive MIME type, then asks their video
         * capabilities about 3840x2160 at fps. Every platform call is wrapped, so a codec that
         * throws or has no video capabilities counts as unsupported instead of ending the scan.
         */
        private fun hasCodecSupport(
            infos: Array<MediaCodecInfo>,
            mimeType: String,
            encoder: Boolean,
            fps: Double,
        ): Boolean = runCatching {
            infos.any { info ->
                info.isEncoder == encoder &&
                    info.supportedTypes.any { type ->
                        type.equals(mimeType, ignoreCase = true) &&
                            runCatching {
                                info.getCapabilitiesForType(mimeType).videoCapabilities
                                    ?.areSizeAndRateSupported(3840, 2160, fps) == true
                            }.getOrDefault(false)
                    }
            }
        }.getOrDefault(false)

        fun isAsciiLetterOrDigit(c: Char): Boolean =
            c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9'

        /**
         * Picks the size whose long-to-short edge ratio is nearest the sensor's, among sizes at
         * most 1080p in area and at most 1920 on either edge; ties go to the larger area. Example:
         * a 4000x3000 sensor gives 1.333; 1920x1080 is off by 0.444, while 1440x1080 and 640x480
         * are off by 0, so 1440x1080 wins on area. Returns null when no size passes the filter.
         */
        private fun pickClosestSize(
            sizes: List<Extent>,
            sensorWidth: Int,
            sensorHeight: Int,
        ): Extent? {
            // The ratio is orientation-independent; an unknown or zero sensor size falls back to
            // 4:3.
            val sensorAspect = if (sensorWidth > 0 && sensorHeight > 0) {
                maxOf(sensorWidth, sensorHeight).toDouble() / minOf(sensorWidth, sensorHeight)
            } else {
                4.0 / 3.0
            }
            // 1920 * 1080 = 2,073,600 pixels, a Long because the right operand is converted,
            // matching the Long area products below.
            val maxArea = 1920 * 1080.toLong()
            val candidates = sizes
                .filter {
                    // Zero-sized entries are dropped first, which also keeps the ratio division in
                    // the comparator from dividing by zero.
                    it.width > 0 && it.height > 0 &&
                        it.width.toLong() * it.height <= maxArea &&
                        maxOf(it.width, it.height) <= 1920
                }
            return candidates.minWithOrNull(
                compareBy<Extent> { abs(maxOf(it.width, it.height).toDouble() / minOf(it.width, it.height) - sensorAspect) }
                    .thenByDescending { it.width.toLong() * it.height }
            )
        }

        /**
         * Strings with a content or file scheme are parsed as URIs; anything else, such as a bare
         * absolute path, is wrapped as a file URI.
         */
        fun parseSource(source: String): Uri =
            if (source.startsWith("content://") || source.startsWith("file://")) Uri.parse(source)
            else Uri.fromFile(File(source))

        /**
         * Answers without throwing: a content URI counts as present when its query returns at
         * least one row, and any other source only when it names a regular, non-empty file. A null
         * cursor, a denied permission or any other exception yields false.
         */
        fun sourceExists(context: Context, source: String): Boolean = try {
            if (source.startsWith("content://")) {
                context.contentResolver.query(
                    Uri.parse(source),
                    arrayOf(MediaStore.MediaColumns._ID),
                    null,
                    null,
                    null,
                )?.use { cursor -> cursor.moveToFirst() } ?: false
            } else {
                // For a file URI the decoded path is used; if the URI has no path, the raw string
                // is tried as a path instead.
                val file = File(parseSource(source).path ?: source)
                file.isFile && file.length() > 0L
            }
        } catch (e: Exception) {
            false
        }

        private val defaultRequest = CaptureFormatTarget(1920, 1080, 60)
        val audioRetryDelaysMs = longArrayOf(500L, 1_500L, 3_000L)
        private val fallbackDelaysMs = longArrayOf(250L, 1_000L, 3_000L)

        /**
         * Branches are ordered by priority: a passed runtime verification wins over every host
         * limit, then a missing USB host, low memory, no 4K format and native mode off each pin
         * the tier to PROTECT_1080. Only after that does USB speed decide. Example: a host without
         * USB host support but with verified4K30 true still gets VERIFIED_4K30.
         */
        fun evaluateCardProfile(
            host: HostCapability,
            usbSpeed: Int?,
            eligibleFormat: Boolean,
            nativeModeEnabled: Boolean,
            verified4K30: Boolean,
            verified4K60: Boolean,
        ): FourKExperience = when {
            verified4K60 -> FourKExperience(ExperienceTier.VERIFIED_4K60, ExperienceReason.VERIFIED_4K60)
            verified4K30 -> FourKExperience(ExperienceTier.VERIFIED_4K30, ExperienceReason.VERIFIED_4K30)
            !host.usbHostSupported -> FourKExperience(ExperienceTier.PROTECT_1080, ExperienceReason.NO_USB_HOST)
            host.readiness == ReadinessState.LIMITED_LOW_MEMORY -> {
                FourKExperience(ExperienceTier.PROTECT_1080, ExperienceReason.LOW_MEMORY)
            }
            !eligibleFormat -> FourKExperience(ExperienceTier.PROTECT_1080, ExperienceReason.NO_FOUR_K_FORMAT)
            !nativeModeEnabled -> FourKExperience(ExperienceTier.PROTECT_1080, ExperienceReason.CARD_NOT_ELIGIBLE)
            // `in` on a nullable Int is false for null, so a null speed skips both range branches
            // and lands on the unknown-speed branch, as does any code outside 1 to 5.
            usbSpeed in 1..3 -> FourKExperience(ExperienceTier.MANUAL_ONLY, ExperienceReason.USB2_BOTTLENECK)
            usbSpeed in 4..5 -> FourKExperience(ExperienceTier.READY_TO_VERIFY, ExperienceReason.RUNTIME_VERIFICATION_AVAILABLE)
            else -> FourKExperience(ExperienceTier.MANUAL_ONLY, ExperienceReason.USB_SPEED_UNKNOWN)
        }

        /**
         * Checks run in a fixed order and the first failing one names the reason: too short or
         * empty, any disconnected sample, any frame older than 1,500 ms, no dimensions at all,
         * then the resolution and frame-rate ratios. Every result carries the stage, observed
         * duration and full sample list, whatever the outcome.
         */
        fun verifyCaptureSamples(
            target: FrameRateMode,
            samples: List<FourKCertificationSample>,
            observedMs: Long,
            requiredMs: Long,
        ): FourKCertificationResult {
            fun result(outcome: CertificationOutcome, reason: String) = FourKCertificationResult(
                stage = target,
                outcome = outcome,
                reason = reason,
                durationMs = observedMs,
                samples = samples,
            )
            if (observedMs < requiredMs || samples.isEmpty()) return result(CertificationOutcome.FAILED, "insufficient_duration")
            if (samples.any { !it.connected }) return result(CertificationOutcome.FAILED, "capture_disconnected")
            // A null lastFrameAgeMs counts as 0, so samples without an age never trip the stale
            // check.
            if (samples.any { (it.lastFrameAgeMs ?: 0L) > 1_500L }) return result(CertificationOutcome.FAILED, "stale_frame_delivery")
            // INCONCLUSIVE only when every sample lacks width or height; if just some do, those
            // samples count as below 4K in the ratio that follows.
            if (samples.all { it.actualWidth == null || it.actualHeight == null }) {
                return result(CertificationOutcome.INCONCLUSIVE, "actual_dimensions_unavailable")
            }

            // At least 80% of samples must report 3840x2160 or more: with 10 samples, 8 passes
            // (0.8) and 7 fails (0.7). samples.size is non-zero here because the empty case
            // returned earlier.
            val fourKRatio = samples.count { (it.actualWidth ?: 0) >= 3840 && (it.actualHeight ?: 0) >= 2160 }
                .toFloat() / samples.size
            if (fourKRatio < 0.8f) return result(CertificationOutcome.FAILED, "actual_resolution_below_4k")

            // The same 80% rule applies to measured frame rate against target.scale, counted
            // independently of which samples passed the resolution check.
            val fpsRatio = samples.count { it.measuredFps >= target.scale }.toFloat() / samples.size
            if (fpsRatio < 0.8f) return result(CertificationOutcome.FAILED, "frame_rate_below_threshold")
            return result(CertificationOutcome.PASSED, "verified")
        }

        /**
         * Summarizes what a card advertises and whether its default size confirms 4K. The
         * advertisedMax fields come from the single highest-fps format, so its width and height
         * need not be the largest listed, while hasAdvertisedFourK looks across every format.
         */
        fun evaluateFormats(
            connected: Boolean,
            usbSpeed: Int?,
            formats: List<FormatInfo>,
            defaultWidth: Int?,
            defaultHeight: Int?,
            nativeModeEnabled: Boolean,
        ): CaptureReadiness {
            // This picks the format with the highest maxFps, with a missing value counting as 0. On
            // a tie, the first listed format wins (FormatInfo carries no format subtype).
            val currentFormat = formats.maxWithOrNull(
                compareBy<FormatInfo> { it.maxFps ?: 0 }
            )
            // Both default dimensions must be present for a verified verdict; a width with a null
            // height counts as unverified.
            val matchesDefault = defaultWidth != null && defaultHeight != null
            val is4KDefault = (defaultWidth ?: 0) >= 3840 && (defaultHeight ?: 0) >= 2160
            // Uses the same speed codes as evaluateCardProfile: 1 to 3, 4 and 5 map to classes,
            // and null or any other code is UNKNOWN.
            val usbClass = when {
                usbSpeed in 1..3 -> UsbSpeedClass.USB2_OR_LOWER
                usbSpeed == 4 -> UsbSpeedClass.USB3
                usbSpeed == 5 -> UsbSpeedClass.USB3_PLUS
                else -> UsbSpeedClass.UNKNOWN
            }

            return CaptureReadiness(
                usbLink = usbClass,
                advertisedMaxWidth = currentFormat?.width,
                advertisedMaxHeight = currentFormat?.height,
                advertisedMaxFps = currentFormat?.maxFps,
                hasAdvertisedFourK = formats.any { it.is4K },
                truthVerdict = when {
                    // Disconnection is checked first, so a disconnected card gets DISCONNECTED
                    // even when default dimensions are passed; otherwise 3840x2160 gives
                    // ACT_VERIFIED_4K and 1920x1080 gives ACT_VERIFIED_NON_4K.
                    !connected -> ActStatus.DISCONNECTED
                    is4KDefault -> ActStatus.ACT_VERIFIED_4K
                    matchesDefault -> ActStatus.ACT_VERIFIED_NON_4K
                    else -> ActStatus.ACT_SIZE_UNVERIFIED
                },
                nativeDisplayFourK = nativeModeEnabled,
            )
        }

        /**
         * Judges a finished recording against the requested format using only container evidence.
         * Missing dimensions, fewer than two video samples or no average rate give INCONCLUSIVE; a
         * smaller width or height, or too low an average rate, give FAILED.
         */
        fun verifyRecording(
            requested: CaptureFormatTarget,
            container: RecordingContainerEvidence,
        ): RecordingEvidenceResult {
            // Two samples are the minimum because averageFps is derived from the span between the
            // first and last timestamps.
            if (container.width == null || container.height == null || container.videoSampleCount <= 1L) {
                return RecordingEvidenceResult(TestVerdict.INCONCLUSIVE, "recording_metadata_unavailable", requested, container)
            }
            // Both dimensions are smart-cast to non-null here. Each edge must reach the request on
            // its own, so 3840x1080 recorded against 3840x2160 requested fails.
            if (container.width < requested.width || container.height < requested.height) {
                return RecordingEvidenceResult(TestVerdict.FAILED, "recording_resolution_below_request", requested, container)
            }
            val averageFps = container.averageFps
                ?: return RecordingEvidenceResult(TestVerdict.INCONCLUSIVE, "recording_fps_unavailable", requested, container)
            // Thresholds leave headroom below the nominal rate: 60 fps or more needs 52, 30 to 59
            // needs 25, and lower rates need 80% of the request, so 24 fps needs 19.2.
            val requiredFps = when {
                requested.fps >= 60 -> 52.0
                requested.fps >= 30 -> 25.0
                else -> requested.fps * 0.8
            }
            if (averageFps < requiredFps) {
                return RecordingEvidenceResult(TestVerdict.FAILED, "recording_fps_below_threshold", requested, container)
            }
            return RecordingEvidenceResult(TestVerdict.PASSED, "recording_verified", requested, container)
        }

        /**
         * Reads the formats of a file's first video and first audio track, then walks the video
         * samples to measure count, span, average rate and largest gap. The extractor is released
         * in finally on both success and exception, and exceptions such as an unreadable file
         * reach the caller.
         */
        private fun probeFile(file: File): RecordingContainerEvidence {
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(file.absolutePath)
                var videoTrack = -1
                var audioTrack = -1
                var videoFormat: MediaFormat? = null
                var audioFormat: MediaFormat? = null
                // Only the first track of each kind is kept; later video or audio tracks are
                // ignored.
                for (index in 0 until extractor.trackCount) {
                    val format = extractor.getTrackFormat(index)
                    val mime = getMimeType(format)
                    if (videoTrack < 0 && mime?.startsWith("video/") == true) {
                        videoTrack = index
                        videoFormat = format
                    } else if (audioTrack < 0 && mime?.startsWith("audio/") == true) {
                        audioTrack = index
                        audioFormat = format
                    }
                }

                var samples = 0L
                var firstTimestampUs: Long? = null
                var lastTimestampUs: Long? = null
                var previousTimestampUs: Long? = null
                var maximumGapUs = 0L
                var truncated = false
                // Only the video track is selected, so sampleTime and advance walk video samples
                // alone; audio is described from its format without reading samples.
                if (videoTrack >= 0) {
                    extractor.selectTrack(videoTrack)
                    // Stops at end of stream, where sampleTime is -1, or after 250,000 samples,
                    // which caps the scan on very long files.
                    while (
                        extractor.sampleTime >= 0L &&
                        samples < 250_000L
                    ) {
                        val timestampUs = extractor.sampleTime
                        if (firstTimestampUs == null) firstTimestampUs = timestampUs
                        // Gaps are counted only for increasing timestamps, so out-of-order
                        // presentation times never add a negative gap or lower the maximum.
                        previousTimestampUs?.let { previous ->
                            if (timestampUs > previous) {
                                maximumGapUs = maxOf(maximumGapUs, timestampUs - previous)
                            }
                        }
                        previousTimestampUs = timestampUs
                        lastTimestampUs = timestampUs
                        samples++
                        if (!extractor.advance()) break
                    }
                    // Truncated only when the cap was hit while samples remained; a file that ends
                    // at exactly 250,000 samples is not truncated.
                    truncated = samples >= 250_000L &&
                        extractor.sampleTime >= 0L
                }

                // Span from the first to the last scanned timestamp; it excludes the last frame's
                // own display time.
                val durationUs = if (firstTimestampUs != null && lastTimestampUs != null) {
                    lastTimestampUs - firstTimestampUs
                } else {
                    0L
                }
                // n samples span n-1 intervals: 61 samples over 1,000,000 us give 60.0 fps. One
                // sample or a zero span gives null, which verifyRecording reports as INCONCLUSIVE.
                val averageFps = if (durationUs > 0L && samples > 1L) {
                    (samples - 1).toDouble() * 1_000_000.0 / durationUs.toDouble()
                } else {
                    null
                }

                // durationMs is the video track's declared KEY_DURATION in whole milliseconds,
                // independent of the scanned span; maximumVideoSampleGapMs stays null when no
                // positive gap was seen.
                return RecordingContainerEvidence(
                    width = getFormatInteger(videoFormat, MediaFormat.KEY_WIDTH),
                    height = getFormatInteger(videoFormat, MediaFormat.KEY_HEIGHT),
                    durationMs = videoFormat?.let { format ->
                        runCatching { format.getLong(MediaFormat.KEY_DURATION) }.getOrNull()
                    }?.div(1000L),
                    videoSampleCount = samples,
                    averageFps = averageFps,
                    maximumVideoSampleGapMs = maximumGapUs.takeIf { it > 0L }?.toDouble()?.div(1000.0),
                    videoMime = getMimeType(videoFormat),
                    hasAudioTrack = audioTrack >= 0,
                    audioMime = getMimeType(audioFormat),
                    audioSampleRate = getFormatInteger(audioFormat, MediaFormat.KEY_SAMPLE_RATE),
                    audioChannelCount = getFormatInteger(audioFormat, MediaFormat.KEY_CHANNEL_COUNT),
                    truncated = truncated,
                )
            } finally {
                extractor.release()
            }
        }

        /**
         * MediaFormat.getInteger throws when the key is missing, so a missing key and a null
         * format both become null.
         */
        private fun getFormatInteger(format: MediaFormat?, key: String): Int? =
            runCatching { format?.getInteger(key) }.getOrNull()

        private fun getMimeType(format: MediaFormat?): String? =
            runCatching { format?.getString(MediaFormat.KEY_MIME) }.getOrNull()

        /**
         * Copies a file into the shared Pictures collection and returns the new MediaStore URI, or
         * null after deleting the inserted row if a later step fails. The MIME type depends only
         * on a case-sensitive .gif suffix; every other name is labeled PNG.
         */
        fun saveImageToGallery(application: Application, file: File): Uri? {
            val mimeType = if (file.name.endsWith(".gif")) "image/gif" else "image/png"
            val contentResolver = application.contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                // DATE_ADDED is stored in seconds since the epoch, hence the division by 1000.
                put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
                // RELATIVE_PATH and IS_PENDING exist only from API 29; older versions insert
                // without a subfolder or a pending state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(
                        MediaStore.Images.Media.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + "/ExampleStudio"
                    )
                    // A pending row stays hidden from other apps until IS_PENDING is set back to 0
                    // after the copy.
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }
            }

            val uri = contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )
            if (uri == null) {
                Log.e("MediaStoreHelper", "MediaStore 图片插入失败")
                return null
            }

            try {
                contentResolver.openOutputStream(uri)?.use { outputStream ->
                    file.inputStream().use { it.copyTo(outputStream) }
                }
            } catch (e: Exception) {
                Log.e("MediaStoreHelper", "保存图片失败: ${e.message}")
                // Removes the inserted row so the gallery does not list an empty or partial image.
                contentResolver.delete(uri, null, null)
                return null
            }

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    contentValues.clear()
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                    contentResolver.update(uri, contentValues, null, null)
                }
            } catch (e: Exception) {
                Log.e("MediaStoreHelper", "保存图片失败: ${e.message}")
                contentResolver.delete(uri, null, null)
                return null
            }

            Log.d("MediaStoreHelper", "图片已保存到媒体库: $uri")
            return uri
        }

        /**
         * 保存复制到相册
         */
        fun saveVideoToGallery(context: Context, file: File): Uri? {
            // Same insert, copy and un-pend sequence as saveImageToGallery, but into the Movies
            // collection with the MIME type fixed to video/mp4 whatever the file's extension; each
            // failure after insertion deletes the row and returns null.
            val contentResolver = context.contentResolver
            // 准备 ContentValues（元数据）
            val contentValues = ContentValues().apply {
                put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/ExampleStudio")
                    put(MediaStore.Video.Media.IS_PENDING, 1)
                }
            }

            /* 如果复制中途失败，手动删除已插入的 Uri，防止系统相册出现“占位符/空废文件”。*/
            val uri = contentResolver.insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )
            if (uri == null) {
                Log.e("MediaStoreHelper", "MediaStore 插入失败")
                return null
            }

            // 将源文件内容写入媒体库指定的输出流
            try {
                contentResolver.openOutputStream(uri)?.use { outputStream ->
                    file.inputStream().use { inputStream ->  inputStream.copyTo(outputStream) }
                }
            } catch (e: Exception) {
                Log.e("MediaStoreHelper", "保存视频失败: ${e.message}")
                contentResolver.delete(uri, null, null)
                return null
            }

            // 标记写入完成
            try {
                // Before Q no pending flag was set, so nothing needs clearing and the URI is
                // returned directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    contentValues.clear()
                    contentValues.put(MediaStore.Video.Media.IS_PENDING, 0)
                    contentResolver.update(uri, contentValues, null, null)
                }
            } catch (e: Exception) {
                Log.e("MediaStoreHelper", "保存视频失败: ${e.message}")
                contentResolver.delete(uri, null,  null)
                return null
            }

            Log.d("MediaStoreHelper", "视频已保存到媒体库: $uri")
            return uri
        }

        /**
         * Lists front and back cameras that have a usable size, one entry per camera id. A camera
         * whose lookup throws is skipped instead of failing the whole list, and results sort back
         * cameras first (false before true) and then by id as a string, so id "10" sorts before
         * "2".
         */
        @JvmStatic
        fun listCameras(application: Application): List<BuiltInCameraInfo> {
            val manager = application.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val results = mutableListOf<BuiltInCameraInfo>()
            for (cameraId in manager.cameraIdList) {
                try {
                    describeCamera(manager, cameraId)
                } catch (e: Exception) {
                    null
                }?.let(results::add)
            }
            return results.sortedWith(
                compareBy<BuiltInCameraInfo>({ it.front }, { it.id })
            )
        }

        /**
         * Returns null for lenses that are neither front nor back, for cameras without a stream
         * configuration map, and when no size survives the filters.
         */
        private fun describeCamera(manager: CameraManager, cameraId: String): BuiltInCameraInfo? {
            val characteristics = manager.getCameraCharacteristics(cameraId)
            val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
            if (facing != CameraCharacteristics.LENS_FACING_FRONT && facing != CameraCharacteristics.LENS_FACING_BACK) return null

            val streamMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: return null
            // Candidates come from the SurfaceTexture preview list; the YUV and MediaRecorder sets
            // only narrow it, and a missing or empty set counts as no restriction.
            val previewSizes = streamMap.getOutputSizes(SurfaceTexture::class.java).orEmpty().toList()
            val imageSizes = streamMap.getOutputSizes(ImageFormat.YUV_420_888)?.toSet().orEmpty()
            val recorderSizes = streamMap.getOutputSizes(MediaRecorder::class.java)?.toSet().orEmpty()
            val sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)

            // 在不超过 1080p 面积的尺寸中选择最接近传感器宽高比的尺寸，比例相同时取面积较大者
            val selected = previewSizes
                .filter { size ->
                    (imageSizes.isEmpty() || size in imageSizes) &&
                        (recorderSizes.isEmpty() || size in recorderSizes)
                }
                .map { Extent(it.width, it.height) }
                .let { pickClosestSize(it, sensorSize?.width() ?: 0, sensorSize?.height() ?: 0) }
                ?: return null

            // sensorOrientation defaults to 0 when the characteristic is missing.
            return BuiltInCameraInfo(
                id = cameraId,
                front = facing == CameraCharacteristics.LENS_FACING_FRONT,
                sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0,
                width = selected.width,
                height = selected.height,
            )
        }


        /**
         * Copies the given time ranges of one source into a single MP4 by moving encoded samples
         * without decoding, placing the segments back to back on the output timeline. Returns true
         * only when at least one sample was written, including a video sample if the source has
         * video, and the muxer stopped cleanly. Cancellation, an invalid segment without
         * allowLoop, or any exception returns false; finally always releases the extractor and
         * stops a started muxer, swallowing errors there.
         */
        fun remuxClip(
            context: Context,
            source: Uri,
            destFile: File,
            segments: List<HighlightSegment>,
            isCancelled: () -> Boolean,
            allowLoop:Boolean,
        ): Boolean {
            // An empty segment list fails at once, before any output file is created.
            if (segments.isEmpty()) return false
            val extractor = MediaExtractor()
            var muxer: MediaMuxer? = null
            var muxerStarted = false                                          // 已 start 且尚未 stop
            var inputBuffer: ByteBuffer
            try {
                extractor.setDataSource(context, source, null as Map<String, String>?)
                var videoTrack = -1
                var audioTrack = -1
                for (i in 0 until extractor.trackCount) {
                    val mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME) ?: continue
                    if (videoTrack < 0 && mime.startsWith("video/")) videoTrack = i
                    if (audioTrack < 0 && mime.startsWith("audio/")) audioTrack = i
                }
                if (videoTrack < 0 && audioTrack < 0) return false // 没有轨道
                if (videoTrack >= 0) extractor.selectTrack(videoTrack)

                // MediaMuxer needs every track added before start, so the video and audio formats
                // are registered here before any sample is read.
                muxer = MediaMuxer(destFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4) // 输出 MP4 格式
                val muxerTrack = HashMap<Int, Int>()          // 源轨道号 → 封装轨道号
                var maxInput = 1 shl 20                                       // 单帧缓冲区默认 1MB
                if (videoTrack >= 0) {                           // 视频轨道存在
                    val video = extractor.getTrackFormat(videoTrack)
                    if (video.containsKey(MediaFormat.KEY_ROTATION)) muxer.setOrientationHint(video.getInteger(MediaFormat.KEY_ROTATION))
                    muxerTrack[videoTrack] = muxer.addTrack(video)     // 创建轨道添加到封装 MediaMuxer 输出，记录 HashMap
                    // The shared read buffer is sized to the larger KEY_MAX_INPUT_SIZE of the
                    // tracks, never below 1 MiB.
                    if (video.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) maxInput = maxOf(maxInput, video.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE))
                }
                var hasAudio = false
                if (audioTrack >= 0) {// 音轨道存在
                    val audio = extractor.getTrackFormat(audioTrack)
                    // An audio format the muxer rejects is logged and dropped; the clip is then
                    // exported as video only, and the audio track is never selected, so its
                    // samples are not read.
                    try {
                        muxerTrack[audioTrack] = muxer.addTrack(audio)     // 创建轨道添加到封装 MediaMuxer 输出，记录 HashMap
                        extractor.selectTrack(audioTrack)       // 同时读取音轨
                        hasAudio = true
                        if (audio.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) maxInput = maxOf(maxInput, audio.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE))
                    } catch (e: Exception) {
                        Log.w("HighlightClipExporter", "audio track skipped: ${e.message}")
                    }
                }
                muxer.start()
                muxerStarted = true
                inputBuffer = ByteBuffer.allocateDirect(maxInput)
                val info = MediaCodec.BufferInfo()
                var written = 0                // 通用写入计数
                var videoWritten = 0              // 视频写入计数
                var offset = 0L               // 输出时间轴偏移（微秒）
                // offset is the output time where the current segment begins and grows by each
                // segment's aligned length. Example: segments 2-5 s and 10-12 s with keyframes
                // exactly at 2 s and 10 s land at output 0-3 s and 3-5 s.
                for (seg in segments) {
                    if (isCancelled()) {
                        return false
                    }
                    // Segment bounds are multiplied by 1,000,000 and truncated to whole
                    // microseconds.
                    var start = (seg.start * 1_000_000).toLong()     // 录制片段开始 微秒时间戳
                    val end = (seg.end * 1_000_000).toLong()       // 录制片段结束 微秒时间戳
                    if (end <= start) {                                    // 录制片段时间戳无效
                        if (allowLoop) {                             // 跳过该片段继续
                            continue
                        } else {                                    // 中断导出
                            return false
                        }
                    }
                    // With video, start moves back to the preceding video sync sample, so a
                    // segment from 10 s to 12 s with a keyframe at 9.5 s copies from 9.5 s and
                    // adds 2.5 s to offset.
                    if (videoTrack >= 0) {

                        if (hasAudio) extractor.unselectTrack(audioTrack)       // 临时停止音轨选择以寻址视轨前关键帧
                        extractor.seekTo(start, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                        start = extractor.sampleTime               // 起点对齐到视频关键帧
                        if (hasAudio) extractor.selectTrack(audioTrack)       // 还原音轨选择
                        // sampleTime is -1 when the seek finds no sample, and an aligned start at
                        // or past end leaves nothing to copy; both follow the same allowLoop rule
                        // as invalid bounds.
                        if (start < 0 || start >= end) {
                            if (allowLoop) {                         // 跳过该片段继续
                                continue
                            } else {                                // 中断导出
                                return false
                            }
                        }
                    }
                    // Seeks again with every chosen track selected, so audio also starts reading
                    // near the aligned start; audio samples before start are still filtered out
                    // below.
                    extractor.seekTo(start, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                    var keySeen = videoTrack < 0                       // 无视频轨时无需等待关键帧
                    val active = HashSet(muxerTrack.keys)         // 尚未到达片段结尾的轨道
                    // Samples arrive interleaved across tracks; the loop ends once every track has
                    // reached a sample at or past end, or when the extractor runs dry.
                    while (active.isNotEmpty()) {
                        if (isCancelled()) {
                            return false
                        }
                        val track = extractor.sampleTrackIndex
                        if (track < 0) break
                        val isKeyFrame = (extractor.sampleFlags and MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0
                        val sampleTime = extractor.sampleTime
                        val write = when {
                            track !in active -> false            // 轨道未开启
                            // A track leaves active at its first sample at or past end, and its
                            // later samples are skipped by the first branch.
                            sampleTime >= end -> { active.remove(track); false }   // 该轨道到达片段结尾
                            sampleTime < start -> false          // 片段开始之前
                            // Video samples before the first keyframe are dropped so the segment
                            // never opens on frames whose reference frames were not copied; audio
                            // samples from start onward are written meanwhile.
                            videoTrack >= 0 && track == videoTrack && !keySeen -> {
                                if (isKeyFrame) {
                                    keySeen = true; true        // 视频首次关键帧
                                } else false
                            }
                            else -> true
                        }
                        if (write) {
                            var size: Int
                            // readSampleData throws IllegalArgumentException when the buffer is
                            // too small; the buffer doubles and the read is retried, 1 MiB to 2
                            // MiB to 4 MiB and so on, up to 64 MiB (1 shl 26), past which the
                            // error is rethrown.
                            while (true) {      // 缓冲区不足时扩容重读
                                try {
                                    (inputBuffer as Buffer).clear()
                                    size = extractor.readSampleData(inputBuffer, 0)
                                    break
                                }
                                catch (e: IllegalArgumentException) {
                                    if (inputBuffer.capacity() >= (1 shl 26)) throw e
                                    inputBuffer = ByteBuffer.allocateDirect(minOf(1 shl 26, inputBuffer.capacity() * 2))
                                }
                            }
                            if (size < 0) break                  // 无可读样本
                            // The output time is the sample's position within the segment plus
                            // offset, so a sample at 11 s in a segment starting at 10 s with
                            // offset 3 s is written at 4 s.
                            info.set(0, size,
                                offset + sampleTime - start,   // 输出微秒时间戳
                                if (isKeyFrame) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0)
                            muxer.writeSampleData(muxerTrack.getValue(track), inputBuffer, info) // 写入样本到输出文件
                            written++
                            if (track == videoTrack) videoWritten++
                        }
                        if (!extractor.advance()) break // 没有更多样本
                    }
                    offset += end - start                    // 累加片段时长
                }
                if (written == 0 || (videoTrack >= 0 && videoWritten == 0)) return false   // 未写入样本（或缺少视频样本）则导出失败
                // Only this success path stops the muxer and clears muxerStarted, so finally does
                // not stop it a second time.
                muxer.stop()
                muxerStarted = false
                return true
            } catch (e: Exception) {
                Log.w("HighlightClipExporter", "remux failed: ${e.message}")
                return false
            } finally {
                try {
                    extractor.release()
                } catch (e: Exception) {
                }
                // On early returns and exceptions the muxer is still started, so it is stopped
                // here before release; errors from stop or release are ignored so the result
                // already chosen stands.
                if (muxerStarted) {
                    try {
                        muxer?.stop()
                    } catch (e: Exception) {
                    }
                }
                try {
                    muxer?.release()
                } catch (e: Exception) {
                }
            }
        }

        /**
         * Chooses which labeled stream to treat as audio: -1 when there are no labels, 0 for every
         * family except the one matched below. For that family it takes the first label whose
         * lowercase form contains "audio" but neither "line" nor "mic", else 0; labels ["Line In",
         * "USB Audio"] give 1, while ["Mic Audio"] gives 0.
         */
        fun findAudioTrackIndex(model: ChipsetFamily, labels: List<String>): Int {
            if (labels.isEmpty()) return -1
            return when (model) {
                // 9339 设备中 找到音频描述符
                ChipsetFamily.ITE_USB_9339 -> labels.indices.firstOrNull {
                    val name = labels[it].lowercase()
                    "audio" in name && "line" !in name && "mic" !in name
                } ?: 0
                else -> 0
            }
        }
    }
}
