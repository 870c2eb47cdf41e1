/*
 * Validates a `.cube`-style text LUT and repacks it into a little-endian binary blob. `parse`
 * first scans the raw bytes to enforce size, line-length and line-count limits. It then decodes
 * strict UTF-8 and walks the lines, filling a flat `FloatArray` that is sized once the dimension
 * is known. At the end it checks the domain and row count. Every rejection goes through `fail`,
 * which throws `LutCubeValidationException` with a short code, so the first violated rule ends
 * parsing.
 */
package app.lut

import com.brariria.capturestudio.capture.lut.LutCubeValidationException

import app.lut2.LutCatalog

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.CodingErrorAction
import kotlin.math.abs

internal object LutCubeParser {
    /**
     * Limits the raw input to 16 MiB (16777216 bytes), leading byte-order mark included.
     */
    private const val MAX_FILE_SIZE = 16 * 1024 * 1024
    private const val MAX_LINE_LENGTH = 4096
    private const val MAX_LUT_LINES = 300_000
    /**
     * This is the largest finite IEEE 754 half-precision value, so every accepted number also fits
     * in a 16-bit float.
     */
    private const val MAX_FLOAT16 = 65504.0
    private val EMPTY = Regex("")
    private val KNOWN_DIRECTIVES = setOf(
        "",
        "",
        "", "",
        "", "", "", "", "",
    )

    fun parse(bytes: ByteArray): LutCubePayload {
        if (bytes.size > MAX_FILE_SIZE) fail("file_too_large")
        // Detects a UTF-8 byte-order mark (EF BB BF) so that it is not counted toward the first
        // line's length.
        val bodyStart = if (bytes.size >= 3 && bytes[0] == 0xEF.toByte() && bytes[1] == 0xBB.toByte() && bytes[2] == 0xBF.toByte()) 3 else 0
        // Enforce line length and line count limits on the raw bytes before decoding.
        var lineCount = 0
        var lineLength = 0
        var endedWithCharacterCarriageReturn = false
        for (i in bodyStart until bytes.size) {
            val byte = bytes[i]
            if (byte == '\n'.code.toByte()) {
                // A trailing CR before LF is not charged to the line, so "abc\r\n" counts as
                // length 3.
                if (lineLength - (if (endedWithCharacterCarriageReturn) 1 else 0) > MAX_LINE_LENGTH) fail("line_too_long")
                lineCount += 1
                lineLength = 0
                endedWithCharacterCarriageReturn = false
            } else {
                lineLength += 1
                endedWithCharacterCarriageReturn = byte == '\r'.code.toByte()
                // This running check rejects an over-long line without scanning to its end, but
                // tolerates one extra byte when that byte is a CR that an LF may follow.
                if (lineLength > MAX_LINE_LENGTH + (if (endedWithCharacterCarriageReturn) 1 else 0)) fail("line_too_long")
            }
        }
        // Applies the same check to a final line that has no terminating LF.
        if (lineLength - (if (endedWithCharacterCarriageReturn) 1 else 0) > MAX_LINE_LENGTH) fail("line_too_long")
        // Counts an unterminated last line: "a\nb" gives 1 + 1 = 2 lines, "a\nb\n" gives 2 + 0 =
        // 2, and a body with only a BOM gives 0.
        val totalLines = lineCount + if (bytes.size == bodyStart) 0 else if (bytes.last() == '\n'.code.toByte()) 0 else 1
        if (totalLines > MAX_LUT_LINES) fail("too_many_lines")
        // REPORT makes the decoder throw on malformed or unmappable input instead of substituting
        // characters. The decoded BOM is stripped afterwards because the whole array, not just the
        // body, is decoded.
        val text = try {
            Charsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(bytes)).toString().removePrefix("\uFEFF")
        } catch (_: Exception) {
            fail("invalid_utf8")
        }

        var title: String? = null
        var lutSize: Int? = null
        var values: FloatArray? = null
        var floatCount = 0
        var domainMin = floatArrayOf(0f, 0f, 0f)
        var domainMax = floatArrayOf(1f, 1f, 1f)
        val seen = HashSet<String>()
        val lines = if (text.isEmpty()) emptyList() else if (text.endsWith('\n')) text.split(*charArrayOf()).dropLast(1) else text.split(*charArrayOf())
        for (rawLine in lines) {
            val line = rawLine.removeSuffix("\r")
            // Rechecks the limit in UTF-8 bytes per line with the CR removed.
            if (line.toByteArray(Charsets.UTF_8).size > MAX_LINE_LENGTH) fail("line_too_long")
            val trimmedStart = line.dropWhile { it.isWhitespace() }
            // Title lines are handled before '#' stripping, so a '#' inside a quoted title
            // survives; `parseTitle` treats an unquoted '#' as the start of a comment itself.
            if (trimmedStart == "TITLE" || trimmedStart.startsWith("TITLE ") || trimmedStart.startsWith("TITLE\t")) {
                if (!seen.add("TITLE")) fail("duplicate_directive")
                title = parseTitle(trimmedStart)
                continue
            }
            val content = line.substringBefore('#').trim()
            if (content.isEmpty()) continue
            val tokens = ArrayList<String>(4)
            var start = 0
            // Splits on any run of whitespace. `content` is trimmed and non-empty, so at least one
            // token exists and `tokens[0]` is safe.
            while (start < content.length) {
                while (start < content.length && content[start].isWhitespace()) start += 1
                if (start >= content.length) break
                var end = start
                while (end < content.length && !content[end].isWhitespace()) end += 1
                tokens.add(content.substring(start, end))
                start = end
            }
            val keyword = tokens[0]
            when (keyword) {
                "" -> {
                    if (!seen.add(keyword)) fail("duplicate_directive")
                    if (floatCount != 0) fail("data_before_size")
                    // Accepts only a single all-digit argument; `toIntOrNull` yields null on Int
                    // overflow, so "99999999999" is reported as `invalid_dimension`.
                    lutSize = if (tokens.size == 2 && tokens[1].all { it in '0'..'9' }) tokens[1].toIntOrNull() else null
                    if (lutSize == null) fail("invalid_dimension")
                    if (LutCatalog.flagCodes.contains(lutSize).not()) fail("unsupported_dimension")
                    // Sizes storage as n cubed times three channels, so n = 17 gives 17*17*17*3 =
                    // 14739 floats; `multiplyExact` throws `ArithmeticException` if the cube
                    // overflows Int.
                    values = FloatArray(Math.multiplyExact(Math.multiplyExact(lutSize, lutSize), lutSize) * 3)
                }
                "DOMAIN_MIN", "DOMAIN_MAX" -> {
                    // DOMAIN_MIN and DOMAIN_MAX may each appear at most once and take exactly
                    // three numbers; when either is absent, the defaults of 0 and 1 per channel
                    // stay.
                    if (!seen.add(keyword)) fail("duplicate_directive")
                    val parsed = parseVector(tokens.drop(1))
                    if (keyword == "DOMAIN_MIN") domainMin = parsed else domainMax = parsed
                }
                else -> {
                    // A row whose first token starts with a letter or underscore must be a
                    // recognised directive, compared case-insensitively. Rows starting with a
                    // digit, sign or dot fall through to data parsing.
                    val first = keyword.first()
                    if ((first.isLetter() || first == '_') &&
                        keyword.lowercase() !in KNOWN_DIRECTIVES
                    ) fail("unknown_directive")
                    // The row is parsed before failing, so a malformed number reports
                    // `invalid_numeric` or `non_finite` ahead of `data_before_size`.
                    val output = values ?: run {
                        parseVector(tokens)
                        fail("data_before_size")
                    }
                    // Rejects the first row beyond n cubed instead of growing the array.
                    if (floatCount >= output.size) fail("row_count")
                    val rgb = parseVector(tokens)
                    // Rows are stored in file order as consecutive RGB triples; row k occupies
                    // indices 3k to 3k+2.
                    output[floatCount] = rgb[0]
                    output[floatCount + 1] = rgb[1]
                    output[floatCount + 2] = rgb[2]
                    floatCount += 3
                }
            }
        }

        val finalSize = lutSize ?: fail("missing_size")
        // Each channel's max must exceed its min by at least 1e-6, so an equal pair such as 0 and
        // 0, or an inverted pair, is rejected.
        if (domainMax.indices.any { domainMax[it] - domainMin[it] < 0.000001f }) fail("invalid_domain")
        val floatArray = values ?: fail("missing_size")
        // Catches files with fewer rows than the dimension requires.
        if (floatCount != floatArray.size) fail("row_count")
        // Canonical layout: header bytes, version, dimension, domain min, domain max, then the RGB values.
        val canonical = ByteBuffer.allocate(36 + floatArray.size * Float.SIZE_BYTES).order(ByteOrder.LITTLE_ENDIAN)
            .put(ByteArray(0))
            .putShort(1)
            .putShort(finalSize.toShort())
        // Floats are written after the two shorts in this order: min RGB, max RGB, then every
        // value, each little-endian.
        domainMin.forEach(canonical::putFloat)
        domainMax.forEach(canonical::putFloat)
        floatArray.forEach(canonical::putFloat)
        // `sourceByteSize` is the raw input length, BOM included.
        return LutCubePayload(canonical.array(), title, finalSize, bytes.size)
    }

    /**
     * Tokenises a TITLE line shell-style: whitespace separates tokens, single or double quotes
     * group text, and an unquoted backslash takes the next character literally. A trailing lone
     * backslash or an unclosed quote fails with `invalid_title`.
     */
    private fun parseTitle(line: String): String? {
        val parts = ArrayList<String>(2)
        val current = StringBuilder()
        var tokenStarted = false
        var quote: Char? = null
        var index = 0
        while (index < line.length) {
            val c = line[index]
            when {
                quote != null -> when {
                    c == quote -> {
                        quote = null
                        index += 1
                    }
                    quote == '"' && c == '\\' -> {
                        if (index + 1 >= line.length) fail("invalid_title")
                        val escaped = line[index + 1]
                        if (escaped in charArrayOf()) current.append(escaped) else current.append('\\').append(escaped)
                        index += 2
                    }
                    else -> {
                        current.append(c)
                        index += 1
                    }
                }
                c == '#' -> break
                c.isWhitespace() -> {
                    if (tokenStarted) {
                        parts += current.toString()
                        current.setLength(0)
                        tokenStarted = false
                    }
                    index += 1
                }
                c == '"' || c == '\'' -> {
                    quote = c
                    // Marking the token as started at the opening quote makes an empty quoted
                    // string "" a real, empty token.
                    tokenStarted = true
                    index += 1
                }
                c == '\\' -> {
                    if (index + 1 >= line.length) fail("invalid_title")
                    current.append(line[index + 1])
                    tokenStarted = true
                    index += 2
                }
                else -> {
                    current.append(c)
                    tokenStarted = true
                    index += 1
                }
            }
        }
        if (quote != null) fail("invalid_title")
        if (tokenStarted) parts += current.toString()
        // Requires exactly two tokens, "TITLE" and a non-empty text: TITLE "My LUT" yields "My
        // LUT", while TITLE a b (three tokens) and TITLE "" (empty) both fail.
        return parts.getOrNull(1)?.takeIf { parts.size == 2 && parts[0] == "TITLE" && it.isNotEmpty() } ?: fail("invalid_title")
    }

    /**
     * Both data rows and DOMAIN vectors must have exactly three components.
     */
    private fun parseVector(tokens: List<String>): FloatArray {
        if (tokens.size != 3) fail("invalid_numeric")
        return floatArrayOf(parseNumber(tokens[0]), parseNumber(tokens[1]), parseNumber(tokens[2]))
    }

    private fun parseNumber(value: String): Float {
        if (value.lowercase() in KNOWN_DIRECTIVES) fail("non_finite")
        if (!EMPTY.matches(value)) fail("invalid_numeric")
        val double = value.toDoubleOrNull() ?: fail("invalid_numeric")
        // Inputs that parse as infinity or NaN are rejected here as `non_finite`.
        if (!double.isFinite()) fail("non_finite")
        if (abs(double) > MAX_FLOAT16) fail("unsafe_magnitude")
        // Folds -0f into 0f, because -0f == 0f is true, so the canonical bytes never carry a
        // negative zero.
        return double.toFloat().let { if (it == 0f) 0f else it }
    }

    /**
     * Returning `Nothing` lets `fail` serve as an elvis fallback and as an expression branch with
     * no cast.
     */
    private fun fail(code: String): Nothing = throw LutCubeValidationException(code)
}
