/*
 * Hosts the capture screen: it applies the saved theme and language, hides the system bars, sets
 * the Compose content and passes keyboard, mouse, USB-attach and deep-link events to the shared
 * CaptureViewModel. onResume and onPause switch the preview, audio passthrough, external-display
 * output and periodic account and update checks on that view model. Two private flags track
 * picture-in-picture: hiddenByPictureInPicture makes the next real stop finish the activity, and
 * exitingPictureInPicture lets hotkeys pass through and counts as picture-in-picture in onPause.
 * The ExternalDisplayController is registered in onCreate, its ready flag follows visibility, and
 * it is torn down in onDestroy.
 */
package com.brariria.capturestudio

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.PointerIcon
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.mutableStateOf
import androidx.core.os.LocaleListCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.capture2.CaptureApp
import app.capture2.CaptureViewModel
import app.capture.FileLogger
import app.capture2.CaptureCommand
import app.capture3.BuiltIn
import app.capture3.ExternalDisplayController
import app.capture3.ExternalDisplayState
import app.capture3.HotkeyAction
import app.capture3.InAppUpdateController
import app.capture3.StartupTimer
import app.entitlement2.EntitlementStore
import app.screenshare.ScreenShareState
import app.wechat.auth.WeChatAuth
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.brariria.capturestudio.screenshare.ScreenShareService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    /**
     * Scoped to the activity through viewModels(), so the same instance survives configuration
     * changes.
     */
    private val viewModelProvider: CaptureViewModel by viewModels()
    /**
     * Compose state that the UI can observe; only onPictureInPictureModeChanged writes it.
     */
    val pictureInPictureState = mutableStateOf(false)
    var updateController: InAppUpdateController? = null
    var pictureInPictureSourceRect: Rect? = null

    /**
     * Created in onCreate; stays null before that, hence the safe calls in the lifecycle methods.
     */
    var externalDisplayMonitor: ExternalDisplayController? = null

    /**
     * Any picture-in-picture transition clears exitingPictureInPicture. Entering also sets
     * hiddenByPictureInPicture, which onResume clears only when resumed outside
     * picture-in-picture.
     */
    override fun onPictureInPictureModeChanged(inPictureInPicture: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(inPictureInPicture, newConfig)
        exitingPictureInPicture = false
        pictureInPictureState.value = inPictureInPicture
        if (inPictureInPicture) hiddenByPictureInPicture = true
    }

    /**
     * Posts to the main looper so the cursor task changes the window on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    // Hides the mouse pointer again after it has been idle.
    private val cursorHideTask = Runnable {
        window.decorView.pointerIcon = PointerIcon.getSystemIcon(this, PointerIcon.TYPE_NULL)
    }
    private var hiddenByPictureInPicture = false
    private var exitingPictureInPicture = false

    /**
     * In or leaving picture-in-picture every key goes to the normal path, and only key-down events
     * are matched against shortcuts.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (isInPictureInPictureMode || exitingPictureInPicture) {
            return super.dispatchKeyEvent(event)
        }
        if (event.action != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event)
        }

        val keyCode = event.keyCode
        val ctrlPressed = event.isCtrlPressed
        val altPressed = event.isAltPressed
        val shiftPressed = event.isShiftPressed
        val repeatCount = event.repeatCount
        // F11 and Esc work alone; every other shortcut needs Ctrl only.
        val action: HotkeyAction? = when {
            // Key repeats and any Alt or Shift chord never match, so holding Ctrl+R toggles
            // recording once and Ctrl+Shift+S is not a screenshot.
            repeatCount > 0 || altPressed || shiftPressed -> null
            keyCode == KeyEvent.KEYCODE_F11 && !ctrlPressed -> HotkeyAction.TOGGLE_FULLSCREEN
            keyCode == KeyEvent.KEYCODE_ESCAPE && !ctrlPressed -> HotkeyAction.EXIT_FULLSCREEN
            // Ctrl+F11 also reaches the inner when and finds no match there, so it is not handled
            // as fullscreen.
            !ctrlPressed -> null
            else -> when (keyCode) {
                KeyEvent.KEYCODE_B -> HotkeyAction.SAVE_REPLAY
                KeyEvent.KEYCODE_M -> HotkeyAction.TOGGLE_MUTE
                KeyEvent.KEYCODE_P -> HotkeyAction.TOGGLE_PAUSE
                KeyEvent.KEYCODE_G -> HotkeyAction.TOGGLE_FULLSCREEN
                KeyEvent.KEYCODE_H -> HotkeyAction.MARK_HIGHLIGHT
                KeyEvent.KEYCODE_R -> HotkeyAction.TOGGLE_RECORDING
                KeyEvent.KEYCODE_S -> HotkeyAction.TAKE_SCREENSHOT
                else -> null
            }
        }

        if (action != null) {
            val viewModel = getCaptureViewModel()
            when (action) {
                HotkeyAction.TOGGLE_RECORDING ->
                    if (viewModel.isCameraConnected.value) viewModel.toggleRecording()
                HotkeyAction.TAKE_SCREENSHOT ->
                    if (viewModel.isCameraConnected.value) viewModel.captureScreenshot()
                HotkeyAction.TOGGLE_FULLSCREEN ->
                    viewModel.fullscreenCommands.tryEmit(CaptureCommand.TOGGLE)
                HotkeyAction.EXIT_FULLSCREEN -> {
                    // Esc first tries to close the topmost overlay and leaves fullscreen only when
                    // there was nothing to close.
                    if (!viewModel.dismissTopOverlay()) viewModel.fullscreenCommands.tryEmit(CaptureCommand.EXIT)
                }
                HotkeyAction.TOGGLE_PAUSE ->
                    if (viewModel.isRecording.value) viewModel.toggleRecordingPause()
                HotkeyAction.TOGGLE_MUTE ->
                    viewModel.toggleMute()
                HotkeyAction.MARK_HIGHLIGHT ->
                    viewModel.manualHighlightSave()
                HotkeyAction.SAVE_REPLAY ->
                    if (viewModel.replayActive.value) viewModel.handleManualReplay()
            }
            // A matched shortcut is consumed even when its guard blocked the action, e.g. Ctrl+R
            // while the camera is not connected.
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean {
        // The mask check needs every bit of SOURCE_MOUSE, so sources that share only some of those
        // bits are ignored.
        if ((event.source and InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE) {
            when (event.actionMasked) {
                MotionEvent.ACTION_HOVER_MOVE, MotionEvent.ACTION_MOVE -> {
                    // Each move shows the pointer again and re-arms the hide task; removing the
                    // pending run first means the pointer hides 2000 ms after the last move, not
                    // the first.
                    window.decorView.pointerIcon = PointerIcon.getSystemIcon(this, 1000)
                    mainHandler.removeCallbacks(cursorHideTask)
                    mainHandler.postDelayed(cursorHideTask, 2000)
                }
            }
        }
        // Mouse events are only observed here and always go on to normal dispatch.
        return super.dispatchGenericMotionEvent(event)
    }

    fun getCaptureViewModel(): CaptureViewModel {
        return viewModelProvider
    }

    /** Parses a jemdocapture:// deep link. */
    fun handleDeepLink(intent: Intent) {
        // Intents without data, such as a plain launcher start, are ignored.
        val data = intent.data ?: return
        val scheme = data.scheme
        if ("jemdocapture".isNotBlank() && scheme == "jemdocapture") {
            val viewModel = getCaptureViewModel()
            val uri = intent.data ?: return
            // Without entitlement the link is only stored in outputUri and onDeepLink is not
            // called.
            if (!viewModel.entitlementState.value) {
                viewModel.outputUri = uri
                return
            }
            viewModel.onDeepLink(uri)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // ── Palette theme: MUST be first — before ANY view is created ──
        val _prefs = EntitlementStore.getPreferences(this)
        // lastResolvedAppearance wins, then preferredAppearance, then "system"; any value but
        // "light" or "dark" keeps the manifest theme.
        val _lastResolved = _prefs.getString(
            "lastResolvedAppearance",
            _prefs.getString("preferredAppearance", "system")
        )
        when (_lastResolved) {
            "light" -> setTheme(R.style.Theme_Brariria_Light)
            "dark" -> setTheme(R.style.Theme_Brariria_Dark)
        }
        // ─────────────────────────────────────────────────────────────────

        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER

        // ── Default language from previous session ──
        val languagePrefs = EntitlementStore.getPreferences(this)
        val lastLang = languagePrefs.getString("preferredLanguage", "system") ?: "system"
        if (lastLang != "system") {
            // "zh" is mapped to the "zh-Hans" tag and other stored tags pass through unchanged;
            // "system" leaves the app locales as they are.
            AppCompatDelegate.setApplicationLocales(
                LocaleListCompat.forLanguageTags(if (lastLang == "zh") "zh-Hans" else lastLang)
            )
        }
        enableEdgeToEdge()
        hideSystemBars()
        // Keep the screen on while the activity is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Handle USB attach that launched this activity
        if (intent?.action == UsbManager.ACTION_USB_DEVICE_ATTACHED) {
            val viewModel = getCaptureViewModel()
            viewModel.onUsbPermissionResult(true)
            if (viewModel.isBusy) viewModel.reconnectCamera()
        }

        // The launching intent may be a deep link; onNewIntent handles the ones delivered later.
        handleDeepLink(intent)

        setContent {
            CaptureApp(this, languagePrefs)
        }

        // The picture-in-picture lambda is evaluated on each call, so the controller sees the
        // current mode rather than the one at creation.
        val displayController = ExternalDisplayController(
            this,
            getCaptureViewModel()::requestExternalPreviewFrame,
            { isInPictureInPictureMode },
            getCaptureViewModel()::updateExternalDisplayState
        )
        // Display add, remove and change callbacks run on the main thread.
        displayController.displayManager.registerDisplayListener(displayController, Handler(Looper.getMainLooper()))
        // The first scan picks up displays that were already connected before the listener was
        // registered.
        displayController.updateDisplays()
        externalDisplayMonitor = displayController
        lifecycleScope.launch {
            // The collection runs in lifecycleScope and is cancelled when the activity is
            // destroyed.
            getCaptureViewModel().collectActivityEvents(this@MainActivity)
        }
        val inAppUpdateController = InAppUpdateController()
        AppUpdateManagerFactory.create(this)
        updateController = inAppUpdateController
        lifecycleScope.launch {
            // The safe call reads the field when the coroutine runs, not when it is launched.
            updateController?.checkForUpdate(this@MainActivity)
        }
        lifecycleScope.launch {
            getCaptureViewModel().restorePendingCapture(this@MainActivity)
        }
    }

    /**
     * Lays the window out edge to edge and hides the system bars; a swipe
     * shows them transiently.
     */
    fun hideSystemBars() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    override fun onResume() {
        super.onResume()
        val inPictureInPictureMode = isInPictureInPictureMode
        if (!inPictureInPictureMode) {
            // Resuming outside picture-in-picture clears the flag, so a later stop no longer
            // finishes the activity.
            hiddenByPictureInPicture = false
            getCaptureViewModel().isStopping = false
        }
        val wechat = WeChatAuth.state
        // dirty is set by onPause while the WeChat sign-in is active, so this logs a return while
        // its callback is still awaited.
        if (synchronized(wechat) { wechat.active && wechat.dirty }) FileLogger.info("WeChatAuth",
            "host_resumed awaiting_callback=true"
        )
        synchronized(StartupTimer.lock) {
            // Records the first resume of the process once; the lock guards the shared
            // StartupTimer fields.
            if (StartupTimer.firstResumedAt == null) StartupTimer.firstResumedAt =
                SystemClock.elapsedRealtime()
        }
        updateSystemBars()
        externalDisplayMonitor?.let {
            // The controller is marked ready and rescanned only on the first resume after it was
            // not ready.
            if (!it.ready) {
                it.ready = true
                it.updateDisplays()
            }
        }
        val vm = getCaptureViewModel()
        vm.onUsbPermissionResult(true)
        if (vm.isBusy) vm.reconnectCamera()

        val resumedViewModel = getCaptureViewModel()
        val inPictureInPicture = isInPictureInPictureMode
        resumedViewModel.isBusy2 = true
        resumedViewModel.onUsbPermissionResult(false)
        val source = resumedViewModel.selectedSource.value
        val permissionRequesting = resumedViewModel.permissionRequestPending.value
        val cameraGranted = resumedViewModel.getApplication<android.app.Application>()
            .checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED
        val captureBusy = resumedViewModel.isRecording.value ||
            resumedViewModel.replayActive.value ||
            resumedViewModel.isSwitchingMode ||
            resumedViewModel.countdownRemaining.value > 0 ||
            resumedViewModel.captureJob?.isActive == true
        val exportBusy = resumedViewModel.isExporting.value ||
            resumedViewModel.queuedTaskCount.value > 0 ||
            resumedViewModel.isProcessing
        // Counts resumes on the built-in camera with nothing else going on.
        if (source is BuiltIn && !permissionRequesting && cameraGranted && !inPictureInPicture && !captureBusy && !exportBusy) {
            val promptCount = resumedViewModel.cameraPromptCount
            promptCount.value = promptCount.value + 1
        }
        resumedViewModel.setPreviewVisible(true)
        if (!inPictureInPicture) {
            resumedViewModel.isStopping = false
        }
        resumedViewModel.isStopping = inPictureInPicture
        // Passthrough restarts only with a connected camera; onPause and onStop stop it outside
        // picture-in-picture.
        if (resumedViewModel.isCameraConnected.value) {
            Log.i("CaptureViewModel", "onAppResumed: restarting audio passthrough (connected)")
            resumedViewModel.audioPassthrough.start()
        }
        val now = SystemClock.elapsedRealtime()
        val hasPendingToken = resumedViewModel.pendingSignInCode != null
        val backgroundedAt = resumedViewModel.lastBackgroundedAt
        // The background time is cleared right after use, so each stay in the background triggers
        // at most one stale-license check.
        val licenseStale = backgroundedAt != null && resumedViewModel.isLicenseStaleSince(backgroundedAt)
        resumedViewModel.lastBackgroundedAt = null
        // Account refresh at most every 30 s, unless something forces it.
        if (resumedViewModel.isSignedIn.value &&
            (licenseStale || hasPendingToken || now - resumedViewModel.lastAccountSyncAt >= 30000L)
        ) {
            resumedViewModel.lastAccountSyncAt = now
            resumedViewModel.refreshAccount()
            resumedViewModel.viewModelScope.launch(Dispatchers.IO) {
                // Entitlement sync runs on the IO dispatcher in the view model's scope, so it
                // outlives this activity.
                resumedViewModel.syncEntitlements()
            }
            resumedViewModel.refreshPlan(null)
            if (licenseStale) {
                resumedViewModel.onLicenseChanged()
            }
        }
        // Automatic update checks are on unless the preference is stored as false, and they are
        // limited by the view model's interval.
        if (resumedViewModel.prefs.getBoolean("update_auto_check", true) &&
            now - resumedViewModel.lastUpdateCheckAt >= resumedViewModel.updateCheckInterval
        ) {
            resumedViewModel.lastUpdateCheckAt = now
            resumedViewModel.viewModelScope.launch { resumedViewModel.checkForUpdates() }
        }
        // While screen sharing is active, each resume sends the sharing service a
        // request-sync-frame action.
        if (ScreenShareState.status.value.isActive()) {
            startService(
                Intent(this, ScreenShareService::class.java)
                    .setAction("com.brariria.capturestudio.screenshare.REQUEST_SYNC_FRAME")
            )
        }
        if (updateController != null) {
            lifecycleScope.launch {
                updateController?.resumeUpdate(this@MainActivity)
            }
        }
    }

    override fun onMultiWindowModeChanged(isMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isMultiWindowMode, newConfig)
        // Keep system bar visibility in sync with multi-window state.
        updateSystemBars()
    }

    fun updateSystemBars() {
        // In multi-window mode the window fits the system windows and the bars stay visible;
        // otherwise it goes back to the edge-to-edge hidden layout.
        if (isInMultiWindowMode) {
            WindowCompat.setDecorFitsSystemWindows(window, true)
            WindowInsetsControllerCompat(window, window.decorView).show(
                WindowInsetsCompat.Type.systemBars()
            )
            return
        }
        hideSystemBars()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Forward USB attach from singleTask re-delivery
        if (intent.action == UsbManager.ACTION_USB_DEVICE_ATTACHED) {
            val viewModel = getCaptureViewModel()
            viewModel.onUsbPermissionResult(true)
            if (viewModel.isBusy) viewModel.reconnectCamera()
        }
        // Forward deep link from singleTask re-delivery
        handleDeepLink(intent)
    }

    override fun onPause() {
        val pWechat = WeChatAuth.state
        synchronized(pWechat) {
            // Marked before pausing so onResume can tell the host left while WeChat sign-in was
            // active.
            if (pWechat.active) pWechat.dirty = true
        }
        // Entering picture-in-picture or leaving it counts as still visible for the external
        // display and the audio passthrough.
        val inPiP = isInPictureInPictureMode || exitingPictureInPicture
        externalDisplayMonitor?.let {
            // The external display stays ready only in picture-in-picture; a real pause marks it
            // not ready and rescans.
            if (it.ready != inPiP) {
                it.ready = inPiP
                it.updateDisplays()
            }
        }
        super.onPause()
        // Stops a pending cursor hide from running while the activity is paused.
        mainHandler.removeCallbacks(cursorHideTask)
        val vm = getCaptureViewModel()
        vm.isBusy2 = false
        vm.setPreviewVisible(false)
        vm.isStopping = inPiP
        // A hidden preview stops audio passthrough.
        if (!inPiP) {
            vm.isStopping = false
            Log.i(
                "CaptureViewModel",
                "Preview hidden: stopping audio passthrough"
            )
            vm.accountCheckCounter.incrementAndGet()
            vm.audioPassthrough.stopPlayback()
        }
        lifecycleScope.launch {
            // Launched in lifecycleScope, so the sync is cancelled if the activity is destroyed
            // first.
            com.brariria.capture.data.SyncManager.sync(this@MainActivity)
        }
    }

    override fun onStop() {
        super.onStop()
        // Once picture-in-picture has been shown, a stop that is not a
        // configuration change closes the activity.
        if (hiddenByPictureInPicture && !isChangingConfigurations) {
            externalDisplayMonitor?.let {
                if (it.ready) {
                    it.ready = false
                    it.updateDisplays()
                }
            }
            val vm = getCaptureViewModel()
            vm.isStopping = false
            Log.i(
                "CaptureViewModel",
                "Preview hidden: stopping audio passthrough"
            )
            vm.accountCheckCounter.incrementAndGet()
            vm.audioPassthrough.stopPlayback()
            exitingPictureInPicture = false
            // After picture-in-picture has been shown, being stopped outside a configuration
            // change closes the activity instead of leaving it in the back stack.
            finish()
        }
    }

    override fun onDestroy() {
        externalDisplayMonitor?.let {
            try {
                // Any error while unregistering is ignored so that the presentation is still
                // dismissed and the state still reported.
                it.displayManager.unregisterDisplayListener(it)
            } catch (_: Throwable) {
            }
            it.dismissPresentation()
            // Reports DISABLED with no display to the view model's state callback.
            it.stateCallback(ExternalDisplayState.DISABLED, null)
        }
        // A cursor hide posted after the last pause would otherwise run on a destroyed window.
        mainHandler.removeCallbacks(cursorHideTask)
        super.onDestroy()
    }
}
