/*
 * Loads each session directory under the app's no-backup files whose name matches the session
 * pattern, in sorted order, and drops hidden sessions. Two maps keyed by session id then record
 * whether the source still exists and any saved draft.
 */
package app.capture

import android.app.Application
import app.capture3.CaptureUtils
import app.capture3.FileNameComparator
import highlight.HighlightSession
import highlight.ReelDraft
import highlight.ReelPlanner
import highlight.SessionStore
import java.io.File

/**
 * Loads the stored highlight sessions that are not hidden, together with whether each session's
 * source still exists and each session's saved draft.
 */
fun loadSessionsCoroutine(
    context: Application
): Triple<List<HighlightSession>, Map<String, Boolean>, Map<String, ReelDraft>> {
    val sessionsDir = File(context.noBackupFilesDir, "HighlightSessions")
    // If the directory is missing or unreadable, listFiles returns null and the result is an empty
    // list.
    val all = sessionsDir.listFiles()
        ?.filter { it.isDirectory && SessionStore.DIR_NAME_PATTERN.a(it.name) }
        ?.sortedWith(FileNameComparator(SessionStore.CACHE, 2))
        ?.map { SessionStore.loadSession(it) }
        ?: emptyList()
    // A null hidden flag counts as visible.
    val sessions = all.filter { it.feedback.hidden != true }
    val sourceExists = sessions.associate { session ->
        session.id to (session.sourcePath?.let { CaptureUtils.sourceExists(context, it) } ?: false)
    }
    // Sessions without a readable draft are left out of the map.
    val drafts = sessions.mapNotNull { session ->
        ReelPlanner.readDraft(session.directory)?.let { session.id to it }
    }.toMap()
    return Triple(sessions, sourceExists, drafts) }
