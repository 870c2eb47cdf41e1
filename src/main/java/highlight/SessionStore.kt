/*
 * Builds a HighlightInboxSession from a session folder by parsing meta.json, result.json and
 * feedback.json separately and adding the clip manifest. A missing file or a JSONObject parse
 * error in one file makes only that part null, and the session is still returned. saveFeedback
 * does the reverse for feedback.json: it builds the JSON text by hand and hands it to
 * writeFileAtomically, which writes a .tmp sibling and renames it over the target.
 */
package highlight

import app.android.ClipManifest
import app.android.JsonValues
import app.util.BoundedCache
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

object SessionStore {
  /**
   * Matches eight digits, a dash and six digits, with an optional dash and number suffix, the same
   * shape the start time fallback below parses.
   */
  val DIR_NAME_RE = Regex("^\\d{8}-\\d{6}(-\\d+)?$")
  val CACHE: BoundedCache<File, HighlightInboxSession> = BoundedCache(12)

  /**
   * Reads meta.json, result.json and feedback.json of a session folder. Missing or unreadable
   * parts become null (feedback falls back to an empty state).
   */
  fun loadSession(directory: File): HighlightInboxSession {
    val metaText = readFileText(File(directory, "meta.json"))
    val meta: HighlightSessionMeta? =
      if (metaText != null) {
        val json = try {
          JSONObject(metaText)
        } catch (e: Exception) {
          null
        }
        if (json != null) {
          // A missing version is treated as 1.
          val version = JsonValues.readVersion(json) ?: 1
          val startedAtIso = JsonValues.readString(json, "startedAt")
          val startedAtFromMeta: Long? =
            if (startedAtIso != null) {
              try {
                // Only the exact UTC form with a literal Z is accepted; with leniency off,
                // out-of-range fields such as month 13 raise ParseException and give null instead
                // of rolling over.
                val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                fmt.timeZone = TimeZone.getTimeZone("UTC")
                fmt.isLenient = false
                fmt.parse(startedAtIso)?.time
              } catch (e: ParseException) {
                null
              }
            } else {
              null
            }
          // An empty sourcePath becomes null, which matters because isReplayable's manifest rule
          // needs sourcePath to be null.
          val sourcePath = JsonValues.readString(json, "sourcePath")?.takeIf { it.isNotEmpty() }
          // A missing, NaN or infinite offset becomes 0.0, so this path always gives clipToWindow
          // a finite offset.
          val sourceOffsetSec = JsonValues.readDouble(json, "sourceOffsetSec")?.takeIf { it.isFinite() } ?: 0.0
          val platform = JsonValues.readString(json, "platform")
          val mode = JsonValues.readString(json, "mode")
          HighlightSessionMeta(version, startedAtFromMeta, sourcePath, sourceOffsetSec, platform, mode)
        } else {
          null
        }
      } else {
        null
      }

    // A single malformed event or timeline point drops the whole result.
    val resultText = readFileText(File(directory, "result.json"))
    val result: HighlightSessionResult? =
      if (resultText != null) {
        // run lets each validation failure leave with return@run null, which discards any events
        // already parsed.
        run {
          val json = try {
            JSONObject(resultText)
          } catch (e: Exception) {
            null
          }
          if (json == null) return@run null
          val events = JsonValues.readValue(json, "events") as? JSONArray ?: return@run null
          val timeline = JsonValues.readValue(json, "timeline") as? JSONArray ?: return@run null
          val moments = ArrayList<HighlightMoment>(events.length())
          for (i in 0 until events.length()) {
            // Each event must be a JSON object with id, start and end; entries in reasons that are
            // not strings are skipped.
            val eventJson = events.opt(i) as? JSONObject ?: return@run null
            val id = JsonValues.readString(eventJson, "id") ?: return@run null
            val start = JsonValues.readDouble(eventJson, "start") ?: return@run null
            val end = JsonValues.readDouble(eventJson, "end") ?: return@run null
            val reasons = ArrayList<String>()
            val reasonArray = JsonValues.readValue(eventJson, "reasons") as? JSONArray
            if (reasonArray != null) {
              for (j in 0 until reasonArray.length()) {
                val reason = reasonArray.opt(j) as? String
                if (reason != null) {
                  reasons.add(reason)
                }
              }
            }
            // Optional fields take defaults: peak uses start, score 0.0, category "other" and kind
            // "auto", so an event counts as manual in sorting only when kind says so.
            val peak = JsonValues.readDouble(eventJson, "peak") ?: start
            val score = JsonValues.readDouble(eventJson, "score") ?: 0.0
            val category = JsonValues.readString(eventJson, "category") ?: "other"
            val kind = JsonValues.readString(eventJson, "kind") ?: "auto"
            moments.add(HighlightMoment(id, start, end, peak, score, category, reasons, kind))
          }
          val points = ArrayList<HighlightTimelinePoint>(timeline.length())
          for (i in 0 until timeline.length()) {
            val pointJson = timeline.opt(i) as? JSONObject ?: return@run null
            // Each timeline point needs t, while a missing score becomes 0.0.
            val t = JsonValues.readDouble(pointJson, "t") ?: return@run null
            val score = JsonValues.readDouble(pointJson, "score") ?: 0.0
            points.add(HighlightTimelinePoint(t, score))
          }
          val version = JsonValues.readVersion(json) ?: 1
          val policyVersion = JsonValues.readString(json, "policyVersion") ?: ""
          HighlightSessionResult(version, policyVersion, moments, points)
        }
      } else {
        null
      }

    val feedbackText = readFileText(File(directory, "feedback.json"))
    val feedback: FeedbackState? =
      if (feedbackText != null) {
        val json = try {
          JSONObject(feedbackText)
        } catch (e: Exception) {
          null
        }
        if (json != null) {
          val version = JsonValues.readVersion(json) ?: 1
          val decisions = JsonValues.readMap(json, "decisions")
          val exports = JsonValues.readMap(json, "exports")
          // dismissed stays null unless the value is a JSON boolean, and saveFeedback then leaves
          // the key out.
          val dismissed = JsonValues.readValue(json, "dismissed") as? Boolean
          FeedbackState(version, decisions, exports, dismissed)
        } else {
          null
        }
      } else {
        null
      }

    val id = directory.name
    // Falls back to the folder name's "yyyyMMdd-HHmmss" prefix when meta.json has no start time.
    val startedAt: Long? =
      meta?.startedAtMillis
        ?: try {
          // take(15) keeps the yyyyMMdd-HHmmss part and drops any -N suffix; no time zone is set
          // here, so the formatter uses the JVM's default zone, unlike the UTC meta path.
          val prefix = directory.name.take(15)
          val m = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US)
          m.isLenient = false
          m.parse(prefix)?.time
        } catch (e: ParseException) {
          null
        }
    // Without meta.json, sourcePath and mode are null and the offset is 0.0, so isReplayable then
    // depends only on the manifest having clips.
    return HighlightInboxSession(
      id = id,
      directory = directory,
      startedAtMillis = startedAt,
      sourcePath = meta?.sourcePath,
      sourceOffsetSec = meta?.sourceOffsetSec ?: 0.0,
      result = result,
      feedback = feedback ?: FeedbackState(),
      manifest = ClipManifest.parseClipManifest(directory),
      mode = meta?.mode,
    )
  }

  // Returns the file's UTF-8 text, or null when it is not a regular file or cannot be read.
  fun readFileText(file: File): String? = try {
    if (file.isFile) file.readText(Charsets.UTF_8) else null
  } catch (e: Exception) {
    null
  }

  /**
   * Writes [text] to [file] through a temp file and a rename, falling back to a direct write when
   * the rename fails. Returns true on success.
   */
  fun writeFileAtomically(file: File, text: String): Boolean {
    return try {
      // The temp file sits beside the target, for example feedback.json.tmp, and writeText
      // overwrites any temp file left from an earlier run.
      val tmp = File(file.parentFile, "${file.name}.tmp")
      tmp.writeText(text, Charsets.UTF_8)
      if (!tmp.renameTo(file)) {
        // renameTo failed — best-effort direct write.
        file.writeText(text, Charsets.UTF_8)
        // The temp copy is removed only after the direct write succeeds; if that write throws, the
        // method returns false and the temp file stays.
        tmp.delete()
      }
      true
    } catch (e: Exception) {
      false
    }
  }

  /**
   * Persists [feedback] to the session's feedback.json. Returns true on success.
   */
  fun saveFeedback(directory: File, feedback: FeedbackState): Boolean {
    val feedbackFile = File(directory, "feedback.json")
    // A null dismissed leaves the key out entirely, while true or false is written unquoted.
    val dismissedJson = feedback.dismissed?.let { ",\"dismissed\":$it" } ?: ""
    val content = buildString {
      append("{\"decisions\":")
      // Keys are written in the order decisions, optional dismissed, exports, then the version
      // under v.
      append(JsonValues.json_mapToJson(feedback.decisions))
      append(dismissedJson)
      append(",\"exports\":")
      append(JsonValues.json_mapToJson(feedback.exports))
      append(",\"v\":")
      append(feedback.version)
      append("}")
    }
    return writeFileAtomically(feedbackFile, content)
  }
}
