/*
 * Reads and writes a session's clips.json manifest as a HighlightClipManifest. parseManifest turns
 * JSON text into the model, and readManifest adds the file lookup around it. Both return null on
 * any missing, mistyped or malformed input instead of throwing. writeManifest builds the JSON by
 * hand and passes it to SessionStore.writeFileAtomically. Numbers are accepted as any JSON Number
 * and then narrowed, so a rank of 2.7 reads back as 2.
 */
package app.android

import highlight.HighlightClipManifest
import highlight.SessionStore
import highlight.TimedClip
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

object ClipManifest {
    fun parseManifest(text: String): HighlightClipManifest? = try {
        val root = JSONObject(text)
        // get throws when "clips" is absent, and the explicit throw covers a value that is not an
        // array. Both end in the catch below as null.
        val clipsJson = root.get("clips").let { it as? JSONArray } ?: throw IllegalArgumentException("clips")
        val clips = List(clipsJson.length()) { index ->
            val clip = clipsJson.get(index).let { it as? JSONObject } ?: throw IllegalArgumentException("clip")
            TimedClip(
                eventId = clip.getString("eventId"),
                path = clip.getString("path"),
                inSec = clip.getDoubleField("inSec"),
                outSec = clip.getDoubleField("outSec"),
                rank = clip.getDoubleField("rank").toInt(),
            )
        }
        // Version defaults to 1 when "v" is missing or not a number. State and signature are
        // required strings. The other path and aspect fields, and pruned, become null when absent
        // or JSON null.
        HighlightClipManifest(
            version = (root.opt("v") as? Number)?.toInt() ?: 1,
            state = root.get("state") as? String ?: throw IllegalArgumentException("state"),
            sourcePath = root.optStringField("sourcePath"),
            libraryPath = root.optStringField("libraryPath"),
            planned = root.getDoubleField("planned").toInt(),
            clips = clips,
            signature = root.get("signature") as? String ?: throw IllegalArgumentException("signature"),
            reelPath = root.optStringField("reelPath"),
            reelAspect = root.optStringField("reelAspect"),
            pruned = if (root.has("pruned") && !root.isNull("pruned"))
              (root.get("pruned") as? Number)?.toInt() else null,
        )
    } catch (e: Exception) {
        // Every parse or type failure, including org.json's JSONException, collapses to a single
        // null result.
        null
    }

    fun readManifest(sessionDir: File): HighlightClipManifest? = try {
        // A missing file, or a directory with this name, yields null without any read.
        val manifest = File(sessionDir, "clips.json")
        if (manifest.isFile) parseManifest(
            manifest.readText(Charsets.UTF_8),
        ) else null
    } catch (e: Exception) {
        null
    }

    /**
     * A missing, JSON-null or non-string value gives null rather than being coerced to text.
     */
    fun JSONObject.optStringField(name: String): String? =
        if (has(name) && !isNull(name)) get(name) as? String else null

    /**
     * Ints and doubles are both accepted. Anything else throws with the field name, which
     * parseManifest turns into null.
     */
    fun JSONObject.getDoubleField(name: String): Double =
        (get(name) as? Number)?.toDouble() ?: throw IllegalArgumentException(name)

    fun writeManifest(sessionDir: File, manifest: HighlightClipManifest): Boolean {
        val file = File(sessionDir, "clips.json")
        // Keys are written in alphabetical order, both inside each clip and at the top level. Null
        // optional fields are left out, and parseManifest reads them back as null.
        val json = buildString(256) {
            append("{\"clips\":[")
            manifest.clips.forEachIndexed { index, clip ->
                if (index > 0) append(',')
                append("{\"eventId\":").append(clip.eventId.quoteJson())
                // Non-finite times are written as 0.0 because JSON has no NaN or infinity literal.
                // Writing them as is would make the file fail to parse back.
                append(",\"inSec\":").append(if (clip.inSec.isFinite()) clip.inSec.toString() else "0.0")
                append(",\"outSec\":").append(if (clip.outSec.isFinite()) clip.outSec.toString() else "0.0")
                append(",\"path\":").append(clip.path.quoteJson())
                append(",\"rank\":").append(clip.rank)
                append('}')
            }
            append(']')
            manifest.libraryPath?.let { append(",\"libraryPath\":").append(it.quoteJson()) }
            append(",\"planned\":").append(manifest.planned)
            manifest.pruned?.let { append(",\"pruned\":").append(it) }
            manifest.reelAspect?.let { append(",\"reelAspect\":").append(it.quoteJson()) }
            manifest.reelPath?.let { append(",\"reelPath\":").append(it.quoteJson()) }
            append(",\"signature\":").append(manifest.signature.quoteJson())
            manifest.sourcePath?.let { append(",\"sourcePath\":").append(it.quoteJson()) }
            append(",\"state\":").append(manifest.state.quoteJson())
            append(",\"v\":").append(manifest.version)
            append('}')
        }
        // The result is whatever writeFileAtomically reports.
        return SessionStore.writeFileAtomically(file, json)
    }

}
