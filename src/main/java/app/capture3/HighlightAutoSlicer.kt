/*
 * Cuts highlight moments out of recorded sessions into clip files, keeps a clip manifest for each
 * session, renders reels and trims the clip library, all on one background thread. init starts a
 * coroutine that drains a conflated request channel, and each notifyPending signal leads to one
 * sliceAllSessions pass. That pass runs sliceSession on each session directory in order, then
 * pruneLibrary. Manifest writes, draft writes and clip registrations bump revisionCounter so
 * observers of revisions can reload, and a finished slice also emits on changes. Output goes to a
 * hidden .partial file first and is renamed into place only after it is complete.
 */
package app.capture3

import android.app.Application
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.android.ClampUtil
import app.android.ClipFileNames
import app.android.ClipManifest
import app.android.EventJsonWriter
import app.android.LibraryAging
import app.android.PipelineEvent
import app.android.ReplaySessionBuilder
import app.android.SegmentParser
import app.settings.AppPreferences
import highlight.FeedbackState
import highlight.HighlightClipManifest
import highlight.HighlightInboxSession
import highlight.HighlightLibraryItem
import highlight.HighlightLibraryRemoval
import highlight.HighlightMoment
import highlight.HighlightReelPlan
import highlight.HighlightSegment
import highlight.HighlightSessionSliced
import highlight.HighlightValidator
import highlight.MomentSegment
import highlight.NoChange
import highlight.PathedSegment
import highlight.ReelPolicy
import highlight.RetryingFailure
import highlight.SessionStore
import highlight.TimedClip
import highlight.WaitingSource
import highlight.buildCandidates
import highlight.readDraft
import highlight.selectClips
import highlight.writeDraft
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

object HighlightAutoSlicer {
    /**
     * One named worker thread runs all launched work, so passes never overlap and failedOnceNames
     * is touched from this thread during slicing.
     */
    val serviceDispatcher = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "HighlightAutoSlicer")
    }.asCoroutineDispatcher()
    /**
     * SupervisorJob keeps a failure in one launched coroutine from cancelling the request loop or
     * the other coroutine.
     */
    val scope = CoroutineScope(SupervisorJob() + serviceDispatcher)
    /**
     * CONFLATED keeps at most one pending signal, so many notifyPending calls during a pass lead
     * to a single follow-up pass.
     */
    val sliceRequests = Channel<Unit>(Channel.CONFLATED)
    /**
     * started lets init launch the loop only once; cancelled is checked between sessions and
     * between clips so a pass can stop early.
     */
    val started = AtomicBoolean(false)
    val cancelled = AtomicBoolean(false)
    /**
     * Volatile because init sets it on the caller's thread while the worker thread reads it.
     */
    @Volatile var appContext: Context? = null

    // Sessions whose failed slicing was already retried once in this process.
    val failedOnceNames = HashSet<String>()
    /**
     * The value only grows; it serves as a change token, and revisions exposes it read-only.
     */
    val revisionCounter = MutableStateFlow(0L)
    val revisions: StateFlow<Long> = revisionCounter.asStateFlow()
    /**
     * tryEmit never suspends. With no subscriber the value is dropped, and once the four extra
     * slots are full, further emissions are lost.
     */
    val updates = MutableSharedFlow<HighlightSessionSliced>(extraBufferCapacity = 4)
    val changes: SharedFlow<HighlightSessionSliced> = updates

    /**
     * Returns the absolute path of the rendered reel, or null at the first step that fails. Clip
     * times are turned into file times either against one source recording or against each event's
     * own clip file listed in the manifest.
     */
    fun buildReel(context: Context, session: File, aspect: String, requested: HighlightReelPlan?): String? {
        val snapshot = SessionStore.read(session)
        val sources = visibleEvents(snapshot)
        if (sources.isEmpty()) return null
        // A caller-supplied plan is used as given, but it still has to pass validation on the next
        // line.
        val plan = requested ?: selectClips(sources, readRecords(session), aspect) ?: return null
        if (HighlightValidator.validate(plan, sources, ReelPolicy.DEFAULT).isNotEmpty()) return null
        val libraryDirectory = getHighlightsDir(context)?.let { File(it, session.name) } ?: return null
        val sourcePath = snapshot.sourcePath
        // With a source recording, clip times are shifted by sourceOffsetSec into file time.
        // Example: offset 12.0 and clip 10.0–20.0 give start max(0, -2.0) = 0.0 and end 8.0, which
        // is kept.
        val items = if (sourcePath != null) {
            if (!sourceExists(context, sourcePath)) return null
            val source = parseSource(sourcePath)
            val totalDuration = probeDurationSeconds(context, sourcePath)
            plan.clips.mapNotNull { clip ->
                val start = maxOf(0.0, clip.inSec - snapshot.sourceOffsetSec)
                var end = clip.outSec - snapshot.sourceOffsetSec
                // end is clamped only to a positive, finite probed length; if the probe fails, end
                // stays unclamped.
                if (totalDuration != null && totalDuration.isFinite() && totalDuration > 0.0) {
                    end = minOf(end, totalDuration)
                }
                // Segments shorter than one second are dropped.
                if (end - start >= 1.0) HighlightSegment(start, end, clip.cropCx) else null
            }.map { source to it }
        } else {
            // Without a source, each clip is cut from its event's own file, with times relative to
            // the event start. Example: event start 100.0 and clip 101.5–106.0 give 1.5–6.0 within
            // that file.
            val manifest = snapshot.manifest ?: return null
            plan.clips.mapNotNull { clip ->
                val source = sources.firstOrNull { it.id == clip.eventId } ?: return@mapNotNull null
                val pathClip = manifest.clips.firstOrNull { it.eventId == clip.eventId }
                    ?: return@mapNotNull null
                val start = maxOf(0.0, clip.inSec - source.start)
                var end = clip.outSec - source.start
                val totalDuration = probeDurationSeconds(context, pathClip.path)
                if (totalDuration != null && totalDuration.isFinite() && totalDuration > 0.0) {
                    end = minOf(end, totalDuration)
                }
                // The same one-second minimum applies here.
                if (end - start < 1.0) return@mapNotNull null
                PathedSegment(pathClip.path, HighlightSegment(start, end, clip.cropCx))
            }.map { sourceUri(it.path) to it.segment }
        }
        // Stops when no segment survived or the library directory can neither be found nor
        // created.
        if (items.isEmpty() || !(libraryDirectory.isDirectory || libraryDirectory.mkdirs())) return null
        val reelAspect = plan.aspect
        // Portrait and landscape reels have different names, so both can exist side by side.
        val final = File(
            libraryDirectory,
            if (reelAspect == "9:16") "Reel-portrait.mp4" else "Reel.mp4",
        )
        // The leading dot and nanoTime suffix give a hidden, unique temporary name.
        val partial = File(
            libraryDirectory,
            ".${final.name}.${System.nanoTime()}.partial",
        )
        val portrait = reelAspect == "9:16"
        val rendered = try {
            // Only a landscape reel from a single source recording is remuxed directly. Every
            // segment is read from the first item's URI, because in that branch all items share
            // the same source.
            val ok = if (!portrait && sourcePath != null) {
                remuxClip(
                    context,
                    items.first().first,
                    partial,
                    items.map { it.second },
                    { },
                    true,
                )
            } else {
                // Portrait reels and reels built from clip files go through the main-thread renderer.
                renderOnMain(context, items, portrait, partial)
            }
            // The old reel is replaced only after a non-empty partial exists, and the rename
            // result becomes rendered.
            if (ok && partial.isFile && partial.length() != 0L) {
                if (final.exists()) final.delete()
                partial.renameTo(final)
            } else false
        } finally {
            // This also runs when rendering throws, so no partial file is left behind. After a
            // successful rename the partial no longer exists.
            if (partial.exists()) partial.delete()
        }
        if (!rendered) return null
        // An existing manifest keeps its clips and state, and only the reel fields change. Without
        // one, a new "ready" manifest is built whose signature is the visible event ids.
        val previous = ClipManifest.read(session)
        saveManifest(
            session,
            (previous ?: HighlightClipManifest(
                state = "ready",
                sourcePath = sourcePath,
                libraryPath = libraryDirectory.absolutePath,
                signature = sources.joinToString("|", transform = HighlightMoment::id),
            )).copy(
                reelPath = final.absolutePath,
                reelAspect = reelAspect,
            ),
        )
        return final.absolutePath
    }

    /**
     * Blocks the calling thread until the task posted to the main looper finishes or 15 minutes
     * pass. Nothing here counts the latch down; only the posted task, which receives it, can. So
     * calling this on the main thread would simply wait out the timeout.
     */
    fun renderOnMain(
        context: Context,
        items: List<Pair<Uri, HighlightSegment>>,
        portrait: Boolean,
        output: File,
    ): Boolean {
        val done = CountDownLatch(1)
        val ok = AtomicBoolean(false)
        val endResult = kotlin.jvm.internal.w_2(0)
        val main = Handler(Looper.getMainLooper())
        main.post(HighlightSliceTask(items, context, endResult, output, done, portrait, ok))
        // Wait at most 15 minutes for the main-thread render.
        if (!done.await(15, TimeUnit.MINUTES)) {
            main.post(com.jiangdg.ausbc.render.RunnableTask(endResult, 11))
            // A timed-out render counts as failed even if the task finishes later; buildReel then
            // deletes the partial file.
            return false
        }
        // Holds whatever the task stored; it stays false unless the task set it.
        return ok.get()
    }

    /**
     * One slicing pass. It does nothing before init or when auto-slicing is off. A session that
     * throws is logged and marked failed, and the loop moves on. A cancel returns from inside the
     * loop, so pruning is skipped too.
     */
    fun sliceAllSessions() {
        val context = appContext ?: return
        if (!isAutoSliceEnabled(context)) return
        val root = File(context.noBackupFilesDir, "HighlightSessions")
        // listFiles returns null when the directory is missing, which ends the pass.
        val sessions = root.listFiles()
            ?.filter { it.isDirectory && SessionStore.SESSION_DIR.matches(it.name) }
            ?.sortedBy(SessionStore.sessionOrder)
            ?: return
        for (session in sessions) {
            if (cancelled.get()) return
            try {
                sliceSession(context, session)
            } catch (error: Throwable) {
                Log.w("HighlightAutoSlicer", "slice ${session.name} failed: ${error.message}")
                // A session that errors out is marked failed instead of staying in "slicing".
                runCatching {
                    // Only a session that already has a manifest is marked failed. runCatching
                    // keeps a failed write from stopping the loop.
                    ClipManifest.read(session)?.let {
                        saveManifest(session, it.copy(state = "failed"))
                    }
                }
            }
        }
        // Pruning runs after every session in the pass has been tried, and its failure is only
        // logged.
        runCatching { pruneLibrary(sessions) }
            .onFailure { Log.w("HighlightAutoSlicer", "library prune failed: ${it.message}") }
    }

    private const val LIBRARY_RETENTION_DAYS = 30.0
    /**
     * 10 × 1024³ = 10,737,418,240 bytes.
     */
    private const val LIBRARY_BUDGET_BYTES = 10L * 1024 * 1024 * 1024

    // Kept clips are never pruned; the others go once expired, then oldest first
    // while the library is over its byte budget.
    fun pruneLibrary(sessions: List<File>) {
        // Age comes from the file's last-modified time at 86,400,000 ms per day, floored at 0 for
        // future timestamps. Example: a file modified 45 days ago has ageDays 45.0.
        val now = System.currentTimeMillis()
        val libraryItems = ArrayList<HighlightLibraryItem>()
        val owners = HashMap<String, File>()
        for (session in sessions) {
            val manifest = ClipManifest.read(session) ?: continue
            val clips = manifest.clips
            if (clips.isEmpty()) continue
            val feedback = SessionStore.read(session).feedback
            for (clip in clips) {
                val file = File(clip.path)
                // Clip files missing from disk are neither counted nor removed from the manifest
                // here.
                if (!file.isFile) continue
                libraryItems += HighlightLibraryItem(
                    id = clip.path,
                    bytes = file.length(),
                    ageDays = maxOf(0.0, (now - file.lastModified()) / 86_400_000.0),
                    kept = feedback.states[clip.eventId] == FEEDBACK_KEPT,
                )
                // Maps each path back to its session so removals update the right manifest. A path
                // listed by two sessions maps to the later one.
                owners[clip.path] = session
            }
        }
        val removals = ArrayList<HighlightLibraryRemoval>()
        val retained = ArrayList<HighlightLibraryItem>()
        // Only clips that are not kept, oldest first. Expiry is judged on
        // LibraryAging.effectiveAgeDays rather than on the raw age.
        for (item in libraryItems.filterNot { it.kept }.sortedByDescending(HighlightLibraryItem::ageDays)) {
            if (LibraryAging.effectiveAgeDays(item) > LIBRARY_RETENTION_DAYS) {
                removals += HighlightLibraryRemoval(item.id, "expired")
                continue
            }
            retained += item
        }
        // Only retained clips count toward the budget; kept and expired clips are left out.
        var totalBytes = 0L
        for (item in retained) {
            totalBytes += maxOf(0L, item.bytes)
        }
        // retained is oldest first, so the oldest go first until the total fits. Example: 12 GiB
        // retained with two 1.5 GiB oldest files gives 10.5 GiB after the first (still over) and
        // 9.0 GiB after the second (stop).
        for (item in retained) {
            if (totalBytes <= LIBRARY_BUDGET_BYTES) break
            removals += HighlightLibraryRemoval(item.id, "over_budget")
            totalBytes -= maxOf(0L, item.bytes)
        }
        val removeIds = removals.map(HighlightLibraryRemoval::id)
        if (removeIds.isEmpty()) return
        // Grouping by owner means each session's manifest is read and written once.
        removeIds.groupBy { owners[it] }.forEach { (session, doomed) ->
            if (session == null) return@forEach
            val manifest = ClipManifest.read(session) ?: return@forEach
            for (path in doomed) {
                // A failed delete is ignored. The path still leaves the manifest, and pruned grows
                // by the number of removed paths.
                runCatching { File(path).delete() }
            }
            saveManifest(
                session,
                manifest.copy(
                    clips = manifest.clips.filter { it.path !in doomed },
                    pruned = (manifest.pruned ?: 0) + doomed.size,
                ),
            )
        }
    }

    /**
     * Brings a session's clip files in line with its current events. The signature joins the ids
     * of non-deleted events with "|"; when it equals the stored one, the stored state decides
     * whether anything is done.
     */
    fun sliceSession(context: Context, session: File) {
        val snapshot = SessionStore.read(session)
        val result = snapshot.result ?: return
        val feedback = snapshot.feedback
        val events = result.events.filter { feedback.states[it.id] != "deleted" }
        val signature = events.joinToString("|", transform = HighlightMoment::id)
        val alreadyRetried = session.name in failedOnceNames
        val sourcePath = snapshot.sourcePath
        val manifest = snapshot.manifest
        val unchangedState = if (manifest != null && manifest.signature == signature) manifest.state else null
        // Checked in order: no source or source ignored, ready and unchanged, or already retried
        // after a failure means nothing to do. A missing source file means waiting, and the
        // manifest is written only if its state or signature differs. Anything else slices,
        // flagged as a retry when the same signature last failed.
        val state = when {
            sourcePath == null || feedback.sourceIgnored == true -> NoChange
            unchangedState == "ready" -> NoChange
            unchangedState == "failed" && alreadyRetried -> NoChange
            !sourceExists(context, sourcePath) -> WaitingSource(
                manifest?.state != "waiting_source" ||
                    manifest?.signature != signature,
            )
            else -> RetryingFailure(unchangedState == "failed")
        }
        if (state == NoChange) return
        if (state is WaitingSource) {
            // Skipping an unchanged waiting manifest avoids a rewrite and a revision bump on every
            // pass. Reel and pruned fields carry over, while clips are cleared.
            if (state.writeManifest) {
                saveManifest(
                    session,
                    HighlightClipManifest(
                        state = "waiting_source",
                        sourcePath = sourcePath,
                        planned = 0,
                        clips = emptyList(),
                        signature = signature,
                        reelPath = manifest?.reelPath,
                        reelAspect = manifest?.reelAspect,
                        pruned = manifest?.pruned,
                    ),
                )
            }
            return
        }
        // Recorded before slicing, so if this attempt fails again, later passes in this process
        // leave the session alone.
        if (state is RetryingFailure && state.retryingFailure) {
            failedOnceNames += session.name
        }
        // sourcePath cannot be null here, because that case returned as NoChange.
        sourcePath?.let { source ->
            val libraryDirectory = getHighlightsDir(context)?.let { File(it, session.name) } ?: return
            val records = readRecords(session)
            // Candidates come from one segment, index 0, that starts at sourceOffsetSec and has
            // the probed length, which may be null.
            val clipSources = buildCandidates(
                events,
                records,
                listOf(MomentSegment(0, snapshot.sourceOffsetSec, probeDurationSeconds(context, source))),
            )
            val previous = manifest?.clips ?: emptyList()
            val reusable = ArrayList<TimedClip>()
            val stale = ArrayList<TimedClip>()
            // A previous clip is reused when its file exists and either its event still has a
            // candidate with the same start and end within 1 ms, or the event is kept and still a
            // candidate. Example: a 10.000–20.000 clip against a 10.0004–20.0 candidate is reused,
            // but against 11.0–20.0 it is stale. A kept clip that is not reused is dropped from
            // the list, but its file is not deleted.
            for (clip in previous) {
                val replacement = clipSources.clips.firstOrNull { it.id == clip.eventId }
                val unchanged = replacement != null &&
                    abs(replacement.start - clip.inSec) < 0.001 &&
                    abs(replacement.end - clip.outSec) < 0.001
                val manuallyRestored = feedback.states[clip.eventId] == FEEDBACK_KEPT
                if ((unchanged || manuallyRestored && replacement != null) && File(clip.path).isFile) {
                    reusable += clip
                    continue
                }
                if (!manuallyRestored) stale += clip
            }
            stale.forEach { runCatching { File(it.path).delete() } }
            // Starts in "slicing" with the reused clips; planned is the candidate count.
            var current = HighlightClipManifest(
                state = "slicing",
                sourcePath = source,
                libraryPath = libraryDirectory.absolutePath,
                planned = clipSources.clips.size,
                clips = reusable,
                signature = signature,
                reelPath = manifest?.reelPath,
                reelAspect = manifest?.reelAspect,
                pruned = manifest?.pruned,
            )
            // With no candidates nothing can be reused, so the session becomes ready with no
            // clips. No draft is made and nothing is emitted.
            if (clipSources.clips.isEmpty()) {
                saveManifest(session, current.copy(state = "ready"))
                return
            }
            if (!libraryDirectory.isDirectory && !libraryDirectory.mkdirs()) {
                saveManifest(session, current.copy(state = "failed"))
                return
            }
            // Saved as "slicing" before any cut, so readers see work in progress.
            saveManifest(session, current)
            val uri = sourceUri(source)
            var failures = 0
            // Only candidates without a reused clip are cut.
            clipSources.clips.filterNot { current.clips.any { clip ->
                clip.eventId == it.id
            } }.forEach { moment ->
                if (cancelled.get()) {
                    // Blanking the signature makes the next pass see a mismatch and slice again,
                    // instead of taking this partial manifest as current.
                    saveManifest(session, current.copy(signature = ""))
                    return
                }
                val output = File(
                    libraryDirectory,
                    ClipFileNames.forClip(moment.category, moment.start, moment.rank),
                )
                val temporary = File(
                    libraryDirectory,
                    ".${output.name}.${System.nanoTime()}.partial",
                )
                val ok = try {
                    var copied = remuxClip(
                        context,
                        uri,
                        temporary,
                        listOf(HighlightSegment(moment.start, moment.end, null)),
                        { },
                        true,
                    )
                    // An existing file with the same name is replaced only after the remux
                    // succeeded.
                    if (copied) {
                        if (output.exists()) output.delete()
                        copied = temporary.renameTo(output)
                    }
                    copied
                } catch (error: Throwable) {
                    Log.w("HighlightAutoSlicer", "clip ${moment.id} failed: ${error.message}")
                    false
                } finally {
                    if (temporary.exists()) temporary.delete()
                }
                if (ok) {
                    // Saved after each clip and kept sorted by inSec, so finished clips stay
                    // recorded if the pass stops midway.
                    current = current.copy(
                        clips = (
                            current.clips +
                                TimedClip(
                                    moment.id,
                                    output.absolutePath,
                                    moment.start,
                                    moment.end,
                                    moment.rank,
                                )
                            ).sortedBy { it.inSec },
                    )
                    saveManifest(session, current)
                } else {
                    failures++
                    runCatching { output.delete() }
                }
            }
            // "failed" only when nothing exists at all. Example: 5 planned, 2 failures and 3 cut
            // gives "ready" with 3 clips.
            val finalState = if (failures > 0 && current.clips.isEmpty()) "failed" else "ready"
            saveManifest(session, current.copy(state = finalState))
            if (finalState == "ready") {
                createReelDraft(session, events, readRecords(session))
                // Emitted only for a ready session; see updates for when this value is lost.
                updates.tryEmit(
                    HighlightSessionSliced(
                        session.absolutePath,
                        clipCount = current.clips.size,
                        startedAtMillis = snapshot.startedAtMillis,
                    ),
                )
            }
            return
        }
    }

    /**
     * Turns a replay dump into a registered clip. dumpEndSec places the dump's end on the session
     * timeline, so offset is where the dump starts. Example: end 300.0 and duration 30.0 give
     * offset 270.0, and candidate times are relative to the dump.
     */
    fun registerReplayDump(
        context: Context,
        request: ReplayRequest,
        dumpFile: File,
        dumpEndSec: Double,
        dumpDurationSec: Double,
    ): HighlightMoment? {
        if (!dumpDurationSec.isFinite() || dumpDurationSec <= 0.0 || !dumpEndSec.isFinite()) return null
        val span = request.dump.span
        val offset = ClampUtil.round(dumpEndSec - dumpDurationSec)
        val dumpSpan = MomentSegment(span.index, offset, dumpDurationSec)
        val moment = request.moment
        // Candidates for the one moment are limited to the dump's span; none means the dump does
        // not cover it.
        val plan = buildCandidates(listOf(moment), request.records, listOf(dumpSpan))
        val clip = plan.clips.firstOrNull()
        if (clip == null) {
            val reason = plan.skips.firstOrNull()?.reason
            Log.i("HighlightAutoSlicer", "replay dump does not cover ${moment.id}: $reason")
            return null
        }
        val libraryRoot = getHighlightsDir(context) ?: return null
        val session = request.session
        val libraryDirectory = File(libraryRoot, session.name)
        if (!libraryDirectory.isDirectory && !libraryDirectory.mkdirs()) return null
        // The current clip count serves as the rank in the file name, and a name clash gets a
        // nanoTime suffix.
        val existingCount = ClipManifest.read(session)?.clips?.size ?: 0
        val start = clip.start
        var output = File(libraryDirectory, ClipFileNames.forClip(clip.category, start + offset, existingCount))
        if (output.exists()) {
            output = File(libraryDirectory, "${output.nameWithoutExtension}-${System.nanoTime()}.mp4")
        }
        val temporary = File(libraryDirectory, ".${output.name}.${System.nanoTime()}.partial")
        val copied = try {
            // The rename runs only if the remux succeeded, because && short-circuits.
            remuxClip(
                context,
                Uri.fromFile(dumpFile),
                temporary,
                listOf(HighlightSegment(clip.start, clip.end, null)),
                { },
                true,
            ) && temporary.renameTo(output)
        } catch (error: Throwable) {
            // On an exception the temporary file is removed and the error goes to the caller.
            if (temporary.exists()) temporary.delete()
            throw error
        }
        if (temporary.exists()) temporary.delete()
        if (!copied) return null
        // The written file's probed length is preferred; the planned span is the fallback when
        // probing fails.
        val measured = probeDurationSeconds(context, output.absolutePath)
        val end = clip.end
        val duration = measured ?: (end - start)
        val absoluteEnd = offset + end
        // The moment is re-timed to end at the absolute end and start one duration earlier.
        // Example: offset 270 and clip end 25.0 give outSec 295.0, and a measured 14.2 gives inSec
        // 280.8. peak is clamped into that range. A span under 0.5 s deletes the file and returns
        // null.
        val adjusted = if (absoluteEnd.isFinite() && duration.isFinite() && duration > 0.0) {
            val outSec = ClampUtil.round(maxOf(0.0, absoluteEnd))
            val inSec = ClampUtil.round(maxOf(0.0, outSec - duration))
            if (outSec - inSec >= 0.5) {
                moment.copy(
                    start = inSec,
                    end = outSec,
                    peak = ClampUtil.round(minOf(maxOf(moment.peak, inSec), outSec)),
                )
            } else null
        } else null
        if (adjusted == null) {
            output.delete()
            return null
        }
        return registerClip(session, adjusted, output.absolutePath, duration, false, null)
    }

    /**
     * Merges a clip into the session's result, manifest and feedback through ReplaySessionBuilder.
     * Returns the event the new manifest ties to path, or null if none matches or anything throws.
     */
    fun registerClip(
        session: File,
        moment: HighlightMoment,
        path: String,
        durationSec: Double,
        manual: Boolean,
        note: String?,
    ): HighlightMoment? {
        val registered = runCatching {
            val snapshot = SessionStore.read(session)
            // Content URIs get no directory; plain paths pass their parent folder.
            val directory = if (path.contains("://")) null else File(path).parent
            val registration = ReplaySessionBuilder.register(
                snapshot.result,
                snapshot.manifest,
                snapshot.feedback,
                moment,
                path,
                durationSec,
                manual,
                note,
                directory,
            )
            val result = registration.result
            val manifest = registration.manifest
            val feedbackSaved = SessionStore.writeFeedback(session, registration.feedback)
            val manifestSaved = ClipManifest.write(session, manifest)
            val resultSaved = SessionStore.writeTextAtomically(
                File(session, "result.json"),
                EventJsonWriter.encode(result),
            )
            // A failed write is only logged; the revision is bumped and the event returned
            // regardless.
            if (!feedbackSaved || !manifestSaved || !resultSaved) {
                Log.w("HighlightAutoSlicer", "cannot register replay clip")
            }
            revisionCounter.update { it + 1 }
            result.events.firstOrNull { event ->
                manifest.clips.any { it.path == path && it.eventId == event.id }
            }
        }
        registered.exceptionOrNull()?.let {
            Log.w("HighlightAutoSlicer", "register replay clip failed: ${it.message}")
        }
        return registered.getOrNull()
    }

    fun init(context: Application) {
        // Every call stores the context, but only the first launches the loop; later calls just
        // request another pass.
        appContext = context.applicationContext
        if (!started.compareAndSet(false, true)) {
            notifyPending()
            return
        }
        // notifyPending only needs started to be true. The conflated channel holds a signal sent
        // before the loop begins reading, so that signal is not lost.
        scope.launch {
            for (signal in sliceRequests) {
                sliceAllSessions()
            }
        }
        scope.launch {
            // Queues the first pass right after startup.
            notifyPending()
        }
    }

    fun notifyPending() {
        if (!started.get()) return
        // Calls made before init are ignored. A conflated channel accepts trySend unless it is
        // closed.
        sliceRequests.trySend(Unit)
    }

    fun isSourceAvailable(path: String): Boolean = runCatching {
        // URIs are checked through sourceExists and count as false before init; plain paths must
        // be regular files. Any exception yields false.
        if (path.contains("://")) appContext?.let { sourceExists(it, path) } == true
        else File(path).isFile
    }.getOrDefault(false)

    fun isAutoSliceEnabled(context: Context): Boolean = runCatching {
        val preferences = AppPreferences.preferences(context.applicationContext)
        // Slicing stays on when the key is absent or reading preferences fails.
        if (preferences.contains("hlAutoSliceEnabled")) preferences.getBoolean("hlAutoSliceEnabled", true)
        else true
    }.getOrDefault(true)

    /**
     * Marks an event kept and records its note, even a null one. Kept clips are never pruned and
     * are not deleted as stale during slicing.
     */
    fun keepEvent(feedback: FeedbackState, eventId: String, note: String?): FeedbackState =
        feedback.copy(
            states = feedback.states + (eventId to FEEDBACK_KEPT),
            notes = feedback.notes + (eventId to note),
        )

    fun probeDurationSeconds(context: Context, source: String): Double? {
        val retriever = MediaMetadataRetriever()
        var duration: Double? = null
        try {
            retriever.setDataSource(context, sourceUri(source))
            // The duration is metadata in milliseconds. Example: "12345" gives 12.345 s. A
            // missing, non-numeric or zero value leaves it null.
            val millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
            if (millis != null && millis > 0L) {
                duration = millis / 1000.0
            }
        } catch (ignored: Exception) {
        } finally {
            // The retriever is released on every path, and errors from release are ignored.
            try {
                retriever.release()
            } catch (ignored: Exception) {
            }
        }
        return duration
    }

    fun probeDuration(application: Application, source: String): Double? =
        probeDurationSeconds(application.applicationContext, source)

    /**
     * The write result is not checked; the revision is bumped either way.
     */
    fun saveManifest(session: File, manifest: HighlightClipManifest) {
        ClipManifest.write(session, manifest)
        revisionCounter.update { it + 1 }
    }

    /**
     * Keeps an existing non-empty draft while all its clips still have events. Otherwise it writes
     * a validated 16:9 plan; errors are logged.
     */
    fun createReelDraft(
        session: File,
        events: List<HighlightMoment>,
        records: List<PipelineEvent>,
    ) {
        runCatching {
            val existing = readDraft(session)
            val ids = events.map(HighlightMoment::id).toSet()
            // An existing draft stays while every one of its clips still has an event.
            if (existing != null && existing.clips.isNotEmpty() && existing.clips.all { it.eventId in ids }) {
                return
            }
            val plan = selectClips(events, records, "16:9") ?: return
            if (HighlightValidator.validate(plan, events, ReelPolicy.DEFAULT).isNotEmpty()) return
            if (writeDraft(session, plan)) {
                revisionCounter.update { it + 1 }
            }
        }.onFailure { Log.w("HighlightAutoSlicer", "reel draft failed: ${it.message}") }
    }

    fun getHighlightsDir(context: Context): File? {
        // getExternalFilesDir returns null when external storage is unavailable, and then there is
        // no library. Each session has a subfolder named after it.
        val shared = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: return null
        return File(shared, "SampleCam/Highlights")
    }

    fun readRecords(session: File): List<PipelineEvent> {
        try {
            val records = File(session, "records.jsonl")
            if (records.isFile) {
                // A missing or unreadable records.jsonl gives an empty list.
                return SegmentParser.parseRecords(records.readText(Charsets.UTF_8))
            }
        } catch (ignored: Exception) {
        }
        return emptyList()
    }

    // Events not deleted by feedback; without a source recording, only those whose clip file exists.
    fun visibleEvents(snapshot: HighlightInboxSession): List<HighlightMoment> {
        val result = snapshot.result ?: return emptyList()
        val feedback = snapshot.feedback
        val events = result.events.filter { feedback.states[it.id] != "deleted" }
        // With a source recording, every non-deleted event can still be cut, so none are filtered
        // out.
        if (snapshot.sourcePath != null) return events
        val manifest = snapshot.manifest ?: return emptyList()
        return events.filter { event ->
            manifest.clips.any { it.eventId == event.id && isSourceAvailable(it.path) }
        }
    }

    // content:// and file:// sources are URIs; anything else is a plain file path.
    private fun sourceUri(source: String): Uri =
        if (source.startsWith("content://") || source.startsWith("file://")) {
            Uri.parse(source)
        } else {
            // Plain paths become file URIs so MediaMetadataRetriever and the remuxer accept both
            // forms.
            Uri.fromFile(File(source))
        }

    /**
     * The feedback state that marks an event kept, checked by pruneLibrary and sliceSession.
     */
    private const val FEEDBACK_KEPT = "kept"
}
