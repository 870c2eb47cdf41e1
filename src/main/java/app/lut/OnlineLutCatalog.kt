/*
 * Loads the bundled public-key list into a LutCatalog and holds strict validators for JSON, text,
 * hashes, timestamps, Base64 and byte input. parseJsonObject first checks JSON with a hand-written
 * scan and only then builds a JSONObject, after which the field helpers demand exact key sets and
 * typed values. Files and HTTP bodies are read through readAllBounded, so they cannot grow past
 * their cap. Rejections raised here throw IllegalStateException through check or fail.
 */
package app.lut

import android.content.Context
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.charset.CodingErrorAction
import java.security.MessageDigest
import java.time.Instant
import java.util.Base64
import kotlin.jvm.internal.Ref
import okhttp3.Request
import org.json.JSONObject
import org.json.JSONTokener

internal object OnlineLutCatalog {
    /**
     * Requires schemaVersion 1 and exactly the fields schemaVersion, channel and keys; linkedMapOf
     * keeps the keys in file order.
     */
    fun loadCatalog(context: Context): LutCatalog {
        val json = context.assets.open("lut-catalog-keys.json").use { input ->
            parseJsonObject(
                bytes = input.readBytes(),
                maxBytes = 16_384,
                maxNodes = 4_096
            )
        }
        json.requireExactKeys("schemaVersion", "channel", "keys")
        // 2^53 - 1, the largest integer a JSON number holds exactly
        check(json.get("schemaVersion").requireRevision(9_007_199_254_740_991L) == 1L)
        val entries = json.getJSONArray("keys")
        val keys = linkedMapOf<String, ByteArray>()
        for (index in 0 until entries.length()) {
            val entry = entries.getJSONObject(index)
            entry.requireExactKeys("keyId", "publicKeyRawBase64")
            val key = entry.getStringField("keyId")
            // A repeated keyId fails rather than replacing the earlier key.
            check(!keys.containsKey(key))
            // A 32-byte limit allows at most ((32 + 2) / 3) * 4 = 44 encoded characters.
            keys[key] = entry.getStringField("publicKeyRawBase64")
                .decodeBase64Bounded(32)
        }
        return LutCatalog(
            cacheDir = File(context.filesDir, "lut-online-v2"),
            publicKeys = keys,
            channel = json.getStringField("channel"),
            appVersion = "2.4.0".substringBefore('-')
        )
    }

    fun readFileBounded(file: File): ByteArray {
        // The length check fails an oversized file before it is opened, and readAllBounded caps
        // the actual read as well.
        check(file.length() <= 25_165_824)
        return FileInputStream(file).use { it.readAllBounded(25_165_824) }
    }

    /** GETs url with the catalogue's HTTP client; a non-2xx answer or a body over maximumBytes fails. */
    fun download(url: String, maximumBytes: Int): ByteArray =
        LutCatalog.httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            check(response.isSuccessful) { "lut_catalog_http_${response.code}" }
            checkNotNull(response.body).byteStream().use { it.readAllBounded(maximumBytes) }
        }

    /**
     * Fails once the running total would pass maximumBytes, before that chunk is stored; a total
     * exactly at the limit is returned.
     */
    fun InputStream.readAllBounded(maximumBytes: Int): ByteArray {
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(8 * 1024)
        while (true) {
            val read = read(buffer)
            if (read < 0) return output.toByteArray()
            check(output.size() + read <= maximumBytes)
            if (read > 0) output.write(buffer, 0, read)
        }
    }

    /**
     * Only integral numbers arriving as Int or Long pass, so 1.0 or "1" fails, and the value must
     * lie in 1..maximumSafe.
     */
    fun Any?.requireRevision(maximumSafe: Long): Long {
        check(this is Int || this is Long)
        return (this as Number).toLong().also {
            check(it in 1L..maximumSafe)
        }
    }

    fun JSONObject.getStringField(name: String): String {
        val value = get(name)
        check(value is String)
        return value
    }

    fun ByteArray.sha256Hex(): String =
        MessageDigest.getInstance("SHA-256").digest(this).joinToString("") { "%02x".format(it) }

    /**
     * The length bound rejects oversized text before decoding; re-encoding must reproduce the
     * input exactly, so any other spelling the decoder accepts, such as one without '=' padding,
     * fails.
     */
    fun String.decodeBase64Bounded(maximumBytes: Int): ByteArray {
        val maximumEncodedLength = ((maximumBytes + 2) / 3) * 4
        check(length <= maximumEncodedLength)
        val directDecoder = Base64.getDecoder()
        val decoded = directDecoder.decode(this)
        check(decoded.size <= maximumBytes)
        check(Base64.getEncoder().encodeToString(decoded) == this)
        return decoded
    }

    // Strictly validates the JSON text (bounded size, depth and node count, no duplicate keys)
    // before handing it to JSONObject.
    fun parseJsonObject(bytes: ByteArray, maxBytes: Int, maxNodes: Int): JSONObject {
        // Empty input fails, and invalid UTF-8 makes the decoder throw because both error actions
        // are REPORT.
        check(bytes.isNotEmpty() && bytes.size <= maxBytes)
        val text = Charsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)
            .decode(ByteBuffer.wrap(bytes)).toString()
        // All nested helpers share and advance this one cursor, and each leaves it just past what
        // it consumed.
        val cursor = Ref.IntRef()
        var nodeCount = 0
        fun skipWhitespace() {
            while (cursor.element < text.length && text[cursor.element] in " \t\r\n") {
                cursor.element += 1
            }
        }

        // Allows only the listed one-character escapes or u followed by four hex digits, and no
        // raw character below a space; the slice from quote to quote then goes to JSONTokener to
        // unescape.
        fun parseString(): String {
            check(cursor.element < text.length && text[cursor.element] == '"')
            val start = cursor.element
            cursor.element += 1
            while (cursor.element < text.length) {
                val character = text[cursor.element++]
                when (character) {
                    '"' -> return JSONTokener(text.substring(start, cursor.element)).nextValue() as String
                    '\\' -> {
                        check(cursor.element < text.length)
                        when (text[cursor.element++]) {
                            '"', '\\', '/', 'b', 'f', 'n', 'r', 't' -> Unit
                            'u' -> {
                                check(cursor.element + 4 <= text.length)
                                repeat(4) {
                                    check(text[cursor.element++] in "0123456789abcdefABCDEF")
                                }
                            }

                            else -> fail("Check failed.")
                        }
                    }

                    else -> check(character >= ' ')
                }
            }
            fail("JSON string")
        }

        // Depth 0 is the top level, so values nested at most 24 levels down pass; each call counts
        // one node and keys are not counted, so {"a":[1,2]} counts 4.
        fun parseValue(depth: Int) {
            check(depth <= 24)
            nodeCount += 1
            check(nodeCount <= maxNodes)
            skipWhitespace()
            check(cursor.element < text.length)
            when (text[cursor.element]) {
                '{' -> {
                    cursor.element += 1
                    skipWhitespace()
                    val names = linkedSetOf<String>()
                    if (cursor.element < text.length && text[cursor.element] == '}') {
                        cursor.element += 1
                        return
                    }
                    while (true) {
                        val name = parseString()
                        check(names.add(name))
                        skipWhitespace()
                        check(text[cursor.element++] == ':')
                        parseValue(depth + 1)
                        skipWhitespace()
                        // A trailing comma as in {"a":1,} fails in parseString, since '}' is not a
                        // quote.
                        when (text[cursor.element++]) {
                            ',' -> skipWhitespace()
                            '}' -> return
                            else -> fail("Check failed.")
                        }
                    }
                }

                '[' -> {
                    cursor.element += 1
                    skipWhitespace()
                    if (cursor.element < text.length && text[cursor.element] == ']') {
                        cursor.element += 1
                        return
                    }
                    while (true) {
                        parseValue(depth + 1)
                        skipWhitespace()
                        // In [1,] the next parseValue reads ']' as an empty bare token, which
                        // matches no pattern and fails.
                        when (text[cursor.element++]) {
                            ',' -> Unit
                            ']' -> return
                            else -> fail("Check failed.")
                        }
                    }
                }

                '"' -> parseString()
                else -> {
                    // Collects a bare literal up to whitespace or a delimiter; the pattern admits
                    // true, false, null and numbers without leading zeros or a '+' sign.
                    val start = cursor.element
                    while (cursor.element < text.length && text[cursor.element] !in " \t\r\n,]}") {
                        cursor.element += 1
                    }
                    val token = text.substring(start, cursor.element)
                    check(
                        token.matches(
                            Regex("true|false|null|-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?")
                        )
                    )
                    // A number that overflows a double, such as 1e400, becomes Infinity and fails.
                    if (token[0] !in "tfn") {
                        check(token.toDouble().isFinite())
                    }
                }
            }
        }

        // Nothing but whitespace may follow the single top-level value, and the JSONObject
        // constructor then requires that value to be an object.
        parseValue(0)
        skipWhitespace()
        check(cursor.element == text.length)
        return JSONObject(text)
    }

    /**
     * Set equality fails on any missing or extra key.
     */
    fun JSONObject.requireExactKeys(vararg requiredKeys: String) {
        val received = keys().asSequence().toSet()
        val required = requiredKeys.toSet()
        check(received == required)
    }

    /**
     * Rejects empty or over-long text, surrounding whitespace, C0 and C1 controls and DEL, the
     * bidirectional embedding, override and isolate controls, and broken surrogate pairs.
     */
    fun requireSafeText(maximumLength: Int, value: String) {
        check(value.isNotEmpty() && value.length <= maximumLength)
        check(value.trim() == value)
        value.forEach { character ->
            check(
                character.code > 0x1f &&
                    character.code !in 0x7f..0x9f &&
                    character.code !in 0x202a..0x202e &&
                    character.code !in 0x2066..0x2069
            )
        }
        var index = 0
        while (index < value.length) {
            // A high surrogate must pair with the low one after it; a low surrogate met alone
            // fails in the else branch.
            if (value[index].isHighSurrogate()) {
                check(index + 1 < value.length && value[index + 1].isLowSurrogate())
                index += 2
            } else {
                check(!value[index].isLowSurrogate())
                index += 1
            }
        }
    }

    fun requireSha256Hex(value: String) {
        check(Regex("^[a-f0-9]{64}$").matches(value))
    }

    /**
     * Only whole-second UTC text ending in Z passes; the toString round trip rejects any value
     * that parses but prints differently, and an impossible date makes Instant.parse throw.
     */
    fun parseUtcInstant(value: String): Instant {
        val utcInstantFormat =
            Regex("^\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}Z$")
        check(utcInstantFormat.matches(value))
        val instant = Instant.parse(value)
        check(instant.toString() == value)
        return instant
    }

}

/**
 * Throws the same exception type as check, so all hand-written rejections match.
 */
private inline fun fail(message: String): Nothing = throw IllegalStateException(message)
