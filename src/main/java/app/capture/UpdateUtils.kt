/*
 * Checks a version endpoint and turns its JSON into update results, turns a recorded video into a
 * looping GIF, and reports update and heartbeat telemetry. For the GIF, extractFrames samples
 * bitmaps and reports progress from 0 to 0.7. encodeGif then reports 0.7 to 1.0 and calls
 * writeGifFile, which runs each frame through quantizePalette and then writeLzw. checkVersion
 * fetches over HttpURLConnection and hands the body to parseVersionResponse, which uses
 * compareVersions and the locale helpers. saveUpdateTelemetry must store a pending record before
 * sendUpdateTelemetry can report it on a later run, and the heartbeat is deduplicated per calendar
 * day in SharedPreferences.
 */
package app.capture

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import java.util.Locale
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONObject

/**
 * The only configurable value, apiBase, is a getter that reads the system property on every
 * access, so a changed property applies to the next request.
 */
object UpdateUtils {

    /**
     * Base address of the version and telemetry API. The system property brariria.api_base points
     * it at another host (such as a local stand-in); unset, it is the product's API host.
     */
    private val apiBase: String
        get() = System.getProperty("brariria.api_base") ?: "https://api.example"

    //版本检查

    /**
     * 检查最新版本（同步方法，需在协程中调用）
     */
    fun checkVersion(currentVersion: String): ProbeResult {
        // Any exception, including a JSON parse error thrown by parseVersionResponse, becomes
        // CheckFailed carrying the exception message, or an empty string when the message is null.
        return try {
            val url = URL("$apiBase/api/version?platform=android")
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 10_000
            conn.readTimeout = 10_000

            // Reading responseCode sends the request. Any code other than 200, including other 2xx
            // codes, returns CheckFailed("HTTP <code>") without reading the body.
            val code = conn.responseCode
            if (code != 200) {
                Log.w("VersionChecker", "version check failed: HTTP $code")
                conn.disconnect()
                return CheckFailed("HTTP $code")
            }

            val body = conn.inputStream.bufferedReader().use { it.readText() }
            conn.disconnect()
            parseVersionResponse(body, currentVersion)
        } catch (e: Exception) {
            Log.w("VersionChecker", "version check error: ${e.message}")
            CheckFailed(e.message ?: "")
        }
    }

    /**
     * 比较语义化版本号
     * @return 负数 a < b, 0 a == b, 正数 a > b
     */
    fun compareVersions(a: String, b: String): Int {
        // A dot-separated part that is not a plain integer counts as 0, so "1.2.0-beta" compares
        // as 1.2.0. The shorter list is padded with zeros, so "1.2" equals "1.2.0".
        val aParts = a.split(".").map { it.toIntOrNull() ?: 0 }
        val bParts = b.split(".").map { it.toIntOrNull() ?: 0 }
        val maxLen = maxOf(aParts.size, bParts.size)
        for (i in 0 until maxLen) {
            val av = aParts.getOrElse(i) { 0 }
            val bv = bParts.getOrElse(i) { 0 }
            // Returns the difference of the first unequal part, not just its sign: "1.10" vs "1.9"
            // gives 10 - 9 = 1, and "1.0" vs "3.0" gives -2.
            if (av != bv) return av - bv
        }
        return 0
    }

    //GIF 编码


    fun extractFrames(
        videoFile: File,
        config: RecordingConfig,
        onProgress: ((Float) -> Unit)?,
    ): List<Bitmap> = buildList {
        val fps = config.fps
        val maxWidth = config.maxWidth
        val durationSec = config.durationSec

        // A missing source yields an empty list, which encodeGif then rejects by returning false.
        if (!videoFile.exists()) {
            Log.e("GifMaker", "源视频不存在: " + videoFile.absolutePath)
            return@buildList
        }

        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoFile.absolutePath)

            val durationStr = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // Missing or non-numeric duration metadata gives 0, so endMs becomes 0. With
            // startTimeSec 0 at most the first frame is extracted, and with a later start none is.
            val totalDurationMs = durationStr?.toLongOrNull() ?: 0L

            val startMs = (config.startTimeSec * 1000).toLong()
            // Clips the sampling window to the video length: a start of 2 s with a duration of 5 s
            // on a 4 s video gives endMs = min(7000, 4000) = 4000.
            val endMs = min(
                startMs + (durationSec * 1000).toLong(),
                totalDurationMs,
            )

            // A duration of 3 s at 10 fps gives 30 frames spaced 3000 / 30 = 100 ms apart. The 100
            // ms fallback only avoids dividing by zero, because a count of 0 means the loop never
            // runs.
            val targetFrameCount = (fps * durationSec).toInt()
            val intervalMs = if (targetFrameCount > 0) {
                (durationSec * 1000 / targetFrameCount).toLong()
            } else 100L

            // 计算输出高度（保持 16:9 比例）
            val targetHeight = maxWidth * 9 / 16
            // Height comes from maxWidth alone, not from the video's own shape: 480 gives 270.
            // coerceAtLeast keeps tiny widths valid, because 1 * 9 / 16 = 0.
            val height = targetHeight.coerceAtLeast(1)

            val extractStart = System.currentTimeMillis()
            for (i in 0 until targetFrameCount) {
                // Frame i is taken at startMs + i * intervalMs, converted to microseconds for the
                // retriever. The loop stops at the first time past endMs, so a short video gives
                // fewer frames than targetFrameCount.
                val timeUs = (startMs + i * intervalMs) * 1000
                if (timeUs / 1000 > endMs) break

                // The retriever scales the frame to fit within maxWidth by height while keeping
                // the source aspect ratio, so bitmap sizes can differ from these bounds.
                val frame = retriever.getScaledFrameAtTime(
                    timeUs,
                    MediaMetadataRetriever.OPTION_CLOSEST,
                    maxWidth,
                    height,
                )
                // Null frames are skipped without stopping the loop. Progress covers only the
                // first 70% of the job: frame 15 of 30 reports 0.35.
                if (frame != null) {
                    add(frame)
                    val progress = (i + 1).toFloat() / targetFrameCount * 0.7f
                    onProgress?.invoke(progress)
                }
            }

            val extractMs = System.currentTimeMillis() - extractStart
            // The per-frame average is guarded so an empty result does not divide by zero.
            Log.d("GifMaker", "帧提取完成: ${size}帧 @ ${maxWidth}px, 耗时 ${extractMs}ms (${if (isNotEmpty()) extractMs/size else 0}ms/帧)")

        } catch (e: Exception) {
            // Because clear() runs inside buildList, the caller receives an empty list and
            // encodeGif will return false for it.
            Log.e("GifMaker", "帧提取失败: ${e.message}")
            // 失败时不返回已提取的部分帧
            clear()
        } finally {
            // Releasing in finally frees the retriever whether extraction succeeded or threw.
            retriever.release()
        }
    }



    fun encodeGif(
        frames: List<Bitmap>,
        output: File,
        config: RecordingConfig,
        onProgress: ((Float) -> Unit)?,
    ): Boolean {
        // An empty list returns before the output file is opened, so nothing is written.
        if (frames.isEmpty()) {
            Log.e("GifMaker", "帧列表为空")
            return false
        }

        return try {
            // Progress resumes at 0.7, where extractFrames stopped.
            onProgress?.invoke(0.7f)

            val start = System.currentTimeMillis()
            // The value is a GIF delay in hundredths of a second. At 10 fps and speed 1 it is 10
            // (0.1 s), and at speed 2 it is 5. It is truncated to an Int, so 60 fps gives 1, which
            // is then raised to 2.
            val frameIntervalMs = (100f / config.fps / config.speed).toInt()
            writeGifFile(frames, output, frameIntervalMs.coerceAtLeast(2))
            val elapsed = System.currentTimeMillis() - start

            onProgress?.invoke(1.0f)
            Log.d("GifMaker", "GIF 编码完成: ${output.name} | " +
                    "${frames.size}帧 | ${output.length() / 1024}KB | " +
                    "编码耗时 ${elapsed}ms")
            // Any exception, including an IO error in the middle of a write, is logged and returns
            // false. A partly written output file stays on disk.
            true
        } catch (e: Exception) {
            Log.e("GifMaker", "GIF 编码失败: " + e.message)
            false
        }
    }

    /**
     * 手动编码写入 GIF89a 文件
     */
    fun writeGifFile(
        frames: List<Bitmap>,
        output: File,
        delayCs: Int,
    ) {
        // Screen and frame size come from the first bitmap, and every frame is read with those
        // dimensions, so each later frame must be at least that large for getPixels.
        FileOutputStream(output).use { fos ->
            val width = frames[0].width
            val height = frames[0].height

            // Header
            fos.write("GIF89a".toByteArray())
            writeShort(fos, width)
            writeShort(fos, height)
            fos.write(0x70) // Packed: no global color table, 8 bits per pixel resolution
            fos.write(0)    // background color index
            fos.write(0)    // pixel aspect ratio

            // Netscape Application Extension (循环播放)
            fos.write(0x21) // Extension introducer
            fos.write(0xFF) // Application extension label
            fos.write(11)   // Block size
            fos.write("NETSCAPE2.0".toByteArray())
            fos.write(3)    // Sub-block size
            fos.write(1)    // Data sub-block index
            writeShort(fos, 0) // Loop count (0 = infinite)
            fos.write(0)    // Block terminator

            // Process each frame
            for (frame in frames) {
                val pixels = IntArray(width * height)
                frame.getPixels(pixels, 0, width, 0, 0, width, height)

                // Color quantization → 256色调色板
                val (palette, indices) = quantizePalette(pixels)

                // Graphic Control Extension
                fos.write(0x21) // Extension introducer
                fos.write(0xF9) // Graphic control label
                fos.write(4)    // Block size
                fos.write(0)    // Packed: no transparency, no user input
                writeShort(fos, delayCs) // Delay in 1/100th seconds
                fos.write(0)    // Transparent color index
                fos.write(0)    // Block terminator

                // Image Descriptor
                fos.write(0x2C) // Image separator
                writeShort(fos, 0) // Left
                writeShort(fos, 0) // Top
                writeShort(fos, width)
                writeShort(fos, height)
                fos.write(0x87) // Packed: local color table, 256 colors (8bit)

                // Local Color Table (3 bytes per entry)
                for (i in 0 until 256) {
                    if (i < palette.size) {
                        val c = palette[i]
                        fos.write((c shr 16) and 0xFF) // R
                        fos.write((c shr 8) and 0xFF)  // G
                        fos.write(c and 0xFF)           // B
                    } else {
                        fos.write(0); fos.write(0); fos.write(0)
                    }
                }

                // LZW 压缩
                writeLzw(fos, indices)
            }

            // Trailer
            fos.write(0x3B)
        }
    }

    /**
     * GIF stores 16-bit fields little-endian, so 300 is written as 0x2C then 0x01. Only the low 16
     * bits are kept.
     */
    fun writeShort(fos: FileOutputStream, value: Int) {
        fos.write(value and 0xFF)
        fos.write((value shr 8) and 0xFF)
    }

    /**
     * 颜色量化：将 RGB 转为 RGB555 → histogram → top 256 调色板
     */
    fun quantizePalette(pixels: IntArray): Pair<IntArray, ByteArray> {
        // Histogram keys are 15-bit RGB555 values and the values are pixel counts. Alpha is
        // ignored.
        val histogram = mutableMapOf<Int, Int>()
        for (p in pixels) {
            val r = (p shr 16) and 0xFF
            val g = (p shr 8) and 0xFF
            val b = p and 0xFF
            // RGB555: 5-5-5 粗化
            val r5 = r shr 3
            val g5 = g shr 3
            val b5 = b shr 3
            // Pure red 0xFF0000 gives r5 = 31, g5 = b5 = 0, so key5 = 31 shl 10 = 31744.
            val key5 = (r5 shl 10) or (g5 shl 5) or b5
            histogram[key5] = (histogram[key5] ?: 0) + 1
        }

        // Keeps the 256 most frequent buckets. The sort is stable and mutableMapOf keeps insertion
        // order, so ties stay in first-seen order.
        val top = histogram.entries
            .sortedByDescending { it.value }
            .take(256)
            .map { (k5, _) ->
                val r = (k5 shr 10) and 0x1F shl 3
                val g = (k5 shr 5) and 0x1F shl 3
                val b = k5 and 0x1F shl 3
                (r shl 16) or (g shl 8) or b
            }

        val palette = top.toIntArray()
        val indices = ByteArray(pixels.size)
        // Each pixel maps to the palette entry with the smallest squared RGB distance from its
        // full 8-bit color, and the first entry wins a tie. The cost is pixels times palette size.
        for (i in pixels.indices) {
            val p = pixels[i]
            val r = (p shr 16) and 0xFF
            val g = (p shr 8) and 0xFF
            val b = p and 0xFF
            var bestIdx = 0
            var bestDist = Int.MAX_VALUE
            for (j in palette.indices) {
                val c = palette[j]
                val dr = r - ((c shr 16) and 0xFF)
                val dg = g - ((c shr 8) and 0xFF)
                val db = b - (c and 0xFF)
                val d = dr * dr + dg * dg + db * db
                if (d < bestDist) {
                    bestDist = d
                    bestIdx = j
                }
            }
            // The index is at most 255 and is stored as a signed byte. writeLzw masks it back with
            // 0xFF.
            indices[i] = bestIdx.toByte()
        }

        return palette to indices
    }

    /**
     * GIF LZW 压缩
     */
    fun writeLzw(fos: FileOutputStream, indices: ByteArray) {
        // A minimum code size of 8 matches the 256-entry tables. Code 256 clears, 257 ends the
        // data, new entries start at 258, and codes start 9 bits wide.
        val minCodeSize = 8
        fos.write(minCodeSize)

        // Maps a string, given as its prefix code plus the next index, to its code. The prefix
        // (below 4096) sits above the 12 low bits, which hold the index (at most 255).
        var dict = HashMap<Long, Int>(8192)
        var dictSize = 258
        var codeBits = 9
        var clearCode = 1 shl minCodeSize // 256
        var endOfInfo = clearCode + 1     // 257

        // blockBuf collects packed bytes for the whole frame, and bitBuf holds the bits that do
        // not yet fill a byte.
        val blockBuf = ByteArrayOutputStream()
        var bitBuf = 0
        var bitCount = 0

        // Emits any partial byte, then splits the data into sub-blocks of at most 255 bytes, each
        // preceded by its length, and ends with a zero. For example, 600 bytes are written as 255,
        // 255 and 90.
        fun flushBlock() {
            if (bitCount > 0) {
                blockBuf.write(bitBuf and 0xFF)
                bitCount = 0
                bitBuf = 0
            }
            val block = blockBuf.toByteArray()
            blockBuf.reset()
            var offset = 0
            while (offset < block.size) {
                val len = min(255, block.size - offset)
                fos.write(len)
                fos.write(block, offset, len)
                offset += len
            }
            fos.write(0) // block terminator
        }

        // Packs codes least-significant bit first. Writing 256 in 9 bits into an empty buffer
        // emits 0x00 and leaves 1 bit pending.
        fun writeBits(code: Int, bits: Int) {
            bitBuf = bitBuf or (code shl bitCount)
            bitCount += bits
            while (bitCount >= 8) {
                blockBuf.write(bitBuf and 0xFF)
                bitBuf = bitBuf shr 8
                bitCount -= 8
            }
        }

        writeBits(clearCode, codeBits)

        // Empty input still produces a valid stream: a clear code followed by end-of-information.
        if (indices.isEmpty()) {
            writeBits(endOfInfo, codeBits)
            flushBlock()
            return
        }

        // curCode holds the code of the longest string matched so far. A single index is its own
        // code, from 0 to 255.
        var curCode = indices[0].toInt() and 0xFF

        for (i in 1 until indices.size) {
            val k = indices[i].toInt() and 0xFF
            val key = (curCode.toLong() shl 12) or k.toLong()
            // A known string-plus-k extends the current match without emitting anything.
            val existing = dict[key]
            if (existing != null) {
                curCode = existing
                continue
            }
            // Otherwise the code for the current match is emitted, and string-plus-k becomes the
            // next dictionary entry.
            writeBits(curCode, codeBits)
            if (dictSize < 4096) {
                dict[key] = dictSize++
                if (dictSize > (1 shl codeBits) && codeBits < 12) {
                    codeBits++
                }
            } else {
                // A full table of 4096 entries takes no new entries. A clear code is sent instead,
                // and the table and width restart at 258 and 9 bits.
                writeBits(clearCode, codeBits)
                dict = HashMap(8192)
                dictSize = 258
                codeBits = 9
            }
            // The next match starts with k alone.
            curCode = k
        }
        // The final match and end-of-information are emitted before the last flush.
        writeBits(curCode, codeBits)
        writeBits(endOfInfo, codeBits)
        flushBlock()
    }



    /** 保存升级遥测信息：升级前版本、目标版本与渠道 */
    fun saveUpdateTelemetry(context: Context, targetVersion: String, channel: String?) {
        // Records the installed version before the update runs, whether or not telemetry is
        // enabled. A null channel passed to putString removes that key, so sendUpdateTelemetry
        // later reads its default.
        val oldVersion = getAppVersionName(context)
        val prefs = context.getSharedPreferences("update_telemetry", Context.MODE_PRIVATE)
        prefs.edit()
            .putString("from_version", oldVersion)
            .putString("target_version", targetVersion)
            .putString("channel", channel)
            .apply()
    }

    /**
     * 上报遥测事件。
     * @param fromVersion 若不指定，取当前安装版本
     */
    fun reportEvent(
        context: Context,
        event: String?,
        fromVersion: String = getAppVersionName(context),
        targetVersion: String,
        channel: String?,
        errorCode: String = "",
    ) {
        // Telemetry is off unless the stored flag has been set to true.
        if (!isTelemetryEnabled(context)) return

        // Each event starts its own thread so the network call stays off the caller's thread.
        // Failures are only logged and there is no retry.
        Thread {
            try {
                val json = JSONObject().apply {
                    // JSONObject.put with a null value removes the key, so a null event or channel
                    // is left out of the payload.
                    put("event", event)
                    put("from_version", fromVersion)
                    put("to_version", targetVersion)
                    put("platform", "android")
                    put("channel", channel)
                    if (errorCode.isNotEmpty()) {
                        put("error_code", errorCode)
                    }
                }
                uploadTelemetry(json)
            } catch (e: Exception) {
                Log.w("Telemetry", "report event failed: ${e.message}")
            }
        }.start()
    }

    /**
     * The flag lives in a different preferences file from the pending update record and defaults
     * to false.
     */
    fun isTelemetryEnabled(context: Context): Boolean {
        return context.getSharedPreferences("brariria_prefs", Context.MODE_PRIVATE)
            .getBoolean("telemetry_enabled", false)
    }

    fun getAppVersionName(context: Context): String {
        return try {
            // A null versionName or a failed lookup both give "unknown".
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "unknown"
        } catch (_: Exception) { "unknown" }
    }

    fun uploadTelemetry(json: JSONObject) {
        val url = java.net.URL("$apiBase/api/telemetry")
        val conn = url.openConnection() as java.net.HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("X-API-Key", "YOUR_TELEMETRY_API_KEY")
            conn.connectTimeout = 5_000
            conn.readTimeout = 5_000
            conn.doOutput = true
            // The JSON body is sent as UTF-8, and the stream is closed before responseCode is
            // read.
            conn.outputStream.use { it.write(json.toString().toByteArray(Charsets.UTF_8)) }
            // Non-200 responses are only logged. Exceptions propagate to reportEvent's catch.
            val code = conn.responseCode
            if (code != 200) {
                Log.w("Telemetry", "upload failed: HTTP $code")
            }
        } finally {
            // Disconnects even if writing or reading the response throws.
            conn.disconnect()
        }
    }

    fun parseVersionResponse(body: String, currentVersion: String): ProbeResult {
        // Malformed JSON throws here and is turned into CheckFailed by checkVersion.
        val json = JSONObject(body)
        val latest = json.optString("latest", "")
        // Prefers download_page_url, then url, then an empty string.
        val downloadPage = json.optString("download_page_url",
            json.optString("url", ""))

        // 已弃用：直接返回弃用通知与下载页
        if (json.optBoolean("deprecated", false)) {
            // A deprecated response wins over every other field, even when the installed version
            // is the latest.
            val notice = localizedMessage(json.optJSONObject("message"))
            return DeprecatedNotice(message = notice, url = downloadPage)
        }

        // 下载地址：优先用 artifact_url，次选 apk_url，再次按版本号拼接默认地址
        val artifactUrl = json.optString("artifact_url").ifEmpty {
            json.optString("apk_url").ifEmpty {
                if (latest.isEmpty()) "" else "https://dl.example/releases/v$latest/ExampleApp-v$latest.apk"
            }
        }
        val sha256 = json.optString("sha256", "")
        val size = json.optLong("size", 0L)

        // release_notes：String → 按行拆分 / JSONObject{"en":[],"zh-Hant":[]} → 按语言取值
        val releaseNotes = parseLocalizedReleaseNotes(json.opt("release_notes"))

        // 强更检测：本地版本 < minimum → ForceUpdate
        val minimum = json.optString("minimum", "")
        // Installed 1.2 with minimum 1.3 returns ForceUpdate even if latest is empty. This check
        // runs before the latest comparison, so it takes precedence.
        if (minimum.isNotEmpty() && compareVersions(currentVersion, minimum) < 0) {
            val msg = localizedMessage(json.optJSONObject("message"))
            return ForceUpdate(
                size = size, url = downloadPage, message = msg, version = latest, apkUrl = artifactUrl,
                sha256 = sha256, releaseNotes = releaseNotes)
        }

        // An installed version equal to or newer than latest, or an empty latest, gives NoUpdate.
        if (latest.isNotEmpty() && compareVersions(currentVersion, latest) < 0) {
            return UpdateAvailable(latest, downloadPage, artifactUrl, sha256, size, releaseNotes)
        }
        return NoUpdate
    }

    /**
     * release_notes 解析：
     * - String：按行拆分，去掉空行
     * - JSONObject（按 locale 分）：依次尝试 zh-Hant → zh → 系统语言 → en，
     *   命中 String 按行拆分，命中 JSONArray 取前 8 条非空条目
     * - 其他：empty
     */
    private fun parseLocalizedReleaseNotes(raw: Any?): List<String> = when (raw) {
        null -> emptyList()
        is String -> raw.lineSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .toList()
        is JSONObject -> {
            val locale = Locale.getDefault()
            // zh_TW gives zh-Hant, zh, en, with the duplicate zh removed by distinct. ja_JP gives
            // ja, en, and en_US gives only en.
            val chain = buildList {
                if (locale.language == "zh" &&
                    (locale.script == "Hant" || locale.country in listOf("TW", "HK", "MO"))
                ) {
                    add("zh-Hant")
                }
                if (locale.language == "zh") add("zh")
                add(locale.language)
                add("en")
            }.distinct()
            // The search stops at the first key holding a string or an array, even if it yields an
            // empty list. The limit of 8 applies only to arrays.
            chain.firstNotNullOfOrNull { code ->
                when (val v = raw.opt(code)) {
                    is String -> v.lineSequence()
                        .map { it.trim() }
                        .filter { it.isNotEmpty() }
                        .toList()
                    is JSONArray -> (0 until v.length())
                        .map { v.optString(it).trim() }
                        .filter { it.isNotEmpty() }
                        .take(8)
                    else -> null
                }
            } ?: emptyList()
        }
        else -> emptyList()
    }

    /**
     * Uses the same zh-Hant then zh order as the release notes. Japanese is looked up only for ja,
     * and any other case falls back to en, then zh, then an empty string. For example, zh_HK with
     * only a zh entry gets that entry.
     */
    fun localizedMessage(json: JSONObject?): String {
        if (json == null) return ""
        val locale = Locale.getDefault()
        val lang = locale.language
        val script = locale.script
        val region = locale.country

        // 繁体中文
        if (lang == "zh" && (script == "Hant" || region in listOf("TW", "HK", "MO"))) {
            json.optString("zh-Hant", "").takeIf { it.isNotEmpty() }?.let { return it }
        }
        // 简体中文
        if (lang == "zh") {
            json.optString("zh", "").takeIf { it.isNotEmpty() }?.let { return it }
        }
        // 日语
        if (lang == "ja") {
            json.optString("ja", "").takeIf { it.isNotEmpty() }?.let { return it }
        }
        // 默认英文
        return json.optString("en", json.optString("zh", ""))
    }

    suspend fun sendUpdateTelemetry(context: Context) {
        if (!isTelemetryEnabled(context)) return
        val prefs = context.getSharedPreferences("update_telemetry", Context.MODE_PRIVATE)
        val fromVersion = prefs.getString("from_version", "") ?: ""
        val targetVersion = prefs.getString("target_version", "") ?: ""
        // Reads the default "direct" when no channel was stored.
        val channel = prefs.getString("channel", "direct") ?: "direct"
        val appVersion = getAppVersionName(context)

        // 无待上报记录或版本号未变，跳过上报
        if (fromVersion.isEmpty() || targetVersion.isEmpty() || appVersion == fromVersion) return

        // 检测升级是否真正发生：当前版本 >= 目标版本才报告成功
        // versionName 用 semantic versioning 比较
        val currentParts = appVersion.split(".").map { it.toIntOrNull() ?: 0 }
        val targetParts = targetVersion.split(".").map { it.toIntOrNull() ?: 0 }
        var cmp = 0
        for (i in 0 until maxOf(currentParts.size, targetParts.size)) {
            val cp = currentParts.getOrElse(i) { 0 }
            val tp = targetParts.getOrElse(i) { 0 }
            if (cp != tp) {
                cmp = cp.compareTo(tp)
                break
            }
        }
        if (cmp < 0) return

        withContext(Dispatchers.IO) {
            // to_version is the installed version, not the stored target. reportEvent starts its
            // own thread, so the record is cleared at once, regardless of whether the upload
            // succeeds.
            reportEvent(context, "install_success", fromVersion, appVersion, channel)
            prefs.edit().clear().apply()
        }
    }

    suspend fun sendDailyHeartbeat(context: Context) {
        if (!isTelemetryEnabled(context)) return
        // An ISO date such as yyyy-MM-dd in the default time zone, so the dedup follows local
        // days.
        val today = LocalDate.now().toString()
        val prefs = context.getSharedPreferences("telemetry_dedup", Context.MODE_PRIVATE)
        val lastHeartbeat = prefs.getString("daily_heartbeat", "")
        if (lastHeartbeat == today) {
            Log.d("Telemetry", "heartbeat dedup skip (already today)")
            return
        }
        // The date is saved before sending, so a failed upload is not retried until the next day.
        prefs.edit().putString("daily_heartbeat", today).apply()
        withContext(Dispatchers.IO) {
            // Both from_version and to_version are the installed version: from_version comes from
            // reportEvent's default.
            reportEvent(context, "daily_heartbeat",
                targetVersion = getAppVersionName(context), channel = "direct")
        }
    }

}
