package app.capture3

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Log
import app.capture.ProjectionFunction
import app.lut.PresetCache
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.time.LocalDate
import java.util.Locale
import java.util.UUID

object CaptureUtils2 {

    /**
     * Returns the ISO-named dated folder only if it is a real, non-symlinked directory that
     * accepts a write. Any failure falls back to base.
     */
    fun prepareDateDirectory(base: File, probe: Boolean): File {
        val today = LocalDate.now()
        if (probe) {
            val dated = File(base, today.toString())
            try {
                if (!Files.isSymbolicLink(dated.toPath()) && (dated.isDirectory || dated.mkdirs())) {
                    // The random name avoids clashes, and the leading dot keeps the marker out of
                    // replay listings if the delete fails.
                    val marker = File(dated, ".app-date-probe-${UUID.randomUUID()}")
                    marker.writeBytes(byteArrayOf(0))
                    if (!marker.delete()) throw IOException("Unable to remove owned write probe")
                    return dated
                }
            } catch (e: IOException) {
                // 日期目录不可写时退回基础目录
            } catch (e: SecurityException) {
                // 日期目录不可写时退回基础目录
            }
        }
        return base
    }

    fun listReplayFiles(base: File): List<File> {
        val files = listVisibleFiles(base)
        val direct = files.filterRegularFiles()

        // Only one level of dated folders is scanned. A name that matches the digit pattern but is
        // not a real calendar date fails to parse and is skipped.
        val dated = files.filter { file ->
            file.isDirectory && java.util.regex.Pattern
                .compile("[0-9]{4}-[0-9]{2}-[0-9]{2}")
                .matcher(file.name)
                .matches() && runCatching {
                java.time.LocalDate.parse(file.name).year > 0
            }.getOrDefault(false) && !java.nio.file.Files.isSymbolicLink(file.toPath())
        }.flatMap { directory -> listVisibleFiles(directory).filterRegularFiles() }

        return direct + dated
    }

    fun listVisibleFiles(directory: File): List<File> =
        directory.listFiles()
            ?.filterNot { it.name.startsWith('.') }
            .orEmpty()

    fun List<File>.filterRegularFiles(): List<File> = filter { file ->
        file.isFile && !java.nio.file.Files.isSymbolicLink(file.toPath())
    }

    /**
     * Synchronized on the object so that the exists check and the move cannot interleave with
     * another move.
     */
    fun moveReplayFile(source: File, destination: File): Unit = synchronized(this) {
        val expectedBytes = source.length()
        if (!source.isFile || expectedBytes <= 0) throw IOException("Replay source is empty or missing")
        val directory = destination.parentFile ?: throw IOException("Missing output directory")
        if (!directory.isDirectory || destination.exists()) {
            throw IOException("Output directory unavailable or name already exists")
        }

        // The staging file is in the destination directory, so the move is a rename within one
        // directory. Its leading dot hides it from listVisibleFiles.
        val staged = File.createTempFile(".replay-", ".partial", directory)
        try {
            source.copyTo(staged, overwrite = true)
            // Lengths are checked both ways to catch a short copy or a source that changed size
            // during the copy.
            if (source.length() != expectedBytes || staged.length() != expectedBytes) {
                throw IOException("Replay copy was incomplete")
            }
            // Without REPLACE_EXISTING this fails if the destination appeared after the earlier
            // check.
            Files.move(staged.toPath(), destination.toPath())
        } finally {
            if (staged.exists()) staged.delete()
        }

        // The source is deleted only after a successful move, and any cached preset follows the
        // file to its new path.
        PresetCache.entries.remove(source.absolutePath)?.let { preset ->
            PresetCache.entries.put(destination.absolutePath, preset)
        }
        source.delete()
    }


    fun createGif(
        frames: List<Bitmap>,
        outputFile: File,
        config: VideoTrimConfig,
        onProgress: ProjectionFunction? = null
    ): Boolean {
        if (frames.isEmpty()) {
            Log.e("GifMaker", "帧列表为空")
            return false
        }

        return try {
            // Frame extraction reports 0 to 0.7, and encoding covers 0.7 to 1.0.
            onProgress?.invoke(0.7f)

            val encodeStart = System.currentTimeMillis()
            // At 10 fps and speed 1 this gives 10 cs (100 ms). At 60 fps it would be 1, so it is
            // raised to 2.
            val delayCentiseconds = (100f / config.fps / config.speed).toInt()
            writeGif(frames, outputFile, if (delayCentiseconds < 2) 2 else delayCentiseconds)

            val encodeTime = System.currentTimeMillis() - encodeStart
            onProgress?.invoke(1.0f)
            Log.d("GifMaker", "GIF 编码完成: ${outputFile.name} | ${frames.size}帧 | ${outputFile.length() / 1024}KB | 编码耗时 ${encodeTime}ms")

            true
        } catch (e: Exception) {
            Log.e("GifMaker", "GIF 编码失败: " + e.message)
            false
        }
    }

    /**
     * GIF 编码：每帧按 RGB555 统计出现最多的 256 色作为局部色表，
     * 像素映射到最近的色表项后以 LZW 压缩写入。
     */
    fun writeGif(frames: List<Bitmap>, outputFile: File, delayCs: Int) {
        FileOutputStream(outputFile).use { fos ->
            val width = frames[0].width
            val height = frames[0].height

            fos.write("GIF89a".toByteArray())
            fos.writeShort(width)
            fos.writeShort(height)
            fos.write(0x70) // 颜色分辨率，无全局色表
            fos.write(0)    // 背景色索引
            fos.write(0)    // 像素纵横比

            // Netscape 循环扩展 (无限循环)
            fos.write(0x21); fos.write(0xFF); fos.write(11)
            for (c in "NETSCAPE2.0") { fos.write(c.code) }
            // Sub-block of 3 bytes with ID 1. The loop count that follows is 0, which makes the
            // animation loop forever.
            fos.write(3); fos.write(1)
            fos.writeShort(0)
            fos.write(0)

            for (frame in frames) {
                val pixels = IntArray(width * height)
                frame.getPixels(pixels, 0, width, 0, 0, width, height)
                val result = quantizePixels(pixels)
                val palette = result.first
                val indices = result.second

                // 图形控制扩展（帧延迟）
                fos.write(0x21); fos.write(0xF9); fos.write(4)
                // A packed field of 0 means no disposal method and no transparent colour, so the
                // transparent index at the next write is ignored.
                fos.write(0)
                fos.writeShort(delayCs)
                fos.write(0)
                fos.write(0)

                // 图像描述符
                fos.write(0x2C)
                fos.writeShort(0); fos.writeShort(0)
                fos.writeShort(width); fos.writeShort(height)
                // The local colour table flag is set with size field 7, which means 2^(7+1) = 256
                // entries. This is why exactly 256 entries follow for every frame.
                fos.write(0x87)

                // 局部色表，不足 256 色时补零
                for (i in 0 until 256) {
                    if (i < palette.size) {
                        fos.write((palette[i] shr 16) and 0xFF)
                        fos.write((palette[i] shr 8) and 0xFF)
                        fos.write(palette[i] and 0xFF)
                    } else {
                        fos.write(0); fos.write(0); fos.write(0)
                    }
                }

                writeLzwData(fos, indices)
            }

            fos.write(0x3B)
        }
    }

    /**
     * Alpha is ignored. Palette entries keep only the top 5 bits per channel, and every pixel maps
     * to its nearest entry by squared RGB distance.
     */
    fun quantizePixels(pixels: IntArray): Pair<IntArray, ByteArray> {
        val colorCount = mutableMapOf<Int, Int>()
        for (pixel in pixels) {
            val r5 = (pixel shr 19) and 0x1F
            val g5 = (pixel shr 11) and 0x1F
            val b5 = (pixel shr 3) and 0x1F
            // For example, 0xFF8040 gives r5=31, g5=16, b5=8 and key 32264. It rebuilds as the
            // palette colour 0xF88040.
            val key = (r5 shl 10) or (g5 shl 5) or b5
            colorCount[key] = (colorCount[key] ?: 0) + 1
        }

        // The sort is stable over an insertion-ordered map, so colours with equal counts keep the
        // order in which they first appear.
        val topColors = colorCount.entries.sortedByDescending { it.value }.take(256)
        val palette = topColors.map { (key, _) ->
            val r5 = (key shr 10) and 0x1F
            val g5 = (key shr 5) and 0x1F
            val b5 = key and 0x1F
            (r5 shl 19) or (g5 shl 11) or (b5 shl 3)
        }.toIntArray()

        val indices = ByteArray(pixels.size)
        for (i in pixels.indices) {
            val pixel = pixels[i]
            val r = (pixel shr 16) and 0xFF
            val g = (pixel shr 8) and 0xFF
            val b = pixel and 0xFF

            var minDist = Int.MAX_VALUE
            var bestIdx = 0
            for (j in palette.indices) {
                val pr = (palette[j] shr 16) and 0xFF
                val pg = (palette[j] shr 8) and 0xFF
                val pb = palette[j] and 0xFF
                val dist = (r - pr) * (r - pr) + (g - pg) * (g - pg) + (b - pb) * (b - pb)
                if (dist < minDist) {
                    minDist = dist
                    bestIdx = j
                }
            }
            // The palette has at most 256 entries, so the index fits a byte. Values 128-255 turn
            // negative here and are read back with "and 0xFF".
            indices[i] = bestIdx.toByte()
        }

        return Pair(palette, indices)
    }

    /**
     * Writes one GIF image-data section: the minimum code size 8, then LZW codes packed into
     * length-prefixed sub-blocks and a zero terminator.
     */
    fun writeLzwData(fos: FileOutputStream, indices: ByteArray) {
        fos.write(8)

        // Codes 0-255 are palette indices, 256 is Clear and 257 is End, so new strings start at
        // 258 and need at least 9 bits.
        var dictSize = 258
        var codeLen = 9
        var dict = HashMap<Long, Int>(8192)
        val buffer = ByteArrayOutputStream()
        var curBits = 0
        var bitsInBuf = 0

        fun writeCode(code: Int) {
            // Codes are packed least-significant bit first, as GIF requires. Fewer than 8 bits
            // stay pending after each call, so a 12-bit code shifted by at most 7 fits in an Int.
            curBits = curBits or (code shl bitsInBuf)
            bitsInBuf += codeLen
            while (bitsInBuf >= 8) {
                buffer.write(curBits and 0xFF)
                curBits = curBits shr 8
                bitsInBuf -= 8
            }
        }

        writeCode(256) // Clear

        if (indices.isEmpty()) {
            writeCode(257)
            flushBlocks(fos, buffer, curBits, bitsInBuf)
            return
        }

        var currentKey = indices[0].toInt() and 0xFF

        for (i in 1 until indices.size) {
            val pixel = indices[i].toInt() and 0xFF
            // The key packs the prefix code (at most 4095, 12 bits) above the 8-bit pixel, so each
            // (prefix, pixel) pair gets its own key.
            val longKey = pixel.toLong() or (currentKey.toLong() shl 12)

            val found = dict[longKey]
            if (found != null) {
                currentKey = found
            } else {
                writeCode(currentKey)
                if (dictSize < 4096) {
                    // The width grows only after dictSize passes the current limit. After code 512
                    // is assigned, dictSize becomes 513 > 512, and codes go from 9 to 10 bits.
                    dict[longKey] = dictSize++
                    if (dictSize > (1 shl codeLen)) {
                        codeLen = minOf(codeLen + 1, 12)
                    }
                } else {
                    // The table is full at 4096 codes, so a Clear is written and the table, width
                    // and next code start over. The current string is still emitted before the
                    // Clear.
                    writeCode(256)
                    dictSize = 258
                    codeLen = 9
                    dict = HashMap(8192)
                }
                currentKey = pixel
            }
        }

        // The last pending string is written before End, so no pixel is dropped. An input of a
        // single index writes Clear, that index and End.
        writeCode(currentKey)
        writeCode(257)
        flushBlocks(fos, buffer, curBits, bitsInBuf)
    }

    /**
     * Any leftover partial byte is padded with zero bits. Data is split into sub-blocks of at most
     * 255 bytes, so 600 bytes become 255, 255 and 90, followed by the 0 terminator.
     */
    fun flushBlocks(fos: FileOutputStream, buffer: ByteArrayOutputStream, curBits: Int, bitsInBuf: Int) {
        var curBitsFinal = curBits
        var bitsInBufFinal = bitsInBuf
        if (bitsInBufFinal > 0) {
            buffer.write(curBitsFinal and 0xFF)
            curBitsFinal = 0
            bitsInBufFinal = 0
        }

        val data = buffer.toByteArray()
        buffer.reset()
        var offset = 0
        while (offset < data.size) {
            val blockSize = minOf(255, data.size - offset)
            fos.write(blockSize)
            fos.write(data, offset, blockSize)
            offset += blockSize
        }
        fos.write(0)
    }

    /**
     * Writes the low 16 bits little-endian, as GIF expects. For example, 320 is written as 0x40,
     * 0x01.
     */
    fun FileOutputStream.writeShort(value: Int) {
        write(value and 0xFF)
        write((value shr 8) and 0xFF)
    }

    fun extractFrames(
        source: File,
        config: VideoTrimConfig,
        onProgress: ProjectionFunction? = null
    ): List<Bitmap> {
        val fps = config.fps
        val maxWidth = config.maxWidth
        val durationSec = config.durationSec

        if (!source.exists()) {
            Log.e("GifMaker", "源视频不存在: " + source.absolutePath)
            return emptyList()
        }

        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(source.absolutePath)
            val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val videoDurationMs = durationStr?.toLongOrNull() ?: 0L

            val startTimeMs = (config.startTimeSec * 1000).toLong()
            // If the duration metadata is missing it counts as 0, so at most the frame at time 0
            // is taken.
            val endTimeMs = minOf(startTimeMs + (durationSec * 1000f).toLong(), videoDurationMs)

            val frames = mutableListOf<Bitmap>()

            // For example, 10 fps over 3 s gives 30 frames spaced 100 ms apart.
            val totalFrames = (fps * durationSec).toInt()
            val frameInterval = if (totalFrames > 0) ((durationSec * 1000f) / totalFrames).toLong() else 100L

            // The height follows a 16:9 ratio, so a maxWidth of 480 asks for 270.
            val targetHeight = (maxWidth * 9 / 16).coerceAtLeast(1)

            val extractStart = System.currentTimeMillis()

            for (i in 0 until (fps * durationSec).toInt()) {
                val timeUs = (startTimeMs + i * frameInterval) * 1000
                if (timeUs / 1000 > endTimeMs) break

                val targetFrame = retriever.getScaledFrameAtTime(
                    timeUs,
                    MediaMetadataRetriever.OPTION_CLOSEST,
                    config.maxWidth,
                    targetHeight
                )

                if (targetFrame != null) {
                    frames.add(targetFrame)
                    // Null frames are skipped, not fatal. Progress is still measured against the
                    // planned frame count.
                    onProgress?.invoke((i + 1).toFloat() / ((fps * durationSec).toInt()) * 0.7f)
                }
            }

            val elapsed = System.currentTimeMillis() - extractStart
            Log.d("GifMaker", "帧提取完成: ${frames.size}帧 @ ${maxWidth}px, 耗时 ${elapsed}ms (${if (frames.isNotEmpty()) elapsed / frames.size else 0}ms/帧)")
            frames
        } catch (e: Exception) {
            Log.e("GifMaker", "帧提取失败: ${e.message}")
            emptyList()
        } finally {
            retriever.release()
        }
    }

    /**
     * 按优先级生成语言标签列表
     */
    fun buildLocaleTags(userLocale: Locale): List<String> {
        // For example, zh_TW gives zh-TW, zh-Hant, zh-Hans, zh, en, with the duplicate "zh"
        // removed. en_US gives en-US, en.
        val tags = mutableListOf<String>()
        tags.add(userLocale.toLanguageTag())
        if (userLocale.language == "zh" && (userLocale.script == "Hant" || listOf("TW", "HK", "MO").contains(userLocale.country))) {
            tags.add("zh-Hant")
        }
        if (userLocale.language == "zh") {
            tags.add("zh-Hans")
            tags.add("zh")
        }
        tags.add(userLocale.language)
        tags.add("en")
        return tags.distinct()
    }

    /**
     * 比较两个版本号，返回:
     * - 负数: v1 < v2
     * - 0: v1 == v2
     * - 正数: v1 > v2
     */
    fun compareVersions(v1: String, v2: String): Int {
        // Non-numeric and missing parts count as 0, so "1.2" equals "1.2.0" and "1.10" is newer
        // than "1.9". The result is a difference, not just a sign.
        val parts1 = v1.split(".").map { it.toIntOrNull() ?: 0 }
        val parts2 = v2.split(".").map { it.toIntOrNull() ?: 0 }
        val maxLen = maxOf(parts1.size, parts2.size)
        for (i in 0 until maxLen) {
            val n1 = if (i < parts1.size) parts1[i] else 0
            val n2 = if (i < parts2.size) parts2[i] else 0
            if (n1 != n2) return n1 - n2
        }
        return 0
    }

    /**
     * 清理发布说明：去掉残留的 JSON 括号、键行和包裹引号
     */
    fun sanitizeReleaseNotes(rawLines: List<String>): List<String> {
        val jsonKv = java.util.regex.Pattern.compile("^\"?[a-zA-Z0-9_-]+\"?\\s*:\\s*[\\{\\[]")
        val sanitized = mutableListOf<String>()

        for (line in rawLines) {
            var cleaned = line.trim()
            if (cleaned.isEmpty()) continue
            // A line like "notes": [ is dropped, while a line like "- Fix crash", becomes - Fix
            // crash.
            if (cleaned in setOf("[", "]", "{", "}", "],", "},") || jsonKv.matcher(cleaned).find()) continue
            if (cleaned.endsWith(",")) cleaned = cleaned.substring(0, maxOf(0, cleaned.length - 1)).trim()
            if (cleaned.length >= 2 && cleaned.startsWith("\"") && cleaned.endsWith("\"")) {
                cleaned = cleaned.substring(1, cleaned.length - 1).replace("\\\"", "\"").trim()
            }
            if (cleaned.isNotEmpty()) sanitized.add(cleaned)
        }

        return sanitized
    }

    /**
     * 按语言优先级取本地化文本
     */
    fun localizedMessage(messageObj: JSONObject?, locale: Locale): String {
        if (messageObj == null) return ""
        for (tag in buildLocaleTags(locale)) {
            val value = messageObj.optString(tag, "")
            if (value.isNotEmpty()) return value
        }
        // Returns "" when the object is null or has no matching non-empty text.
        return messageObj.optString("en", messageObj.optString("zh", ""))
    }

    /**
     * Codes must match exactly. An unknown code throws, and nothing falls back to a default.
     */
    fun parseEntitlementStatus(value: String): EntitlementStatus =
        EntitlementStatus.entries.firstOrNull { it.code == value }
            ?: throw IllegalArgumentException("invalid entitlement status: $value")

    fun parseAxis(value: String): Axis = Axis.entries.firstOrNull { it.code == value }
        ?: throw IllegalArgumentException("invalid entitlement axis: $value")

    fun parseRecovery(value: String): RecoveryKind =
        RecoveryKind.entries.firstOrNull { it.code == value }
            ?: throw IllegalArgumentException("invalid claim recovery: $value")

    fun parseDowngradeReason(value: String): ReasonCode =
        ReasonCode.entries.firstOrNull { it.code == value }
            ?: throw IllegalArgumentException("invalid downgrade reason: $value")

    /**
     * 解析后端版本响应，返回对应的 CameraEvent
     */
    fun parseVersionResponse(body: String, currentVersion: String, locale: Locale, baseDomain: String): CameraEvent {
        val json = JSONObject(body)
        val latest = json.optString("latest", "")
        val downloadPageUrl = json.optString("download_page_url", json.optString("url", ""))
        // The deprecated check comes before every other field, so no update event is built.
        if (json.optBoolean("deprecated", false)) return DeprecatedAdvisory(localizedMessage(json.optJSONObject("message"), locale), downloadPageUrl)
        val minimum = json.optString("minimum", "")
        var artifactUrl = json.optString("artifact_url", "")
        if (artifactUrl.isEmpty()) artifactUrl = json.optString("apk_url", "")
        // Artifact URL order: artifact_url, then apk_url, then a URL built from latest, whose host
        // depends on whether baseDomain ends in ".cn".
        if (artifactUrl.isEmpty() && latest.isNotEmpty()) {
            val dlBase = if (baseDomain.endsWith(".cn")) "downloads-cn.vendor.example" else "downloads.vendor.example"
            artifactUrl = "https://$dlBase/releases/v$latest/ExampleApp-v$latest.apk"
        }
        val sha256Value = json.optString("sha256", "")
        val artifactSizeValue = json.optLong("size", 0L)

        // The first locale tag with non-empty cleaned notes wins, and at most 8 lines are kept.
        val releaseNotes: List<String> = when (val notesObj = json.opt("release_notes")) {
            is String -> sanitizeReleaseNotes(notesObj.lines()).take(8)
            is JSONObject -> {
                var found: List<String>? = null
                for (tag in buildLocaleTags(locale)) {
                    val notesVal = notesObj.opt(tag)
                    val notesList = when (notesVal) {
                        is String -> notesVal.lines()
                        is JSONArray -> (0 until notesVal.length()).mapNotNull { notesVal.optString(it).ifEmpty { null } }
                        else -> emptyList()
                    }
                    val notes = sanitizeReleaseNotes(notesList)
                    if (notes.isNotEmpty()) { found = notes.take(8); break }
                }
                found ?: emptyList()
            }
            else -> emptyList()
        }

        // Order matters. Being below the minimum forces an update even if latest is also newer.
        return if (minimum.isNotEmpty() && compareVersions(currentVersion, minimum) < 0)
            ForceUpdate(artifactSizeValue, downloadPageUrl, localizedMessage(json.optJSONObject("message"), locale), latest, artifactUrl, sha256Value, releaseNotes)
        else if (latest.isNotEmpty() && compareVersions(currentVersion, latest) < 0)
            UpdateAvailable(latest, downloadPageUrl, artifactUrl, sha256Value, artifactSizeValue, releaseNotes)
        else {
            val isCurrent = latest.isNotEmpty() && compareVersions(currentVersion, latest) == 0
            // Release notes are kept only when the current version equals latest.
            UpToDate(if (isCurrent) latest else currentVersion, if (isCurrent) releaseNotes else emptyList())
        }
    }

    /**
     *【在线检测】检查应用版本状态，返回对应的事件：
     * - 强制更新 → ForceUpdate
     * - 可选更新 → UpdateAvailable
     * - 已最新 → UpToDate
     * - 网络不通 → CheckFailed
     */
    fun checkLatestVersion(currentVersion: String, locale: Locale = Locale.getDefault()): CameraEvent {
        val primaryUrl = "https://updates.vendor.example/api/version?platform=android"
        val cnUrl = "https://updates-cn.vendor.example/api/version?platform=android"
        val baseUrls = if (primaryUrl == "https://updates.vendor.example/api/version?platform=android")
            listOf(primaryUrl, cnUrl)
        else
            listOf(primaryUrl)

        var lastError = ""
        // URLs are tried in order. A non-200 response or an exception, including malformed JSON,
        // moves on to the next URL. Only the last error is reported.
        for (url in baseUrls) {
            try {
                val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                    // Each URL may take up to 10 s to connect and 10 s per blocking read.
                    requestMethod = "GET"; connectTimeout = 10000
                    readTimeout = 10000
                }
                if (conn.responseCode != 200) {
                    Log.w("VersionChecker", "version check failed ($url): HTTP ${conn.responseCode}")
                    conn.disconnect(); lastError = "HTTP ${conn.responseCode}"; continue
                }
                val body = BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8)).use { it.readText() }
                conn.disconnect()
                val baseDomain = runCatching {
                    java.net.URL(url).host
                }.getOrElse { "updates.vendor.example" }
                return parseVersionResponse(body, currentVersion, locale, baseDomain)
            } catch (e: Exception) {
                Log.w("VersionChecker", "version check error ($url): ${e.message}"); lastError = e.message ?: ""
            }
        }
        return CheckFailed(lastError)
    }

}
