/*
 * Runs once as a Runnable to close a highlight-shadow session: it analyses the raw records, turns
 * valid replay candidates into moments, a clip manifest and feedback, and then takes one of three
 * persistence paths. With replay set it hands the directory and analysis result to the auto-slicer
 * coroutine; otherwise it writes the three replay files, or only result.json when there are no
 * usable candidates. It then prunes session directories beyond the newest twenty in comparator
 * order and increments RecorderStore.seq.
 */
package app.capture3

import android.util.Log
import highlight.HighlightCacheStore
import highlight.HighlightClipManifest
import highlight.HighlightFeedbackState
import highlight.HighlightMoment
import highlight.HighlightPolicy
import highlight.HighlightReplayClip
import highlight.HighlightReplaySessionFiles
import highlight.HighlightSessionResult
import highlight.RecordAnalyzer
import highlight.ShadowSettings
import highlight.SignalKind
import highlight.TimedClip
import app.android.ClipManifest
import app.android.EventJsonWriter
import java.io.File
import kotlin.math.floor
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Finishes a highlight-shadow session: analyses the records, writes the session
 * files and prunes the oldest session directories.
 */
class SessionFinalizer(
    private val records: ArrayList<RawRecord>,
    private val markers: ArrayList<RecordingMarker>,
    private val tags: ArrayList<HighlightTag>,
    private val settings: ShadowSettings,
    private val candidates: ArrayList<HighlightReplayClip>,
    private val replay: Boolean,
    private val sessionDir: File?,
    private val store: RecorderStore,
    private val dropped: Int,
    private val overflow: Int,
) : Runnable {
    override fun run() {
        // A null result later means an empty timeline, version 1, the default policy version and
        // events=-1 in the log.
        val result = try {
            RecordAnalyzer.analyze(records, markers, tags, settings)
        } catch (e: Exception) {
            // A failed analysis must not abort the session.
            Log.e("HighlightShadow", "analysis failed: ${e.message}")
            null
        }

        // Every valid candidate becomes one moment and one planned clip.
        var replaySession: HighlightReplaySessionFiles? = null
        if (candidates.isNotEmpty()) {
            // Picks the parent folder of the first candidate whose path has no URI scheme; it
            // stays null when every path is a content URI, and becomes the manifest's libraryPath.
            val mediaPath = candidates.firstOrNull { !it.path.contains("://") }
                ?.path?.let { File(it).parent }
            val defaultPolicyVersion = HighlightPolicy.DEFAULT.policyVersion
            // Drops candidates with NaN or infinite times, a duration of zero or less, or an empty
            // path.
            val validCandidates = candidates.filter {
                !it.triggerSec.isInfinite() && !it.triggerSec.isNaN() &&
                    !it.durationSec.isInfinite() && !it.durationSec.isNaN() &&
                    it.durationSec > 0.0 && it.path.isNotEmpty()
            }
            if (validCandidates.isNotEmpty()) {
                val timelinePoints = result?.timeline.orEmpty()
                // Sorts by trigger time, with the original index as a tie-breaker so equal
                // triggers keep their input order.
                val candidateEvents = validCandidates.withIndex()
                    .sortedWith(compareBy<IndexedValue<HighlightReplayClip>>({ it.value.triggerSec }, { it.index }))
                    .map { it.value }

                // Ids derive from the end second; repeated ids get a numeric suffix.
                val usedIds = HashSet<String>()
                val momentsWithClips = candidateEvents.map { candidate ->
                    val end = maxOf(0.0, candidate.triggerSec)
                    val start = maxOf(0.0, end - candidate.durationSec)
                    val window = minOf(2.0, (end - start) / 2)
                    val preroll = maxOf(start, end - window)
                    // Two candidates ending within the same whole second, such as 10.2 and 10.9,
                    // get ids "0-10" and "0-10-2"; a third would get "0-10-3".
                    val baseId = "0-${floor(end).toLong()}"
                    var id = baseId
                    var suffix = 2
                    while (!usedIds.add(id)) {
                        id = "$baseId-$suffix"
                        suffix++
                    }

                    // Takes the highest finite timeline score inside the inclusive [start, end]
                    // span; it stays 0 when no point falls inside or all scores there are
                    // negative.
                    var peakScore = 0.0
                    for (point in timelinePoints) {
                        val t = point.time
                        if (
                            t >= start &&
                            t <= end &&
                            !point.score.isInfinite() &&
                            !point.score.isNaN()
                        ) {
                            if (point.score > peakScore) peakScore = point.score
                        }
                    }

                    // Only manual triggers get their own category; every other kind is reported as
                    // "other".
                    val triggerCat = if (candidate.trigger == SignalKind.MANUAL) "manual" else "other"
                    // QUALIFIED triggers carry no reason string.
                    val triggerReasons = when (candidate.trigger) {
                        SignalKind.MANUAL -> listOf("manual")
                        SignalKind.AUDIO -> listOf("audio_spike")
                        SignalKind.MOTION -> listOf("motion_spike")
                        SignalKind.SYNC -> listOf("audio_visual_sync")
                        SignalKind.TEXT -> listOf("text_evidence")
                        SignalKind.QUALIFIED -> emptyList()
                    }
                    // Manual moments always score 1.0, and automatic ones take the peak score
                    // capped at 1.0.
                    HighlightMoment(
                        id = id,
                        startSec = start,
                        endSec = end,
                        prerollSec = preroll,
                        score = if (candidate.trigger == SignalKind.MANUAL) 1.0 else minOf(peakScore, 1.0),
                        triggerCategory = triggerCat,
                        triggerReasons = triggerReasons,
                        source = if (candidate.trigger == SignalKind.MANUAL) "manual" else "auto",
                    ) to candidate
                }
                val moments = momentsWithClips.map { it.first }

                val sessionResult = HighlightSessionResult(
                    version = result?.version ?: 1,
                    policyVersion = result?.policyVersion?.takeIf { it.isNotEmpty() } ?: defaultPolicyVersion,
                    highlights = moments,
                    timeline = timelinePoints,
                )

                // Each clip covers its whole file, from 0 to the candidate's duration, and
                // partIndex is its position in the sorted order.
                val plannedClips = momentsWithClips.mapIndexed { index, (moment, candidate) ->
                    TimedClip(
                        eventId = moment.id,
                        path = candidate.path,
                        segmentStartSec = 0.0,
                        segmentEndSec = candidate.durationSec,
                        partIndex = index,
                    )
                }
                val manifest = HighlightClipManifest(
                    status = "ready",
                    reason = null,
                    libraryPath = mediaPath,
                    clipCount = momentsWithClips.size,
                    clips = plannedClips,
                    momentIds = moments.joinToString("|") { it.id },
                )
                // Feedback keys are exactly the moment ids.
                val feedback = HighlightFeedbackState(
                    kept = momentsWithClips.associate { (moment, _) ->
                        moment.id to "kept"
                    },
                    exportLocation = momentsWithClips.associate { (moment, clip) ->
                        moment.id to (clip.exportLocation ?: clip.path)
                    },
                )
                replaySession = HighlightReplaySessionFiles(sessionResult, manifest, feedback)
            }
        }

        // Replay takes precedence, so the built replay files are not written here, and slicing
        // runs on the slicer's scope without run waiting for it.
        if (replay && sessionDir != null) {
            HighlightAutoSlicer.scope.launch {
                HighlightAutoSlicer.sliceSession(sessionDir, result)
            }
        } else if (replaySession != null && sessionDir != null) {
            // All three files are written even if an earlier one fails.
            val feedbackWritten = HighlightCacheStore.writeFeedback(sessionDir, replaySession.feedback)
            // Each write is a separate statement, so a failed feedback write does not stop the
            // manifest or result write.
            val manifestWritten = ClipManifest.writeManifest(sessionDir, replaySession.manifest)
            val resultWritten = HighlightCacheStore.writeFileAtomically(
                File(sessionDir, "result.json"),
                EventJsonWriter.eventsToJson(replaySession.result)
            )
            if (!feedbackWritten || !manifestWritten || !resultWritten) {
                Log.w("HighlightShadow", "cannot write replay session")
            }
        } else if (result != null && sessionDir != null) {
            // Analysis-only path: persist result.json.
            try {
                val file = File(sessionDir, "result.json")
                val json = EventJsonWriter.eventsToJson(result)
                // Failures from store.writeFile are caught and logged so that pruning still runs.
                store.writeFile(file, json)
            } catch (e: Exception) {
                Log.e("HighlightShadow", "cannot write result: ${e.message}")
            }
        }

        // events=-1 marks a failed analysis, while 0 means the analysis ran but found nothing.
        Log.i(
            "HighlightShadow",
            "session finished: records=${records.size} dropped=$dropped overflow=$overflow" +
                " events=${result?.highlights?.size ?: -1}"
        )

        // Keep the newest 20 session directories; older ones lose their unkept clips and are deleted.
        val parent = File(store.context.noBackupFilesDir, "HighlightSessions")
        // listFiles returns null when the parent directory is missing, which skips pruning
        // entirely.
        val directories = parent.listFiles()
            ?.filter { it.isDirectory && HighlightCacheStore.sessionNamePattern.matches(it.name) }
            ?.sortedWith(compareBy(HighlightCacheStore.sessionNameComparator) { it.name })
            ?.toList()
        // Example: with 23 matching directories, the first 3 in comparator order are removed.
        if (directories != null && directories.size > 20) {
            for (dir in directories.take(directories.size - 20)) {
                runCatching {
                    // Without a manifest, clip cleanup is skipped, but the directory itself is
                    // still deleted below.
                    val manifest = ClipManifest.readManifest(dir) ?: return@runCatching null
                    val feedback = HighlightCacheStore.loadSession(dir).feedback
                    for (clip in manifest.clips) {
                        // Clip files can live outside the session directory, so clips whose event
                        // is not marked "kept" are deleted one by one here.
                        if (feedback.kept[clip.eventId] != "kept") {
                            File(clip.path).delete()
                        }
                    }
                    val highlightsRoot = HighlightAutoSlicer.appContext?.let {
                        HighlightAutoSlicer.getHighlightsDir(it)
                    }?.absolutePath
                    // The library folder is removed only if it sits below the highlights root,
                    // where the trailing slash keeps out sibling folders sharing the prefix, and
                    // only if it is empty.
                    manifest.libraryPath?.let { path ->
                        File(path)
                            .takeIf { highlightsRoot != null && it.absolutePath.startsWith("$highlightsRoot/") }
                            ?.takeIf { it.isDirectory && it.list().isNullOrEmpty() }
                            ?.delete()
                    }
                }.onFailure {
                    Log.e("HighlightAutoSlicer", "discard unkept clips failed: ${it.message}")
                }
                // Runs whether the clip cleanup succeeded or failed.
                dir.deleteRecursively()
            }
        }
        // Incremented at the end of every run, so observers of seq see the new session state.
        RecorderStore.seq.update { it + 1 }
    }
}
