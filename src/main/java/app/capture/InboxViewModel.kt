/*
 * Keeps the highlight inbox screen state in one StateFlow and changes it only through
 * compare-and-set retry loops, so an update that races another writer is retried on the newer
 * value. On creation it loads the stored preference profile into state and launches the background
 * tasks. startAnalysis marks one session as rendering before launching its work. recordTrigger
 * adds keep or delete votes to the stored profile and then reloads it into state. updateSession
 * replaces one session's feedback in state and then writes it out on the IO dispatcher.
 */
package app.capture

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.android.InboxProfileParser
import app.android.ReasonsJsonWriter
import app.capture3.HighlightAutoSlicer
import highlight.HighlightFeedback
import highlight.HighlightInboxSession
import highlight.HighlightMoment
import highlight.HighlightPreferenceProfile
import highlight.HighlightReelPlan
import highlight.HighlightScheduler
import highlight.InboxPolicy
import highlight.ReasonDecisions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class InboxViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        val reasons = arrayOf(
            "manual",
            "audio_visual_sync",
            "sustained_action",
            "audio_spike",
            "motion_spike",
            "text_evidence"
        ).asList()

        /**
         * Null-safe calls return null when the session has no manifest or the manifest finds no
         * clip for the event id; otherwise this is the path of the clip found.
         */
        fun findMatchingReasonLabel(event: HighlightMoment, session: HighlightInboxSession): String? {
            return session.manifest?.findClip(event.id, ClipSelector(3))?.path
        }
    }

    /**
     * The preference field starts as HighlightPreferenceProfile.DEFAULT and is replaced in init by
     * the profile loaded from storage.
     */
    private val _state: MutableStateFlow<StudioUiState> = MutableStateFlow(
        StudioUiState(
            false,
            emptyList(),
            null,
            emptyMap(),
            null,
            null,
            null,
            emptyMap(),
            true,
            HighlightPreferenceProfile.DEFAULT,
            null
        )
    )
    val state: StateFlow<StudioUiState> = _state.asStateFlow()
    private val lock = Any()
    private val scheduler = HighlightScheduler()
    private val updateLock = Any()

    init {
        var currentState: StudioUiState
        // Retries until no other writer changed the value between the read and the set;
        // loadProfile runs again on every retry.
        do {
            currentState = _state.value
        } while (!_state.compareAndSet(
                currentState,
                currentState.copy(preference = InboxProfileParser.loadProfile(application))
            )
        )
        viewModelScope.launch { ExpiredDialogLambda(this@InboxViewModel).invoke() }
        HighlightAutoSlicer.init(application)

        viewModelScope.launch { AwaitSignalTask(this@InboxViewModel).invoke() }
    }

    fun startAnalysis(
        session: HighlightInboxSession,
        aspect: String,
        reels: HighlightReelPlan,
        mediaMetadataProvider: Function1<*, *>
    ) {
        // A non-null renderingReelId means an analysis is already in progress, so a second request
        // is dropped silently rather than queued.
        if (_state.value.renderingReelId != null) return
        var currentState: StudioUiState
        // Records this session as the one rendering and clears any shown message before the work
        // is launched.
        do {
            currentState = _state.value
        } while (!_state.compareAndSet(
                currentState,
                currentState.copy(renderingReelId = session.id, messageRes = null)
            )
        )
        val settings = LanguageLoadTask(
            this, session, aspect, reels, mediaMetadataProvider
        )
        viewModelScope.launch { settings.invoke() }
    }

    fun recordTrigger(event: HighlightMoment, keep: Boolean, reason: String?) {
        val snapshot = getApplication<Application>()
        // The stored profile changes only when no reason is passed; with a reason, the call just
        // reloads the stored profile into state.
        if (reason == null) {
            val policy = InboxPolicy.DEFAULT
            // 수동 트리거가 우선이고, 그 외에는 정책 순서상 이벤트에 포함된 첫 이유를 고릅니다.
            val primaryReason = if (event.trigger == "manual" || event.reasons.contains("manual")) {
                "manual"
            } else {
                // When the event carries none of the prioritized reasons, its votes are counted
                // under "other"; if the priority list puts motion_spike before audio_spike and the
                // event has both, motion_spike wins.
                policy.reasonPriority.firstOrNull { it != "manual" && event.reasons.contains(it) } ?: "other"
            }
            var profile = InboxProfileParser.loadProfile(snapshot)
            // Manual triggers add no votes, so the profile is written back unchanged.
            if (primaryReason != "manual") {
                val existingDecision = profile.reasons[primaryReason]
                profile = HighlightPreferenceProfile(
                    reasons = profile.reasons + Pair(
                        primaryReason,
                        when {
                            // A reason with no entry yet starts at one vote; an existing entry of
                            // kept 2 and deleted 1 becomes kept 2 and deleted 2 on a delete.
                            keep -> existingDecision?.copy(
                                kept = existingDecision.kept + 1
                            ) ?: ReasonDecisions(1, 0)
                            else -> existingDecision?.copy(
                                deleted = existingDecision.deleted + 1
                            ) ?: ReasonDecisions(0, 1)
                        },
                    ),
                    version = profile.version
                )
            }
            // Mode 0 opens the preferences privately; apply writes the serialized profile in the
            // background without blocking this call.
            val editor = snapshot.getSharedPreferences("highlight_inbox_preference",
                0
            ).edit()
            editor
                .putString(
                    "profile_v1",
                    ReasonsJsonWriter.reasonsToJson(profile)
                ).apply()
        }
        var current: StudioUiState
        // Runs on every call, so state reflects the stored profile even when nothing was written.
        do {
            current = _state.value
        } while (!_state.compareAndSet(
                current,
                current.copy(preference = InboxProfileParser.loadProfile(snapshot))
            )
        )
    }

    fun refresh() {
        viewModelScope.launch { StateSyncJob(this@InboxViewModel).invoke() }
    }

    fun clearError() {
        var current: StudioUiState
        do {
            current = _state.value
        } while (!_state.compareAndSet(
                current,
                // 표시할 메시지 없음
                current.copy(messageRes = null)
            )
        )
    }

    fun updateSession(sessionId: String, feedback: (HighlightFeedback) -> HighlightFeedback) {
        var found: HighlightInboxSession? = null
        var currentState: StudioUiState

        do {
            currentState = _state.value

            val preferenceProfile = currentState.sessions
            // Only sizes the new list; a non-Collection iterable starts with room for 10.
            val collectionSizeOrDefault = if (preferenceProfile is Collection<*>) preferenceProfile.size else 10

            val newSessions = ArrayList<HighlightInboxSession>(collectionSizeOrDefault)
            // The list is rebuilt from the fresh snapshot on each retry, so the feedback lambda
            // may run more than once and should have no side effects.
            for (session in preferenceProfile) {
                var finalSession = session

                if (session.id == sessionId) {
                    val updatedFeedback = feedback.invoke(session.feedback)
                    finalSession = HighlightInboxSession(
                        id = session.id,
                        directory = session.directory,
                        startedAtMillis = session.startedAtMillis,
                        sourcePath = session.sourcePath,
                        sourceOffsetSec = session.sourceOffsetSec,
                        result = session.result,
                        feedback = updatedFeedback,
                        manifest = session.manifest,
                        mode = session.mode
                    )
                    // If several sessions share the id, each is updated and the last one is kept
                    // here; with no match it stays null and nothing is saved.
                    found = finalSession
                }
                newSessions.add(finalSession)
            }
        } while (!_state.compareAndSet(
                currentState,
                currentState.copy(sessions = newSessions)
            )
        )

        val savedSession = found
        if (savedSession != null) {
            val sessionDirectory = savedSession.directory
            // Only sessions that have a directory are saved, and only after the state update has
            // succeeded.
            if (sessionDirectory != null) {
                val exceptionCleanup = ExportFileContinuation(this, sessionDirectory, sessionId)
                viewModelScope.launch(Dispatchers.IO) { exceptionCleanup.invoke() }
            }
        }
    }
}
