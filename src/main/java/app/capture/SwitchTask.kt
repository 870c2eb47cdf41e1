/*
 * Runs one of many small actions chosen by an integer case number, casting the untyped source to
 * the type that case expects and handing back the result as Any?. Nothing happens at construction;
 * the work runs only when invoke is called, and it runs again on every call, which matters for the
 * cases that toggle state. Cases whose work is a side effect return Unit, while the others return
 * a value such as a device class string, a keyword list, a file, a size or a new replicator. Any
 * caseId not listed falls through to the final branch, which requires a UserDataSync.
 */
package app.capture

import android.app.Application
import android.media.AudioManager
import android.media.AudioRecord
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.mutableStateOf
import app.capture3.KeywordEntry
import app.capture3.MatchEventType
import app.capture3.ReplayBuffer
import app.capture3.SortComparator
import app.enhance.DeviceRecord
import app.enhance.EnhancementController
import app.enhance.PerfAdviceController
import app.enhance.RefreshReason
import app.enhance.ScalingMode
import app.entitlement2.EntitlementRepository
import app.lut.ColorPreviewRenderer
import app.lut.LutCatalog
import app.lut.PreviewController
import app.pairing.NetworkDiagnostics
import app.pairing.ScreenShareReceiver
import app.sync.UserDataReplicator
import app.sync.UserDataSync
import app.ui2.PairingState
import app.ui2.ShareAction
import com.brariria.capturestudio.MainActivity
import com.brariria.capturestudio.diagnose.MyTicketsRepository
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlinx.coroutines.isActive

/**
 * source has no declared type; each branch casts it, so a caller must pair every caseId with the
 * source type that branch expects, or invoke throws ClassCastException.
 */
class SwitchTask(private val source: Any?, private val caseId: Int) : Callback {
    /**
     * Implements Callback by switching on caseId and returning directly from each branch; no
     * result is cached between calls.
     */
    override fun invoke(): Any? {
        when (caseId) {
            0 -> {
                // Classifies the device by its smallest screen width in dp
                val ctx = source as Application
                // A new DisplayMetrics starts with zero density, so if the DisplayManager or
                // default display is missing, getRealMetrics is never reached and the zero check
                // yields 0; any exception inside is also turned into 0.
                val shortestDp = runCatching {
                    val metrics = android.util.DisplayMetrics()
                    ctx.getSystemService(android.hardware.display.DisplayManager::class.java)
                        ?.getDisplay(android.view.Display.DEFAULT_DISPLAY)
                        ?.getRealMetrics(metrics)
                    // Uses the shorter side in dp, e.g. 1080 x 2400 pixels at density 2.75 gives
                    // 1080 / 2.75 = 392.7, truncated to 392.
                    if (metrics.density > 0f) (minOf(metrics.widthPixels, metrics.heightPixels) / metrics.density).toInt() else 0
                }.getOrDefault(0)
                // Takes the larger of the configured and measured widths, so a 0 from either
                // source is overruled by the other.
                val sw = max(ctx.resources.configuration.smallestScreenWidthDp, shortestDp)
                // Tracing 392 gives phone and 800 gives tablet; only when both sources gave 0 or
                // less is the result unknown.
                return when { sw >= 600 -> "tablet"; sw in 1..599 -> "phone"; else -> "unknown" }
            }
            1 -> {
                // Returns true once the context's Job is cancelled or completed; a context with no
                // Job counts as active, so it then returns false.
                return !(source as CoroutineContext).isActive
            }
            2 -> {
                val activity = source as MainActivity
                // Prefers the maximum supported resolution and falls back to the actual video size
                // only when that is null; if both are null the result is null.
                return activity.captureViewModel.deviceMaxSupportedResolution.value
                    ?: activity.captureViewModel.actualVideoSize.value
            }
            3 -> {
                // startRecording returns nothing, so this case yields Unit; it throws
                // IllegalStateException when the AudioRecord was not initialized.
                return (source as AudioRecord).startRecording()
            }
            4 -> {
                // Only input devices are requested, so output devices never appear in the returned
                // array.
                return (source as AudioManager).getDevices(AudioManager.GET_DEVICES_INPUTS)
            }
            // Each entry pairs a phrase, lower case wherever it is in Latin letters, with a number
            // and one MatchEventType: KILL, GOAL, VICTORY, DEATH or DEFEAT.
            5 -> {
                // A new list is built on each call and reordered by SortComparator(4), so the
                // grouping by type as written here does not survive into the result. Some phrases
                // contain others, such as "eliminated" inside both "you eliminated" (KILL) and
                // "you were eliminated" (DEATH), or "victory" inside "flawless victory", so when
                // the list is scanned the sorted order decides which entry is met first.
                return listOf(
                KeywordEntry(0.95, "double kill", MatchEventType.KILL),
                KeywordEntry(0.95, "triple kill", MatchEventType.KILL),
                KeywordEntry(0.95, "quadra kill", MatchEventType.KILL),
                KeywordEntry(0.97, "penta kill", MatchEventType.KILL),
                KeywordEntry(0.97, "pentakill", MatchEventType.KILL),
                KeywordEntry(0.95, "multi kill", MatchEventType.KILL),
                KeywordEntry(0.95, "mega kill", MatchEventType.KILL),
                KeywordEntry(0.95, "ultra kill", MatchEventType.KILL),
                KeywordEntry(0.95, "killing spree", MatchEventType.KILL),
                KeywordEntry(0.95, "squad wiped", MatchEventType.KILL),
                KeywordEntry(0.95, "team wiped", MatchEventType.KILL),
                KeywordEntry(0.93, "you eliminated", MatchEventType.KILL),
                KeywordEntry(0.97, "monster kill", MatchEventType.KILL),
                KeywordEntry(0.97, "killionaire", MatchEventType.KILL),
                KeywordEntry(0.95, "running riot", MatchEventType.KILL),
                KeywordEntry(0.95, "beyond godlike", MatchEventType.KILL),
                KeywordEntry(0.92, "eliminated", MatchEventType.KILL),
                KeywordEntry(0.93, "headshot", MatchEventType.KILL),
                KeywordEntry(0.95, "rampage", MatchEventType.KILL),
                KeywordEntry(0.95, "unstoppable", MatchEventType.KILL),
                KeywordEntry(0.95, "godlike", MatchEventType.KILL),
                KeywordEntry(0.95, "legendary", MatchEventType.KILL),
                KeywordEntry(0.93, "ace", MatchEventType.KILL),
                KeywordEntry(0.90, "shut down", MatchEventType.KILL),
                KeywordEntry(0.97, "\u53cc\u6740", MatchEventType.KILL),
                KeywordEntry(0.97, "\u4e09\u6740", MatchEventType.KILL),
                KeywordEntry(0.97, "\u56db\u6740", MatchEventType.KILL),
                KeywordEntry(0.97, "\u4e94\u6740", MatchEventType.KILL),
                KeywordEntry(0.97, "\u8d85\u795e", MatchEventType.KILL),
                KeywordEntry(0.97, "\u56e2\u706d", MatchEventType.KILL),
                KeywordEntry(0.92, "\u51fb\u6740", MatchEventType.KILL),
                KeywordEntry(0.92, "\u6dd8\u6c70", MatchEventType.KILL),
                KeywordEntry(0.93, "\u4e00\u8840", MatchEventType.KILL),
                KeywordEntry(0.93, "\u7206\u5934", MatchEventType.KILL),
                KeywordEntry(0.95, "\u66b4\u8d70", MatchEventType.KILL),
                KeywordEntry(0.97, "\u30da\u30f3\u30bf\u30ad\u30eb", MatchEventType.KILL),
                KeywordEntry(0.97, "\u30c0\u30d6\u30eb\u30ad\u30eb", MatchEventType.KILL),
                KeywordEntry(0.97, "\u30c8\u30ea\u30d7\u30eb\u30ad\u30eb", MatchEventType.KILL),
                KeywordEntry(0.92, "\u30a8\u30ea\u30df\u30cd\u30fc\u30c8", MatchEventType.KILL),
                KeywordEntry(0.92, "\u30d8\u30c3\u30c9\u30b7\u30e7\u30c3\u30c8", MatchEventType.KILL),
                KeywordEntry(0.93, "\u30a8\u30fc\u30b9", MatchEventType.KILL),
                KeywordEntry(0.95, "goal!", MatchEventType.GOAL),
                KeywordEntry(0.97, "hat trick", MatchEventType.GOAL),
                KeywordEntry(0.95, "buzzer beater", MatchEventType.GOAL),
                KeywordEntry(0.93, "touchdown", MatchEventType.GOAL),
                KeywordEntry(0.93, "home run", MatchEventType.GOAL),
                KeywordEntry(0.97, "hole in one", MatchEventType.GOAL),
                KeywordEntry(0.93, "epic save", MatchEventType.GOAL),
                KeywordEntry(0.93, "what a save", MatchEventType.GOAL),
                KeywordEntry(0.93, "new lap record", MatchEventType.GOAL),
                KeywordEntry(0.95, "fastest lap", MatchEventType.GOAL),
                KeywordEntry(0.95, "world record", MatchEventType.GOAL),
                KeywordEntry(0.97, "fatality", MatchEventType.GOAL),
                KeywordEntry(0.97, "finish him", MatchEventType.GOAL),
                KeywordEntry(0.95, "flawless round", MatchEventType.GOAL),
                KeywordEntry(0.95, "achievement unlocked", MatchEventType.GOAL),
                KeywordEntry(0.88, "level up", MatchEventType.GOAL),
                KeywordEntry(0.88, "rank up", MatchEventType.GOAL),
                KeywordEntry(0.95, "tactical nuke", MatchEventType.GOAL),
                KeywordEntry(0.95, "k.o.", MatchEventType.GOAL),
                KeywordEntry(0.95, "knockout", MatchEventType.GOAL),
                KeywordEntry(0.93, "s rank", MatchEventType.GOAL),
                KeywordEntry(0.93, "full combo", MatchEventType.GOAL),
                KeywordEntry(0.95, "\u8fdb\u7403", MatchEventType.GOAL),
                KeywordEntry(0.97, "\u5e3d\u5b50\u620f\u6cd5", MatchEventType.GOAL),
                KeywordEntry(0.95, "\u4e16\u754c\u6ce2", MatchEventType.GOAL),
                KeywordEntry(0.93, "\u672c\u5792\u6253", MatchEventType.GOAL),
                KeywordEntry(0.93, "\u538b\u54e8\u7edd\u6740", MatchEventType.GOAL),
                KeywordEntry(0.93, "\u4e00\u6746\u8fdb\u6d1e", MatchEventType.GOAL),
                KeywordEntry(0.90, "\u6210\u5c31\u89e3\u9501", MatchEventType.GOAL),
                KeywordEntry(0.90, "\u8fde\u51fb", MatchEventType.GOAL),
                KeywordEntry(0.95, "\u4e16\u754c\u7eaa\u5f55", MatchEventType.GOAL),
                KeywordEntry(0.95, "\u30b4\u30fc\u30eb!", MatchEventType.GOAL),
                KeywordEntry(0.97, "\u30cf\u30c3\u30c8\u30c8\u30ea\u30c3\u30af", MatchEventType.GOAL),
                KeywordEntry(0.93, "\u30db\u30fc\u30e0\u30e9\u30f3", MatchEventType.GOAL),
                KeywordEntry(0.90, "\u30d5\u30eb\u30b3\u30f3\u30dc", MatchEventType.GOAL),
                KeywordEntry(0.90, "\u5b9f\u7e3e\u89e3\u9664", MatchEventType.GOAL),
                KeywordEntry(0.95, "\u4e16\u754c\u8a18\u9332", MatchEventType.GOAL),
                KeywordEntry(0.97, "victory royale", MatchEventType.VICTORY),
                KeywordEntry(0.97, "#1 victory royale", MatchEventType.VICTORY),
                KeywordEntry(0.97, "winner winner", MatchEventType.VICTORY),
                KeywordEntry(0.97, "chicken dinner", MatchEventType.VICTORY),
                KeywordEntry(0.97, "you are the champion", MatchEventType.VICTORY),
                KeywordEntry(0.93, "you win", MatchEventType.VICTORY),
                KeywordEntry(0.93, "you won", MatchEventType.VICTORY),
                KeywordEntry(0.93, "first place", MatchEventType.VICTORY),
                KeywordEntry(0.97, "flawless victory", MatchEventType.VICTORY),
                KeywordEntry(0.95, "play of the game", MatchEventType.VICTORY),
                KeywordEntry(0.93, "mission complete", MatchEventType.VICTORY),
                KeywordEntry(0.93, "stage clear", MatchEventType.VICTORY),
                KeywordEntry(0.97, "enemy felled", MatchEventType.VICTORY),
                KeywordEntry(0.97, "great foe vanquished", MatchEventType.VICTORY),
                KeywordEntry(0.97, "shinobi execution", MatchEventType.VICTORY),
                KeywordEntry(0.97, "prey slaughtered", MatchEventType.VICTORY),
                KeywordEntry(0.92, "victory", MatchEventType.VICTORY),
                KeywordEntry(0.92, "champion", MatchEventType.VICTORY),
                KeywordEntry(0.85, "mvp", MatchEventType.VICTORY),
                KeywordEntry(0.88, "perfect", MatchEventType.VICTORY),
                KeywordEntry(0.90, "clutch", MatchEventType.VICTORY),
                KeywordEntry(0.97, "\u5927\u5409\u5927\u5229\u665a\u4e0a\u5403\u9e21", MatchEventType.VICTORY),
                KeywordEntry(0.97, "\u5927\u5409\u5927\u5229", MatchEventType.VICTORY),
                KeywordEntry(0.97, "\u5403\u9e21\u6210\u529f", MatchEventType.VICTORY),
                KeywordEntry(0.92, "\u80dc\u5229", MatchEventType.VICTORY),
                KeywordEntry(0.92, "\u83b7\u80dc", MatchEventType.VICTORY),
                KeywordEntry(0.93, "\u51a0\u519b", MatchEventType.VICTORY),
                KeywordEntry(0.95, "\u5b8c\u7f8e\u80dc\u5229", MatchEventType.VICTORY),
                KeywordEntry(0.93, "\u4efb\u52a1\u5b8c\u6210", MatchEventType.VICTORY),
                KeywordEntry(0.90, "\u7edd\u5883\u7ffb\u76d8", MatchEventType.VICTORY),
                KeywordEntry(0.97, "\u5fcd\u6740", MatchEventType.VICTORY),
                KeywordEntry(0.97, "\u654c\u4eba\u88ab\u51fb\u5012", MatchEventType.VICTORY),
                KeywordEntry(0.97, "\u30d3\u30af\u30c8\u30ea\u30fc\u30ed\u30a4\u30e4\u30eb", MatchEventType.VICTORY),
                KeywordEntry(0.97, "\u30c9\u30f3\u52dd", MatchEventType.VICTORY),
                KeywordEntry(0.92, "\u52dd\u5229", MatchEventType.VICTORY),
                KeywordEntry(0.92, "\u512a\u52dd", MatchEventType.VICTORY),
                KeywordEntry(0.93, "\u30c1\u30e3\u30f3\u30d4\u30aa\u30f3", MatchEventType.VICTORY),
                KeywordEntry(0.97, "\u6575\u3092\u5012\u3057\u305f", MatchEventType.VICTORY),
                KeywordEntry(0.97, "\u5fcd\u6bba", MatchEventType.VICTORY),
                KeywordEntry(0.93, "\u30df\u30c3\u30b7\u30e7\u30f3\u30b3\u30f3\u30d7\u30ea\u30fc\u30c8", MatchEventType.VICTORY),
                KeywordEntry(0.93, "\u30b9\u30c6\u30fc\u30b8\u30af\u30ea\u30a2", MatchEventType.VICTORY),
                KeywordEntry(0.92, "you died", MatchEventType.DEATH),
                KeywordEntry(0.92, "you are dead", MatchEventType.DEATH),
                KeywordEntry(0.92, "you were eliminated", MatchEventType.DEATH),
                KeywordEntry(0.92, "wasted", MatchEventType.DEATH),
                KeywordEntry(0.92, "busted", MatchEventType.DEATH),
                KeywordEntry(0.92, "guardian down", MatchEventType.DEATH),
                KeywordEntry(0.90, "better luck next time", MatchEventType.DEATH),
                KeywordEntry(0.82, "respawning", MatchEventType.DEATH),
                KeywordEntry(0.92, "\u9635\u4ea1", MatchEventType.DEATH),
                KeywordEntry(0.92, "\u4f60\u5df2\u9635\u4ea1", MatchEventType.DEATH),
                KeywordEntry(0.92, "\u4f60\u88ab\u6dd8\u6c70", MatchEventType.DEATH),
                KeywordEntry(0.88, "\u4f60\u6b7b\u4e86", MatchEventType.DEATH),
                KeywordEntry(0.85, "\u5012\u5730", MatchEventType.DEATH),
                KeywordEntry(0.92, "\u3084\u3089\u308c\u305f", MatchEventType.DEATH),
                KeywordEntry(0.92, "\u6226\u95d8\u4e0d\u80fd", MatchEventType.DEATH),
                KeywordEntry(0.92, "\u3042\u306a\u305f\u306f\u6b7b\u3093\u3060", MatchEventType.DEATH),
                KeywordEntry(0.90, "\u30ac\u30fc\u30c7\u30a3\u30a2\u30f3\u30c0\u30a6\u30f3", MatchEventType.DEATH),
                KeywordEntry(0.93, "game over", MatchEventType.DEFEAT),
                KeywordEntry(0.92, "you lose", MatchEventType.DEFEAT),
                KeywordEntry(0.92, "you lost", MatchEventType.DEFEAT),
                KeywordEntry(0.90, "defeat", MatchEventType.DEFEAT),
                KeywordEntry(0.93, "mission failed", MatchEventType.DEFEAT),
                KeywordEntry(0.90, "round lost", MatchEventType.DEFEAT),
                KeywordEntry(0.92, "\u5931\u8d25", MatchEventType.DEFEAT),
                KeywordEntry(0.92, "\u6218\u8d25", MatchEventType.DEFEAT),
                KeywordEntry(0.90, "\u6e38\u620f\u7ed3\u675f", MatchEventType.DEFEAT),
                KeywordEntry(0.93, "\u4efb\u52a1\u5931\u8d25", MatchEventType.DEFEAT),
                KeywordEntry(0.92, "\u6557\u5317", MatchEventType.DEFEAT),
                KeywordEntry(0.92, "\u30b2\u30fc\u30e0\u30aa\u30fc\u30d0\u30fc", MatchEventType.DEFEAT),
                KeywordEntry(0.92, "\u30df\u30c3\u30b7\u30e7\u30f3\u5931\u6557", MatchEventType.DEFEAT),
            ).sortedWith(SortComparator(4))
            }
            6 -> {
                // mkdirs creates the replay_buffer folder and any missing parents under the cache
                // dir; its result is ignored, so the File is returned whether the folder was just
                // made, already existed or could not be created.
                return File((source as ReplayBuffer).appContext.cacheDir, "replay_buffer").also { it.mkdirs() }
            }
            7 -> {
                val record = source as DeviceRecord
                // Unregister only if the view is still bound to this instance
                if (DeviceRecord.instances[record.textureView] === record) {
                    DeviceRecord.instances.remove(record.textureView)
                }
                // Queued callbacks run before listeners are cleared, so a callback can still see
                // them.
                val callbacks = record.eventQueue
                // Iterates over a snapshot copy, so a callback that changes the queue does not
                // disturb the loop; entries added during the loop are then dropped by clear
                // without running.
                callbacks.toList().forEach { it.invoke() }
                record.listeners.clear()
                callbacks.clear()
                return Unit
            }
            8 -> {
                // Teardown matches case 7, with showLoadError added between unregistering and
                // running the queued callbacks.
                val renderer = source as ColorPreviewRenderer
                // Unregister only if the view is still bound to this renderer
                if (ColorPreviewRenderer.programCache[renderer.textureView] === renderer) {
                    ColorPreviewRenderer.programCache.remove(renderer.textureView)
                }
                // showLoadError is called on every teardown, whether or not the renderer was still
                // registered.
                PreviewController.showLoadError()
                val callbacks = renderer.eventQueue
                // Same snapshot loop as case 7: callbacks queued while it runs are cleared without
                // running.
                callbacks.toList().forEach { it.invoke() }
                renderer.listeners.clear()
                callbacks.clear()
                return Unit
            }
            9 -> {
                // Exact, case-sensitive match: only a tier equal to "free" gives true; any other
                // value, including null, gives false.
                return (source as app.lut2.ItemInfo).tier == "free"
            }
            10 -> {
                val catalog = source as LutCatalog
                // A missing current.json returns null instead of throwing; an existing file is
                // read whole by readFileBytes.
                val cur = File(catalog.cacheDir, "current.json").takeIf { it.exists() } ?: return null
                return LutCatalog.readFileBytes(cur)
            }
            11 -> {
                // Each call wraps the string in a fresh Compose MutableState, so two calls yield
                // independent states that do not share updates.
                return mutableStateOf(source as String)
            }
            12 -> {
                // Overwrites the shared transport on the MyTicketsRepository object; the most
                // recent call wins.
                MyTicketsRepository.transport = source as EntitlementRepository
                return Unit
            }
            13 -> {
                val next = source as ScalingMode
                val modeState = PerfAdviceController.modeState
                // Choosing the mode already set does nothing: no write to prefs, no log, no
                // tracker reset and no refresh.
                if (next != modeState.value) {
                    modeState.value = next
                    // The mode is stored by its id; when prefs is null the change stays in memory
                    // only.
                    PerfAdviceController.prefs?.edit()?.putInt("perf_advice.mode", next.id)?.apply()
                    PerfAdviceController.log("mode -> $next")
                    // The tracker is reset before refresh runs, so refresh with MODE_CHANGED sees
                    // a cleared tracker.
                    PerfAdviceController.tracker.reset()
                    PerfAdviceController.refresh(RefreshReason.MODE_CHANGED)
                }
                return Unit
            }
            // Requests ShareAction.DISMISS from the role switcher and returns Unit.
            14 -> {
                (source as app.ui2.RoleSwitcher).requestAction(ShareAction.DISMISS)
                return Unit
            }
            15 -> {
                val state = (source as app.ui2.StateHolder).state
                // Flips the boolean on every invoke, so two calls leave it where it started.
                state.value = state.value.not()
                return Unit
            }
            16 -> {
                // Passes null to findRoute and returns only its result field.
                return (source as NetworkDiagnostics).findRoute(null).result
            }
            17 -> {
                val busy = (source as PairingState).pairingBusy
                // Toggles pairingBusy rather than setting it, so the value after a call depends on
                // the value before it.
                busy.value = busy.value.not()
                return Unit
            }
            18 -> {
                // A null window is ignored and the case still returns Unit.
                val window = (source as Window?)
                if (window != null) {
                    // Removes the dim behind the window; FLAG_NOT_TOUCH_MODAL sends touches
                    // outside its bounds to windows behind it, and FLAG_NOT_FOCUSABLE keeps it
                    // from taking key focus.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    // Sizes the window to its content and anchors it at the bottom center of the
                    // screen.
                    window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                    window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
                }
                return Unit
            }
            19 -> {
                with(EnhancementController) {
                    val signal = (source as app.enhance.SignalRecommendation)
                    // The preset is applied on every signal, each setter with its own refresh
                    // callback.
                    setPreset(signal.preset, app.ui2.RefreshViewsRef.refreshViews)
                    // frameGen is only ever switched on here; a signal without the recommendation
                    // leaves an earlier setting as it was.
                    if (signal.recommendFrameGen) setSwitch("frameGen", true, app.ui2.RefreshViewsRef2.refreshViews2)
                }
                return Unit
            }
            20 -> {
                val serverRef = (source as ScreenShareReceiver)
                // Sets muted to the opposite of the value currently held in volumeFlow.
                serverRef.setMuted(!serverRef.volumeFlow.value.muted)
                return Unit
            }
            21 -> {
                // The star projection accepts a list of any element type; an empty list gives 0.
                return (source as List<*>).size
            }
            else -> {
                // Any caseId outside 0 to 21, negative ones included, ends here and requires a
                // UserDataSync source.
                val sync = source as UserDataSync
                // sync::enqueueActivity is bound to this sync instance, so the new replicator
                // calls back into it.
                return UserDataReplicator(sync.config, sync::enqueueActivity)
            }
        }
    }
}
