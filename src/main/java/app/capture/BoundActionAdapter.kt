/*
 * Packs a receiver object and an integer selector into a no-argument function, so one class can
 * serve as many different callbacks. invoke casts the receiver to the type its selector expects
 * and runs that action, so a mismatched pair fails with ClassCastException. Most branches return
 * Unit; a few return an account ID, a generation value or a nullable PipEntryResult. The largest
 * branch sizes and requests picture-in-picture from camera orientation and preview size. It gates
 * entry through a lease and a pending flag on the view model, and rolls both flags back if the
 * system refuses. Another branch moves drafts between two history stacks.
 */
package app.capture


import app.capture2.CaptureViewModel
import account.AccountDeletionOrchestrator
import app.entitlement2.DeletionState
import account.GenerationHolder
import android.app.AppOpsManager
import android.app.PictureInPictureParams
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.util.Rational
import android.view.Surface
import com.brariria.capturestudio.MainActivity
import compat.PipParamsCompat
import controls.ControlPanel
import editor.EditorController
import editor.EditorRefresh
import studio.ActiveDevice
import studio.AspectRatio
import studio.PipEntryResult
import support.DraftRestorer

internal class BoundActionAdapter(
    private val receiver: Any,
    private val selector: Int,
) : () -> Any? {
    /**
     * Any selector not matched below, including negative values, falls through to the editor
     * rebuild branch at the end.
     */
    override fun invoke(): Any? {
        return when (selector) {
            0 -> (receiver as CaptureViewModel).currentAccountID()
            1 -> {
                (receiver as CaptureViewModel).logoutAccount()
                Unit
            }
            2 -> (receiver as CaptureViewModel).currentAccountID()
            3 -> (receiver as CaptureViewModel).currentAccountID()
            4 -> (receiver as GenerationHolder).generation
            5 -> {
                val coordinator = receiver as N.X_2
                coordinator.b()
                coordinator.h()
                Unit
            }
            6,
            7 -> {
                (receiver as d.E_2).e()
                Unit
            }
            8 -> {
                val activity = receiver as MainActivity
                var result: PipEntryResult? = null
                // Entry is attempted only when the activity is neither in picture-in-picture nor
                // flagged; the flag is raised just before the system call, so a second request
                // while one is in flight leaves result null.
                if (!activity.isInPictureInPictureMode && !activity.exitingPictureInPicture) {
                    val featureSupported =
                        activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                    val appOpsManager = activity.getSystemService(AppOpsManager::class.java)
                    // checkOpNoThrow reports the mode instead of throwing, and only MODE_ALLOWED
                    // counts as enabled.
                    val enabled =
                        appOpsManager.checkOpNoThrow(
                            AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                            Process.myUid(),
                            activity.packageName,
                        ) == AppOpsManager.MODE_ALLOWED
                    // A missing feature is reported ahead of a disabled app op, so UNSUPPORTED
                    // wins when both apply.
                    if (!featureSupported) {
                        result = PipEntryResult.UNSUPPORTED
                    } else if (!enabled) {
                        result = PipEntryResult.SYSTEM_DISABLED
                    } else {
                        // The safe cast gives a null camera when the device value is not an
                        // ActiveDevice, and transposed then stays false.
                        val capability = activity.captureViewModel.deviceFlow.value as? ActiveDevice
                        val selectedCamera = capability?.camera
                        // The size falls back from the actual video size to deviceCapabilityF,
                        // then deviceCapabilityB; if all are null the ratio below defaults to
                        // 16:9.
                        val cropSize =
                            activity.captureViewModel.actualVideoSizeFlow.value
                                ?: (activity.captureViewModel.deviceCapabilityF.value ?: activity.captureViewModel.deviceCapabilityB.value)
                        val display = activity.window.decorView.display
                        // Surface rotation constants run 0 to 3, so multiplying by 90 gives
                        // degrees, for example ROTATION_90 gives 90.
                        val rotationDegrees = (display?.rotation ?: Surface.ROTATION_0) * 90
                        // Front cameras add the display rotation and back cameras subtract it;
                        // adding 360 keeps the modulo non-negative. Example: back camera with
                        // sensorOrientation 90 and rotation 0 gives 90, which is not a multiple of
                        // 180, so width and height are swapped.
                        val transposed =
                            selectedCamera?.let {
                                val signedRotation =
                                    if (it.front) {
                                        rotationDegrees
                                    } else {
                                        -rotationDegrees
                                    }
                                (((it.sensorOrientation + signedRotation + 360) % 360) % 180 != 0)
                            } ?: false
                        val width = if (transposed) cropSize?.height ?: 0 else cropSize?.width ?: 0
                        val height = if (transposed) cropSize?.width ?: 0 else cropSize?.height ?: 0
                        // Clamp the ratio to the range between 2.39:1 and 1:2.39.
                        val requestedAspect =
                            if (width > 0 && height > 0) {
                                (width.toDouble() / height.toDouble()).let {
                                    // 0.41841… is 100/239, the inverse of 2.39. Example: 1920x1080
                                    // gives about 1.78 and is kept as 1920:1080, while 3000x1000
                                    // gives 3.0 and is clamped to 239:100.
                                    when {
                                        it > 2.39 -> AspectRatio(239, 100)
                                        it < 0.41841004184100417 -> AspectRatio(100, 239)
                                        else ->
                                            AspectRatio(
                                                width,
                                                height,
                                            )
                                    }
                                }
                            } else {
                                // Used when either dimension is zero, including when no size was
                                // found.
                                AspectRatio(16, 9)
                            }
                        val params =
                            PictureInPictureParams.Builder()
                                .setAspectRatio(Rational(requestedAspect.numerator, requestedAspect.denominator))
                        // The source rect hint is set only for non-empty preview bounds.
                        val sourceBounds = activity.previewBounds?.takeIf { !it.isEmpty }
                        if (sourceBounds != null) {
                            params.setSourceRectHint(sourceBounds)
                        }
                        // Auto-enter and seamless resize are applied only on Android 12 (S) and
                        // newer.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            PipParamsCompat.applyAutoEnter(params)
                            PipParamsCompat.applySeamlessResize(params)
                        }
                        val generation = activity.captureViewModel
                        val coordinator = generation.pipRequestGate
                        val scope = generation.pipTransition
                        val entryCheck = PipEntryCheck(featureSupported, enabled, generation)
                        // A null lease means another transition holds it, giving SOURCE_BUSY.
                        // Otherwise the check runs inside use, so the lease is closed afterwards.
                        // A null check result means entry may proceed, and the gate is marked
                        // pending while the lease is still held.
                        val lease = scope.tryAcquire()
                        val blockedState =
                            if (lease == null) {
                                PipEntryResult.SOURCE_BUSY
                            } else {
                                lease.use {
                                    val check = entryCheck()
                                    if (check == null) {
                                        coordinator.pending = true
                                    }
                                    check
                                }
                            }
                        if (blockedState != null) {
                            result = blockedState
                        } else {
                            // The flag is raised before the system call; on failure both it and
                            // the gate's pending flag are cleared again.
                            activity.exitingPictureInPicture = true
                            // These three exceptions are treated the same as a false return, and
                            // all of them end in SYSTEM_REJECTED.
                            val entered =
                                try {
                                    activity.enterPictureInPictureMode(params.build())
                                } catch (_: IllegalStateException) {
                                    false
                                } catch (_:
                                    IllegalArgumentException) {
                                    false
                                } catch (_: SecurityException) {
                                    false
                                }
                            if (!entered) {
                                activity.exitingPictureInPicture = false
                                activity.captureViewModel.pipRequestGate.pending = false
                                result = PipEntryResult.SYSTEM_REJECTED
                            }
                        }
                    }
                }
                // Null here means either a successful entry or a request skipped because
                // picture-in-picture was already active or under way.
                result
            }
            9 -> {
                (receiver as CaptureViewModel).showFeatureTipFlow.value = true
                Unit
            }
            10,
            11,
            12,
            13,
            14,
            15,
            -> {
                (receiver as ControlPanel).dismiss()
                Unit
            }
            16,
            17,
            -> {
                (receiver as AccountDeletionOrchestrator).cancelDeletion()
                Unit
            }
            18,
            -> {
                // The pending-deletion token and time are stored only when a token exists; the
                // state reset and onComplete run either way.
                val orchestrator = receiver as AccountDeletionOrchestrator
                val token = orchestrator.tokenProvider()
                if (token != null) {
                    val pendingAt = orchestrator.clock()
                    orchestrator.store.prefs.edit()
                        .putString("pending_deletion_account", token)
                        .putLong("pending_deletion_at", pendingAt)
                        .apply()
                }
                orchestrator.stateFlow.value = DeletionState.IDLE
                orchestrator.onComplete()
                Unit
            }
            19,
            20,
            -> {
                (receiver as AccountDeletionOrchestrator).cancelDeletion()
                Unit
            }
            21,
            22,
            -> {
                val viewModel = receiver as CaptureViewModel
                viewModel.requestCounter.incrementAndGet()
                viewModel.cacheState.value = null
                Unit
            }
            23 -> {
                (receiver as CaptureViewModel).applyLocale(
                    (receiver).currentLocale,
                )
                Unit
            }
            24 -> {
                (receiver as CaptureViewModel).cancelTimer()
                Unit
            }
            25 -> {
                (receiver as CaptureViewModel).fileStore.clearCache()
                Unit
            }
            26,
            27,
            -> {
                val controller = receiver as EditorController
                val current = controller.stateHolder.value.draft
                // Selector 26 pops from the first stack and pushes the current draft onto the
                // second; 27 does the reverse. Example: with first = [A, B], 26 restores B and
                // second gains the current draft. An empty source stack yields null, so nothing is
                // applied.
                val replacement =
                    if (selector == 26) {
                        val stack = controller.historyStack
                        if (stack.first.isEmpty()) {
                            null
                        } else {
                            DraftRestorer.restore(
                                stack.first.removeLast().also { stack.second.addLast(current) },
                                current,
                            )
                        }
                    } else {
                        val stack = controller.historyStack
                        if (stack.second.isEmpty()) {
                            null
                        } else {
                            DraftRestorer.restore(
                                stack.second.removeLast().also { stack.first.addLast(current) },
                                current,
                            )
                        }
                    }
                // The draft is applied and a refresh posted only when a replacement exists.
                replacement?.let {
                    controller.applyDraft(it)
                    controller.post(EditorRefresh(controller, 1))
                }
                Unit
            }
            28 -> {
                val controller = receiver as EditorController
                // The draft is reset to the baseline under the controller lock; baselineDraft is
                // then read from stateHolder outside it.
                synchronized(controller.lock) {
                    val state = controller.editorState.value
                    controller.editorState.value = state.copy(draft = state.baseline)
                }
                controller.baselineDraft = controller.stateHolder.value.baseline
                Unit
            }
            else -> {
                // Reached by every selector from 29 upward and by any negative value.
                val controller = receiver as EditorController
                controller.clearPending()
                controller.rebuild(true, true)
                Unit
            }
        }
    }

}
