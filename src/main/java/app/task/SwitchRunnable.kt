/*
 * Packs many unrelated deferred actions into one Runnable. The constructor fixes an integer kind
 * and usually a target object, and run() switches on kind, casts target to the type that case
 * expects, and acts on it. Kinds cover UI chores such as settling a bottom sheet, driving an
 * auto-scroll, replaying pointer events, polling frames and rebuilding an options menu. They also
 * cover measurement work, such as going to the background and initializing upload components.
 * Several cases repost this same instance, so one object drives a repeating loop until its stop
 * condition holds.
 */
package app.task

import app.alarm.AlarmScheduler
import app.api.DebugLogger
import app.bar.PanelCallback
import app.bar.PanelMenuHolder
import app.capture.FramePresentation
import app.capture.UiEventHandler
import app.codec.ResourceHandle
import app.core.ControllerCore
import app.dispatch.TouchHelperView
import app.drag.SheetBehaviorHelper
import app.holder2.ClientConfig
import app.holder2.ClientHelper
import app.holder2.SignInClient
import app.init.InitMarker
import app.measurement.AppMeasurementCore
import app.measurement.AppMetadata
import app.measurement.ApplicationController
import app.measurement.BackgroundJob
import app.measurement.ConfigLoader
import app.measurement.EligibilityChecker
import app.measurement.FlagKey
import app.measurement.Flags
import app.measurement.ForegroundTracker
import app.measurement.LoggerHub
import app.measurement.ManagerSettings
import app.measurement.MeasurementConfig
import app.measurement.MeasurementCore
import app.measurement.MeasurementTask
import app.measurement.NetworkStateTracker
import app.measurement.RepeatingTimer
import app.measurement.ResultCallback
import app.measurement.ServiceClient
import app.measurement.StorageController
import app.measurement.TriggerManager
import app.measurement.TriggerService
import app.measurement.TriggerUploader
import app.measurement.UploadGate
import app.menu.DispatchingMenu
import app.panel.MenuPanel
import app.panel.PanelSet
import app.resource.ResourceHolder
import app.result.Status
import app.scroll.EdgeEffectHost
import app.scroll.FlingScroller
import app.services.ServiceHolder
import app.timing.TimeTracker
import app.util.Preconditions
import app.view.ViewStateCache
import app.widget.ThemedSearchView
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.os.SystemClock
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView.SearchAutoComplete
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.internal.mlkit_vision_text_common.a_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import java.util.WeakHashMap

class SwitchRunnable : Runnable {
    /**
     * Selects the branch run() executes; values 0 through 17 have their own branch and every other
     * value takes the final else branch.
     */
    val kind: Int

    /** Opaque target referenced by each case; narrowed per case via `as`. */
    var target: Any? = null

    /**
     * Leaves target null, so any case that casts target fails at its cast.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Fixes kind at 9 and stores the task as target.
     */
    constructor(config: ClientConfig, target: DeferredTask) {
        this.kind = 9
        this.target = target
    }

    /**
     * General form: the kind given here must match the runtime type of target that its case casts
     * to.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Fixes kind at 15, whose case executes the gate's task.
     */
    constructor(target: UploadGate, flag: Boolean) {
        this.kind = 15
        this.target = target
    }

    /**
     * Fixes kind at 17, the upload-component initialization case.
     */
    constructor(target: MeasurementCore, marker: InitMarker) {
        this.kind = 17
        this.target = target
    }

    /**
     * Runs the task selected by [kind] against [target].
     */
    override fun run() {
        // Read once so each case casts a single snapshot of target.
        val t = target
        when (kind) {
            0 -> {
                val task = t as SheetSettleTask
                // Cleared first, marking that this posted run has been consumed.
                task.pending = false
                val sheet = task.sheet as BottomSheetBehavior<*>
                val sheetDrag: SheetBehaviorHelper? = sheet.M
                // While the drag helper reports that settling continues, settle toward targetState
                // again; otherwise, if the sheet is still in STATE_SETTLING, targetState is passed
                // to the sheet directly.
                if (sheetDrag != null && sheetDrag.continueSettling()) {
                    task.settle(task.targetState)
                } else if (sheet.L == BottomSheetBehavior.STATE_SETTLING) {
                    sheet.I(task.targetState)
                }
            }
            1 -> {
                val host = t as EdgeEffectHost
                // Once running is cleared, the loop ends here without reposting.
                if (!host.running) return
                val scroller: FlingScroller = host.scroller
                // On the first frame after a start, this records the start time, sets stopTime to
                // -1 and seeds deltaTime so the zero check below passes.
                if (host.needsStart) {
                    host.needsStart = false
                    val startTime = AnimationUtils.currentAnimationTimeMillis()
                    scroller.startTime = startTime
                    scroller.stopTime = -1L
                    scroller.deltaTime = startTime
                    scroller.stopValue = 0.5f
                }
                // Stops when stopTime is set and its ramp-down period has passed, or when the host
                // is no longer active; this path does not repost.
                if (scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration
                    || !host.isActive()) {
                    // The effect has finished its animation or should no longer continue; stop ourselves.
                    host.running = false
                } else {
                    val view: View = host.view
                    // Sends a single ACTION_CANCEL to the view, then recycles the obtained event.
                    if (host.needsCancel) {
                        host.needsCancel = false
                        val now = SystemClock.uptimeMillis()
                        val cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
                        view.onTouchEvent(cancel)
                        cancel.recycle()
                    }
                    // deltaTime is still zero only if the start block above never ran.
                    if (scroller.deltaTime == 0L) {
                        throw RuntimeException("Cannot compute scroll delta before calling start()")
                    }
                    val now = AnimationUtils.currentAnimationTimeMillis()
                    val easedProgress = scroller.valueAt(now)
                    val elapsed = now - scroller.deltaTime
                    scroller.deltaTime = now
                    // The factor 4p - 4p² is 0 at p = 0 and p = 1 and peaks at 1 when p = 0.5; for
                    // example, p = 0.5 with 16 ms elapsed and velocityY 2 scrolls by 32.
                    val delta = (elapsed * (easedProgress * 4.0f + -4.0f * easedProgress * easedProgress) * scroller.velocityY).toInt()
                    host.list.scrollListBy(delta)
                    val animators: WeakHashMap<*, *> = ViewStateCache.animators
                    // Reposts itself for the next animation frame, so the loop continues until the
                    // stop condition above holds.
                    view.postOnAnimation(this)
                }
            }
            2 -> {
                val view = t as TouchHelperView
                // Drops any other queued copy of this runnable so each run sends at most one
                // simulated event.
                view.removeCallbacks(this)
                val pending = view.lastEvent
                if (pending != null) {
                    val isMouse = pending.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE
                    val action = pending.actionMasked
                    // A mouse stays active until hover exit or up; other tool types stay active
                    // only until up.
                    val stillActive = if (isMouse) {
                        action != MotionEvent.ACTION_HOVER_EXIT && action != MotionEvent.ACTION_UP
                    } else {
                        action != MotionEvent.ACTION_UP
                    }
                    if (stillActive) {
                        // Hover enter and hover move replay as HOVER_MOVE; any other active action
                        // replays as ACTION_MOVE.
                        val state = if (action != MotionEvent.ACTION_HOVER_MOVE && action != MotionEvent.ACTION_HOVER_ENTER) {
                            MotionEvent.ACTION_MOVE
                        } else {
                            MotionEvent.ACTION_HOVER_MOVE
                        }
                        view.sendSimulatedEvent(pending, state, view.motionFlags, false)
                    }
                }
            }
            3 -> {
                (t as SheetBehaviorHelper).setDragState(0)
            }
            4 -> {
                val presentation = t as FramePresentation
                val bitmap: Bitmap? = presentation.frameBitmap
                val captureOk: UiEventHandler = presentation.frameCallback
                // A frame counts as good when a bitmap exists and frameSource accepts it; success
                // resets the failure counter to 0.
                if (bitmap != null && presentation.frameSource(bitmap)) {
                    presentation.frameCount = 0
                    presentation.imageView.invalidate()
                    // lastFrameReady is nullable, so the first result is reported whichever it is,
                    // and later callbacks fire only when readiness changes.
                    if (presentation.lastFrameReady != true) {
                        presentation.lastFrameReady = true
                        captureOk.invoke(true)
                    }
                } else if (++presentation.frameCount >= 30) {
                    if (presentation.lastFrameReady != false) {
                        presentation.lastFrameReady = false
                        captureOk.invoke(false)
                    }
                }
                // Polling continues only while the presentation is showing; once it is hidden the
                // loop stops.
                if (presentation.isShowing) {
                    presentation.mainHandler.postDelayed(this, 66) // ~15fps
                }
            }
            5 -> {
                // Simulates a click on the view, then snaps its drawables to their current state.
                val root: View = (t as TextInputLayout).y.D
                root.performClick()
                root.jumpDrawablesToCurrentState()
            }
            6 -> {
                (t as ClientHelper).refresh()
            }
            7 -> {
                val client: DebugLogger = ((t as ControllerCore).callbackTarget as ClientHelper).client
                // The disconnect message names the client's class.
                client.disconnect(client.javaClass.name + " disconnecting because it was signed out.")
            }
            8 -> {
                (t as SignInClient).resultListener.deliver(Status(4))
            }
            9 -> {
                throw NullPointerException()
            }
            10 -> {
                val holder = t as PanelMenuHolder
                val callback: PanelCallback = holder.callback
                val menu: Menu = holder.obtainMenu()
                // Only a DispatchingMenu can pause updates; other menus are rebuilt without
                // pausing.
                val builder = if (menu is DispatchingMenu) menu else null
                // Item updates stay paused for the whole rebuild, and the finally block resumes
                // them even if a callback throws.
                builder?.pauseItemUpdates()
                try {
                    menu.clear()
                    // onPreparePanel is called only when onCreatePanelMenu returned true; false
                    // from either leaves the menu empty.
                    if (!callback.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)
                        || !callback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
                        // Ditch the menu created above
                        menu.clear()
                    }
                } finally {
                    builder?.resumeItemUpdates()
                }
            }
            11 -> {
                val view = t as ThemedSearchView
                // Clears the pending update before refreshing the drawable state.
                view.pendingUpdate = null
                view.drawableStateChanged()
            }
            12 -> {
                val view = t as SearchAutoComplete
                // Shows the soft keyboard only while C is true, then sets C to false, so each set
                // of the flag yields one request.
                if (view.C) {
                    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
                    view.C = false
                }
            }
            13 -> {
                (t as Toolbar).v()
            }
            14 -> {
                val set = t as PanelSet
                // Each panel is closed and then detached from its controller; panels with no
                // controller are only closed.
                for (panel: MenuPanel in set.panels) {
                    panel.close(true)
                    val menu: ControllerCore? = panel.controller
                    if (menu != null) {
                        menu.removeListener(panel.listener)
                        panel.controller = null
                        panel.session = null
                    }
                }
                val container: ResourceHolder = set.resources
                // The handle is released at most once, since it is nulled afterwards; the owner is
                // cleared even when no handle was held.
                val handle = container.handle as ResourceHandle?
                if (handle != null) {
                    handle.release()
                    container.handle = null
                }
                container.owner = null
            }
            15 -> {
                (t as UploadGate).task.execute()
            }
            16 -> {
                val tracker = t as ForegroundTracker
                val serviceHolder: ServiceHolder = tracker.holder
                (serviceHolder.controller as ApplicationController).ensureWorkerThread()
                val service = serviceHolder.controller as ApplicationController
                service.logger().info.log("Application going to the background")
                // The background state is stored in preferences as well as in inBackground on the
                // service.
                service.preferences().backgroundFlag.set(true)
                service.ensureWorkerThread()
                service.inBackground = true
                val core = service.core as AppMeasurementCore
                // Restricted configs skip the alarm record and timer cancel.
                if (!core.config.isRestricted()) {
                    val recordFirst = core.config.isEnabled(null, Flags.BACKGROUND_RECORD_FIRST)
                    val elapsedRealtime = tracker.elapsedRealtime
                    val metricsService: AlarmScheduler = service.alarms
                    // BACKGROUND_RECORD_FIRST only changes the order of the two calls: record then
                    // cancel the repeating timer, or cancel then record.
                    if (recordFirst) {
                        metricsService.record(false, elapsedRealtime, false)
                        (metricsService.timer as RepeatingTimer).cancel()
                    } else {
                        (metricsService.timer as RepeatingTimer).cancel()
                        metricsService.record(false, elapsedRealtime, false)
                    }
                }
                service.logger().verbose.logValue(tracker.timestamp, "Application backgrounded at: timestamp_millis")
                val coreConfig: MeasurementConfig = core.config
                val syncFlag: FlagKey = Flags.BACKGROUND_TRIGGER_SYNC
                // The sync flag is checked on the service's config and again on the trigger
                // service's core config, and both checks must pass.
                if (coreConfig.isEnabled(null, syncFlag)) {
                    val objectStore: TriggerService = service.triggerService()
                    objectStore.ensureWorkerThread()
                    objectStore.checkInitialized()
                    val appStore = objectStore.core as AppMeasurementCore
                    if (appStore.config.isEnabled(null, syncFlag)) {
                        val client: ServiceClient = a_2.q(appStore)
                        // The post happens only when the client is not remote or its peer reports
                        // a serviceVersion of at least 242600.
                        if (!client.isRemote() || client.peer().serviceVersion() >= 242600) {
                            val notifier: ServiceClient = a_2.q(appStore)
                            val metadata: AppMetadata = notifier.appMetadata(true)
                            // Posts a ResultCallback carrying freshly built app metadata with code
                            // 2.
                            notifier.post(ResultCallback(notifier, metadata, 2))
                        }
                    }
                }
            }
            17 -> {
                val core = t as MeasurementCore
                // Components are built in a fixed order, each initialized before it is assigned to
                // core; manager settings must be non-null before the config receives them.
                core.scheduler().ensureWorkerThread()
                core.backgroundJob = BackgroundJob(core)
                val triggerManager = TriggerManager(core)
                triggerManager.initialize()
                core.triggerManager = triggerManager
                val config: MeasurementConfig = core.config()
                val settings: ManagerSettings = core.managerSettings
                Preconditions.checkNotNull(settings)
                config.managerSettings = settings
                val triggerUploader = TriggerUploader(core)
                triggerUploader.initialize()
                core.triggerUploader = triggerUploader
                val configLoader = ConfigLoader(core)
                configLoader.initialize()
                core.configLoader = configLoader
                val storageController = StorageController(core, 1)
                storageController.initialize()
                core.storageController = storageController
                val connectivityController = NetworkStateTracker(core)
                connectivityController.initialize()
                core.networkTracker = connectivityController
                core.uploadGate = UploadGate(core)
                // A count mismatch is only logged; initialization still completes and initialized
                // is set.
                if (core.initializedCount != core.expectedCount) {
                    core.logger().errors.logValues("Not all upload components initialized",
                        core.initializedCount, core.expectedCount)
                }
                core.initialized = true
                core.scheduler().ensureWorkerThread()
                // After initialization, the trigger manager is prepared and must report an
                // available database before stale rows are pruned.
                val triggerManagerToPersist = core.triggerManager
                MeasurementCore.requireStarted(triggerManagerToPersist)
                triggerManagerToPersist.prepare()
                val triggerManagerToPersist1 = core.triggerManager
                MeasurementCore.requireStarted(triggerManagerToPersist1)
                triggerManagerToPersist1.ensureWorkerThread()
                triggerManagerToPersist1.checkInitialized()
                if (triggerManagerToPersist1.isDatabaseAvailable()) {
                    val maxAge: FlagKey = Flags.TRIGGER_URI_MAX_AGE
                    // A max age of zero turns pruning off.
                    if ((maxAge.value(null) as Long) != 0L) {
                        val database: SQLiteDatabase = triggerManagerToPersist1.database()
                        // Deletes rows whose timestamp differs from now by more than the max age
                        // in either direction; with a max age of 86400000, a row two days old or
                        // two days ahead is removed.
                        val rowsDeleted = database.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)",
                            arrayOf(System.currentTimeMillis().toString(),
                                maxAge.value(null).toString()))
                        if (rowsDeleted > 0) {
                            triggerManagerToPersist1.logger().debug.logValue(rowsDeleted, "Deleted stale trigger uris. rowsDeleted")
                        }
                    }
                }
                // The uploader's start time is set only once, while it still holds 0.
                if (core.triggerUploader.startTime.get() == 0L) {
                    val startTime: TimeTracker = core.triggerUploader.startTime
                    core.clock()
                    startTime.set(System.currentTimeMillis())
                }
                // onInitialized runs last, after every component is assigned and stale rows are
                // pruned.
                core.onInitialized()
            }
            else -> {
                // Every kind outside 0 to 17 lands here and needs an AppMeasurementCore target.
                val core = t as AppMeasurementCore
                val obtainTrigger: EligibilityChecker = core.eligibilityChecker
                AppMeasurementCore.checkReady(obtainTrigger)
                obtainTrigger.ensureWorkerThread()
                // Only eligibility state 1 registers the trigger; any other value logs a warning
                // instead.
                if (obtainTrigger.eligibilityState() == 1L) {
                    val storeTrigger: TriggerService = core.triggerService
                    AppMeasurementCore.checkStarted(storeTrigger)
                    // The MeasurementTask of kind 3 runs on a newly started thread rather than on
                    // the caller's thread.
                    MeasurementTask(3).run {
                        target = storeTrigger
                        Thread(this).start()
                    }
                } else {
                    val appCore: LoggerHub = core.logger
                    AppMeasurementCore.checkAvailable(appCore)
                    appCore.warnings.log("registerTrigger called but app not eligible")
                }
            }
        }
    }
}
