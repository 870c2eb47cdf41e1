/*
 * Checks a highlight reel plan against its source moments and collects every error code instead of
 * stopping at the first failure. Plan-level fields are checked first. Then each clip is matched by
 * event id to a moment, and its length is added to a running total. That total is compared with
 * the duration cap last.
 */
package highlight

import app.android.EventIds
import java.util.HashSet
import java.util.LinkedHashMap

/**
 * 客户端后处理校验。
 * 拒绝重复 event_id / pace 非法 / 字幕超长 / 无 clip / 越界 / crop 越界 / 总时长 > min(maxDurationSec,60s)。
 * 返回错因列表（空表示通过）。
 */
object HighlightValidator {
    val modes = setOf("rule", "on_device", "cloud")
    val aspectRatios = setOf("16:9", "9:16")
    val outroStyles = setOf("brand", "none")
    val paces = setOf("normal", "fast", "slow")
    private const val CAPTION_MAX = 20
    private const val TITLE_MAX = 30

    fun validate(plan: HighlightReelPlan, events: List<HighlightMoment>, policy: ReelPolicy): ArrayList<String> {
        val errs = ArrayList<String>()
        if (plan.v != 1 && plan.v != 2) errs += "version"
        if (plan.director !in modes) errs += "director"
        if (plan.aspect !in aspectRatios) errs += "aspect"
        if (plan.outro !in outroStyles) errs += "outro"
        if (EventIds.countGraphemes(plan.title) > TITLE_MAX) errs += "title_too_long"
        // Accepts up to 60 seconds plus a tiny tolerance; NaN, infinity, zero and negative values
        // fail.
        if (!plan.maxDurationSec.isFinite() || plan.maxDurationSec <= 0.0 || plan.maxDurationSec > 60.000001) {
            errs += "max_duration"
        }
        if (plan.clips.isEmpty()) errs += "no_clips"
        if (plan.clips.size > 8) errs += "too_many_clips"

        val eventsById = LinkedHashMap<String, HighlightMoment>()
        // Keeps the first moment for each id; later moments with the same id are ignored.
        for (e in events) if (!eventsById.containsKey(e.id)) eventsById[e.id] = e
        val seen = HashSet<String>()
        var total = 0.0
        for (clip in plan.clips) {
            val eid = clip.eventId
            val i = clip.inSec
            val o = clip.outSec
            // Non-finite bounds skip every other check for this clip and add nothing to the total.
            if (!i.isFinite() || !o.isFinite()) { errs += "non_finite:$eid"; continue }
            // Added before the remaining checks, so clips failing them still count toward the
            // total; a clip whose out precedes its in subtracts.
            total += o - i
            if (!seen.add(eid)) errs += "duplicate_event:$eid"
            if (clip.pace !in paces) errs += "bad_pace:$eid"
            if (EventIds.countGraphemes(clip.caption) > CAPTION_MAX) errs += "caption_too_long:$eid"
            // The tolerance lets a clip of exactly one second pass, e.g. 2.0 to 3.0.
            if (o - i < 0.999999) errs += "too_short:$eid"
            val cx = clip.cropCx
            if (cx != null && (cx.isNaN() || cx < 0.0 || cx > 1.0)) errs += "bad_crop:$eid"
            val ev = eventsById[eid]
            // Without a matching moment the seg and bounds checks cannot run.
            if (ev == null) { errs += "unknown_event:$eid"; continue }
            if (clip.seg != EventIds.parseIdNumber(ev)) errs += "seg_mismatch:$eid"
            // The clip must lie inside the moment, with 1e-6 slack at each end.
            if (i < ev.start - 1e-6 || o > ev.end + 1e-6) errs += "out_of_event:$eid"
        }
        // The cap is the smaller of 60 and the plan limit, e.g. 45 gives 45 and 90 gives 60.
        val cap = if (!plan.maxDurationSec.isFinite()) 60.0 else minOf(60.0, plan.maxDurationSec)
        if (total > cap + 1e-6) errs += "too_long_total"
        return errs
    }
}
