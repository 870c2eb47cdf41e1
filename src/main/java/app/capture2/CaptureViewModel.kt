package app.capture2

import android.app.Application
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.hardware.usb.UsbManager
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.util.Patterns
import app.capture.CaptureCallbackHandler
import app.common.TokenStore
import app.entitlement2.AccountEndpointResolver
import app.entitlement2.AccountPlanCatalog
import app.entitlement2.AccountProfile
import app.entitlement2.BrowserLoginFlightStore
import app.entitlement2.DeleteAccountAction
import app.entitlement2.DetachedAccountSession
import app.entitlement2.EntitlementRepository
import app.entitlement2.EntitlementStore
import app.entitlement2.Failed
import app.entitlement2.Region
import app.entitlement2.SessionGate
import app.entitlement2.TrialClaimResult
import com.brariria.capturestudio.entitlement.AccountError
import com.brariria.capturestudio.entitlement.EntitlementsLoader
import com.brariria.capturestudio.entitlement.StoreAccountApi
import com.brariria.capturestudio.entitlement.TrialEntitlementManager
import com.brariria.capturestudio.entitlement.withReauthRetry
import core.PolicyCheck
import core.TokenService
import core.TrialService
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import android.util.Size
import android.view.Display
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.capture3.AudioPassthrough
import app.capture.PowerProfile
import app.capture.CaptureConfig
import app.capture3.CaptureEngineManager
import app.capture.ApplyAdjustmentJob
import app.capture.CaptureVerifier
import app.capture.EvidenceLevel
import app.capture.FourKMode
import app.capture.FourKCertificationResult
import app.engine.CertificationStage
import app.capture.CertificationState
import app.capture.DeviceProfile
import app.capture.FileLogger
import app.engine.ExportProgress
import app.engine.ExportStatus
import app.capture3.SignalState
import app.capture3.ExternalDisplayState
import app.capture3.HighlightDetector
import app.capture3.CaptureTrigger
import app.engine.LicenseState
import app.engine.FrameAnalyzer
import app.engine.MediaExporter
import app.capture.HostCapability
import app.capture3.FourKPolicy
import app.capture3.ReplayBuffer
import app.engine.ReplayQuality
import app.capture.SystemMonitor
import app.capture.WatermarkHelper
import app.capture.UsbMonitor
import app.capture3.UpdateProgress
import app.capture.PermissionState
import app.capture.UsbRunnable
import app.capture.DeviceProfiles
import app.review.ReviewStore
import app.ui2.loadPanelStateSnapshot
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.brariria.capturestudio.BraririaApp
import com.brariria.capturestudio.MainActivity
import com.brariria.capturestudio.R
import com.brariria.capturestudio.capture.FilterPreset
import com.brariria.capturestudio.capture.ImageAdjustment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class CaptureViewModel(application: Application) : AndroidViewModel(application) {

    // ═══════════════════════════════════════
    // Session bookkeeping
    // ═══════════════════════════════════════
    private var lastCaptureToggleTime = 0L
    private var autoReplayJob: Job? = null
    private var replayJob: Job? = null
    private var certificationJob: Job? = null
    private var lastUsageSampleTime = 0L
    private var certifiedVidPid: String? = null
    private var sessionTimerJob: Job? = null
    private var requestedConfig: CaptureConfig? = null
    private var toastJob: Job? = null
    private var recordingFinalizeJob: Job? = null
    @Volatile
    private var recordingSession: PendingRecordingEvidence? = null
    internal var highlightJob: Job? = null
    internal var gestureTutorialDone = false
    private var wasRecordingBeforeNonGeneral: Boolean = false
    internal var gestureTutorialPending = false
    private var wasReplayBeforeNonGeneral: Boolean = false
    @Volatile
    internal var isFinalizingRecording = false
    private var lastHudToggleTime = 0L
    @Volatile
    internal var isSwitchingMode = false
    private var adjustmentSyncJob: Job? = null
    private var replayOnBeforeBatteryMode = false
    private var highlightOnBeforeBatteryMode = false
    private var hasShownRecFailMsg = false
    private var hasShownDelayFailMsg = false

    // ═══════════════════════════════════════
    // State
    // ═══════════════════════════════════════

    val prefs: SharedPreferences =
        application.getSharedPreferences("brariria_prefs", Context.MODE_PRIVATE)

    internal val usbMonitor = UsbMonitor(application)

    internal val captureEngine = CaptureEngineManager(application)

    val audioPassthrough = AudioPassthrough(application)
    internal val replayBuffer = ReplayBuffer(application)
    internal val highlightController = HighlightDetector()
    private val frameAnalyzer = FrameAnalyzer()
    private val mediaExporter = MediaExporter()
    private val systemMonitor = SystemMonitor(application)
    internal val reviewPrefsStore = ReviewStore(prefs, 21)

    // USB states
    val usbDevices = usbMonitor.devices
    val usbDeviceInfo = usbMonitor.deviceInfo
    /**
     * Null device info maps to the same default used as the initial value. Eagerly keeps value
     * current so startRecordingWithAdmission can read it without a subscriber.
     */
    val deviceCapabilities = usbDeviceInfo
        .map { it?.captureCardPolicy ?: DeviceProfiles.profileFor(-1, -1) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, DeviceProfiles.profileFor(-1, -1))
    val usbPermissionState = usbMonitor.permissionState
    val usbScanState = usbMonitor.scanState

    private val isPremiumFlag = MutableStateFlow(false)
    val isPremium: StateFlow<Boolean> = isPremiumFlag.asStateFlow()
    private val _res4kExperimentEnabled = MutableStateFlow(prefs.getBoolean("res4kExperimentEnabled", false))
    val res4kExperimentEnabled: StateFlow<Boolean> = _res4kExperimentEnabled.asStateFlow()
    private val uiMessage = MutableStateFlow("idle")
    val uiMessageState: StateFlow<String> = uiMessage.asStateFlow()
    private val _showHighlightGuide = MutableStateFlow(false)
    val showHighlightGuide: StateFlow<Boolean> = _showHighlightGuide.asStateFlow()
    internal val highlightCount = MutableStateFlow(0)
    val highlightCountState: StateFlow<Int> = highlightCount.asStateFlow()
    private val lockedFeatureVisible = MutableStateFlow(false)
    val lockedFeatureVisibleState: StateFlow<Boolean> = lockedFeatureVisible.asStateFlow()
    private val lockedFeature = MutableStateFlow("")
    val lockedFeatureName: StateFlow<String> = lockedFeature.asStateFlow()
    /**
     * This holds the same rule as canUsePremiumFeature, which reads the two flows directly and so
     * does not depend on this flow being collected.
     */
    val canUsePremium: StateFlow<Boolean> =
        combine(isPremiumFlag, LicenseState.isLicensed) { premium, licensed -> premium || licensed }
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    // CaptureEngine states
    val engineStatusText = captureEngine.engineNameState
    val isCameraConnected = captureEngine.previewingFlag
    val isRecording = captureEngine.isRecording
    val isStreaming = captureEngine.streamingState
    val requestedResolution = captureEngine.requestedResolution
    val frameRate = captureEngine.fpsState
    val engineInfo = captureEngine.engineInfo
    val actualResolution = captureEngine.actualResolution
    val sourceFormat = captureEngine.sourceFormat
    /** The chosen camera slot: a built-in camera or none (the capture card). */
    val selectedSource = captureEngine.slotState

    internal val externalDisplayEnabled = MutableStateFlow(prefs.getBoolean("externalDisplayEnabled", false))
    val externalDisplayEnabledState: StateFlow<Boolean> = externalDisplayEnabled.asStateFlow()
    internal val displayState = MutableStateFlow(SignalState.DISABLED)
    val displayStateFlow: StateFlow<SignalState> = displayState.asStateFlow()
    private val externalDisplay = MutableStateFlow<Display?>(null)
    val externalDisplayState: StateFlow<Display?> = externalDisplay.asStateFlow()
    internal val certificationState = MutableStateFlow(CertificationState())
    val certificationStateFlow: StateFlow<CertificationState> = certificationState.asStateFlow()
    private val _deviceActVerified = MutableStateFlow(false)
    val deviceActVerified: StateFlow<Boolean> = _deviceActVerified.asStateFlow()

    // Fallback configuration used when 4K recording is not admitted
    private var captureConfig = CaptureConfig(1920, 1080, 60)

    private val _deviceProfile = usbMonitor._deviceInfo
    val deviceProfile = _deviceProfile.asStateFlow()
    val sourceSummary = sourceFormat
        .map { it?.toString() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), null)
    val engineDiagnostics = captureEngine.diagnostics
    val engineWarnings = captureEngine.warnings
    private val _showEngineDetails = MutableStateFlow(false)
    val showEngineDetails: StateFlow<Boolean> = _showEngineDetails.asStateFlow()
    private val _showCertificationPanel = MutableStateFlow(false)
    val showCertificationPanel: StateFlow<Boolean> = _showCertificationPanel.asStateFlow()

    // AudioController states
    val isMuted = audioPassthrough.mutedFlow
    val volumeLevel = audioPassthrough.volumeFlow
    val audioMode = audioPassthrough.mode

    // Replay buffer states
    val replayActive = replayBuffer.recording
    val replayBufferedSeconds = replayBuffer.bufferedDuration
    val replaySeconds = replayBuffer.rotationSeconds
    val replayQuality = replayBuffer.quality

    // HighlightController states
    val highlightEnabled = highlightController.detectionEnabledFlow
    val highlightSavedCount = highlightController.highlightCountFlow
    val highlightLastTrigger = highlightController.lastTrigger
    val audioSensitivity = highlightController.sensitivityFlow
    val visualSensitivity = highlightController.thresholdFlow
    val highlightCooldownSeconds = highlightController.cooldownSecondsFlow
    val highlightRandomMinutes = highlightController.timedIntervalFlow
    val hourlyLimitEnabled = highlightController.rateLimitEnabledFlow
    val hourlyLimitCount = highlightController.maxPerHourFlow
    val highlightStatus = highlightController.status
    val sensitivityPresets = highlightController.presetsFlow
    val audioHighlightEnabled = highlightController.audioEnabledFlow
    val visualHighlightEnabled = highlightController.visualEnabledFlow
    val ocrHighlightEnabled = highlightController.ocrEnabled
    val autoSaveHighlights = highlightController.autoSave

    // ═══════════════════════════════════════
    // Replay pipeline state
    // ═══════════════════════════════════════
    private val _savedClipCount = MutableStateFlow(0)
    val savedClipCount: StateFlow<Int> = _savedClipCount.asStateFlow()
    private val _replayExtendSeconds = MutableStateFlow(prefs.getInt("hl_extend_seconds", 3))
    val replayExtendSeconds: StateFlow<Int> = _replayExtendSeconds
    internal val replayCountdownTotal = MutableStateFlow(0)  // 后延回放倒计时
    val replayCountdown: StateFlow<Int> = replayCountdownTotal
    internal val reviewPromptShown = MutableStateFlow(false)
    val reviewPromptVisible: StateFlow<Boolean> = reviewPromptShown
    private val _exportStatus = MutableStateFlow<ExportStatus>(ExportStatus.IDLE)
    private val _exportProgress = MutableStateFlow(ExportProgress())
    internal var startTimestamp: Long = System.currentTimeMillis()
    /**
     * 900000 ms is 15 minutes.
     */
    private val usageSampleIntervalMs = 900000L

    // SystemMonitor states
    val cpuUsage = systemMonitor.cpuUsage
    val memoryUsage = systemMonitor.memoryUsagePercent
    val deviceTemperature = systemMonitor.temperature
    val batteryLevel = systemMonitor.batteryLevel
    val thermalState = systemMonitor.thermalStatus
    val batteryMode = systemMonitor.batteryMode

    // ═══════════════════════════════════════
    // Other state
    // ═══════════════════════════════════════
    internal val recordingModeFlow = MutableStateFlow(RecordingMode.FULL_RECORDING)
    val recordingMode: StateFlow<RecordingMode> = recordingModeFlow.asStateFlow()
    private val imageAdjustment: MutableState<ImageAdjustment> = mutableStateOf(ImageAdjustment())
    private val _controlsVisible = MutableStateFlow(true)
    val controlsVisible: StateFlow<Boolean> = _controlsVisible.asStateFlow()
    internal val hudVisible = MutableStateFlow(false)
    val hudVisibleState: StateFlow<Boolean> = hudVisible.asStateFlow()
    private val _showOnboarding = MutableStateFlow(false)
    val showOnboarding: StateFlow<Boolean> = _showOnboarding.asStateFlow()
    internal val _gestureTutorialVisible = MutableStateFlow(false)
    val gestureTutorialVisible: StateFlow<Boolean> = _gestureTutorialVisible.asStateFlow()
    private val gifModeFlow = MutableStateFlow(false)
    val gifMode: StateFlow<Boolean> = gifModeFlow.asStateFlow()
    private val recordingFlag = MutableStateFlow(false)
    val isRecordingFlag: StateFlow<Boolean> = recordingFlag.asStateFlow()
    private val _hudMenuVisible = MutableStateFlow(false)
    val hudMenuVisible: StateFlow<Boolean> = _hudMenuVisible.asStateFlow()
    internal val modeChangePending = MutableStateFlow(false)
    val modeChangePendingState: StateFlow<Boolean> = modeChangePending.asStateFlow()
    private val hudLocked = MutableStateFlow(false)
    val hudLockedState: StateFlow<Boolean> = hudLocked.asStateFlow()
    /**
     * With no replay, events emitted while nothing collects are dropped rather than delivered
     * later.
     */
    private val _uiEvents = MutableSharedFlow<Any>(extraBufferCapacity = 2)
    val uiEvents: SharedFlow<Any> = _uiEvents
    private val _showPrivacyDialog = MutableStateFlow(false)
    val showPrivacyDialog: StateFlow<Boolean> = _showPrivacyDialog.asStateFlow()
    private val _recentItems = MutableStateFlow<List<Any>>(emptyList())
    val recentItems: StateFlow<List<Any>> = _recentItems.asStateFlow()
    internal val toastMessage = MutableStateFlow<String?>(null)
    val toastMessageState: StateFlow<String?> = toastMessage.asStateFlow()
    internal val hudMode = MutableStateFlow(0)
    val hudModeState: StateFlow<Int> = hudMode.asStateFlow()
    private val reconnectCount = MutableStateFlow(0)
    val reconnectCountState: StateFlow<Int> = reconnectCount.asStateFlow()
    private val hudOffsetX = MutableStateFlow(0f)
    val hudOffsetXState: StateFlow<Float> = hudOffsetX.asStateFlow()
    private val hudOffsetY = MutableStateFlow(0f)
    val hudOffsetYState: StateFlow<Float> = hudOffsetY.asStateFlow()
    private val _queuedTaskCount = MutableStateFlow(0)
    val queuedTaskCount: StateFlow<Int> = _queuedTaskCount.asStateFlow()
    private val recentBitmap = MutableStateFlow<Bitmap?>(null)
    val recentBitmapState: StateFlow<Bitmap?> = recentBitmap.asStateFlow()
    private val replayFileName: MutableStateFlow<String> = MutableStateFlow("")
    val replayFileNameState: StateFlow<String> = replayFileName.asStateFlow()
    private val recentUri = MutableStateFlow<Uri?>(null)
    val recentUriState: StateFlow<Uri?> = recentUri.asStateFlow()
    internal val sessionPlayTime = MutableStateFlow(0L)
    val sessionPlayTimeState: StateFlow<Long> = sessionPlayTime.asStateFlow()
    private val _uvcStalled = MutableStateFlow(false)
    val uvcStalled: StateFlow<Boolean> = _uvcStalled.asStateFlow()
    private val _uvcFrozen = MutableStateFlow(false)
    val uvcFrozen: StateFlow<Boolean> = _uvcFrozen.asStateFlow()
    private val _overlayEnabled = MutableStateFlow(false)
    /** True while the HUD overlay is shown; screenshots taken without it get the watermark. */
    val overlayEnabled: StateFlow<Boolean> = _overlayEnabled.asStateFlow()

    /**
     * Falls back to "1.0" when versionName is null or the package lookup throws.
     */
    val appVersionName: String by lazy {
        try {
            getApplication<Application>().packageManager.getPackageInfo(getApplication<Application>().packageName, 0).versionName ?: "1.0"
        } catch (e: Exception) { "1.0" }
    }

    private val preferredLanguage: MutableStateFlow<String> =
        MutableStateFlow(prefs.getString("preferredLanguage", "system") ?: "system")
    val preferredLanguageState: StateFlow<String> = preferredLanguage.asStateFlow()

    /** True while the camera gate is open; a USB attach then reconnects the camera. */
    @Volatile
    var isBusy = false
    /** True while the activity is resumed, so the preview is visible. */
    @Volatile
    var isBusy2 = false
        set(value) {
            // Leaving the screen is when the app goes to the background; resume checks the
            // licence's age against it.
            if (field && !value) lastBackgroundedAt = SystemClock.elapsedRealtime()
            field = value
        }
    /** True while the preview stays visible in picture-in-picture. */
    @Volatile
    var isStopping = false
    /** Audio generation: bumped before every passthrough stop so a pending restart sees it is stale. */
    val accountCheckCounter = AtomicLong()

    /** Fullscreen toggles and exits from the keyboard (F11, Ctrl+G, Esc) for the capture screen. */
    val fullscreenCommands = MutableSharedFlow<CaptureCommand>(extraBufferCapacity = 1)
    private val _isRecordingPaused = MutableStateFlow(false)
    val isRecordingPaused: StateFlow<Boolean> = _isRecordingPaused.asStateFlow()
    internal val _updateState = MutableStateFlow<Any?>(null)
    /** Result of the last update check (null before one has finished). */
    val updateState: StateFlow<Any?> = _updateState.asStateFlow()
    /** elapsedRealtime of the last update check; 0 before the first. */
    var lastUpdateCheckAt = 0L
    /** Minimum time between automatic update checks on resume: 6 h. */
    val updateCheckInterval = 21_600_000L
    /** Download progress of the update found by the last check. */
    val updateProgress = MutableStateFlow(UpdateProgress())

    private val snapshotRequests = MutableSharedFlow<Any>(extraBufferCapacity = 1)
    private val _isCertifying = MutableStateFlow(false)
    val isCertifying: StateFlow<Boolean> = _isCertifying
    private val _certificationEvents = MutableSharedFlow<Any>(extraBufferCapacity = 1)
    val certificationEvents: SharedFlow<Any> = _certificationEvents
    private val screenDimLevel = MutableStateFlow(-1f)
    val screenDimLevelState: StateFlow<Float> = screenDimLevel.asStateFlow()

    // The collectors started in init run at once on the main thread, so the state they touch is
    // declared above it.
    private val _entitlementState = MutableStateFlow(false)
    /** True once the stored entitlements have been read at start-up; deep links wait for it. */
    val entitlementState: StateFlow<Boolean> = _entitlementState.asStateFlow()
    /** A jemdocapture:// link that arrived before [entitlementState]; handled once it is true. */
    @Volatile
    var outputUri: Uri? = null
    /** Code of a sign-in callback that came back by deep link and waits for the account refresh. */
    @Volatile
    var pendingSignInCode: String? = null
    /** The OAuth state that came back with [pendingSignInCode]. */
    @Volatile
    private var pendingSignInState: String? = null
    private val _isSignedIn = MutableStateFlow(false)
    val isSignedIn: StateFlow<Boolean> = _isSignedIn.asStateFlow()
    /**
     * The account server: the configured global endpoint, which AccountEndpointResolver takes only
     * over HTTPS. The system property brariria.account_base names another base (as brariria.api_base
     * does for the update server), e.g. a stand-in on this machine.
     */
    private val accountEndpoints by lazy {
        val config = EntitlementStore.getConfig()
        AccountEndpointResolver(System.getProperty("brariria.account_base") ?: config.globalApiBaseUrl, config.cnApiBaseUrl)
    }
    val accountApi: StoreAccountApi by lazy { StoreAccountApi(accountEndpoints.resolve(Region.GLOBAL), CaptureCallbackHandler) }
    /** The signed-in session's tokens, in the account token preferences. */
    val tokenStore: TokenStore by lazy {
        val storage = EntitlementStore.getConfig().storage
        TokenStore(getApplication<Application>().getSharedPreferences(storage.tokenPrefsName, Context.MODE_PRIVATE), storage.tokenKeyAlias, accountApi.endpoint)
    }
    /** elapsedRealtime of the last entitlement sync; 0 before the first. */
    @Volatile
    private var licenseSyncedAt = 0L
    /** elapsedRealtime when the screen was last left; null once a resume has used it. */
    @Volatile
    var lastBackgroundedAt: Long? = null
    /** elapsedRealtime of the last account refresh on resume. */
    var lastAccountSyncAt = 0L
    /** True from a camera/microphone permission request until the activity shows again. */
    val permissionRequestPending = MutableStateFlow(false)
    /** Seconds left before a delayed recording starts; 0 when none is counting down. */
    val countdownRemaining = MutableStateFlow(0)
    /** The job starting a recording (after its optional delay). */
    var captureJob: Job? = null
    /** Resumes on the built-in camera with nothing else going on. */
    val cameraPromptCount = MutableStateFlow(0)
    /** True while a clip, GIF or replay export runs. */
    val isExporting: StateFlow<Boolean> = _exportStatus
        .map { it != ExportStatus.IDLE }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val collectorJob: Job?

    // ═══════════════════════════════════════
    // Init
    // ═══════════════════════════════════════

    init {
        // The monitor is marked active before the receiver is registered, so broadcasts arriving
        // during registration are handled.
        usbMonitor.isActive = true
        val filter = IntentFilter().apply {
            addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            addAction("com.brariria.capturestudio.USB_PERMISSION")
            // The monitor's receiver answers its own permission action.
            addAction(UsbMonitor.ACTION_USB_PERMISSION)
        }
        // From API 33 the export flag is passed explicitly; older releases use the two-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            usbMonitor.context.registerReceiver(usbMonitor.usbReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            usbMonitor.context.registerReceiver(usbMonitor.usbReceiver, filter)
        }
        Log.w("JdUsbMon", "Registered (RECEIVER_EXPORTED)")

        // 首次 scan — 延迟 300 毫秒
        usbMonitor.mainHandler.postDelayed(UsbRunnable(usbMonitor, 0), 300L)

        audioPassthrough.configureTrack(PowerProfile.STANDARD)
        audioPassthrough.setMuted(prefs.getBoolean("isMuted", false))
        val sysVolume = try {
            val audioManager = audioPassthrough.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            // Volume is a 0..1 ratio of the music stream, e.g. 7 of 15 gives about 0.47. A zero
            // maximum or any exception gives 1.0.
            if (max > 0) current.toFloat() / max.toFloat() else 1.0f
        } catch (e: Exception) { 1.0f }
        audioPassthrough.setVolume(sysVolume)

        // 恢复画面调整初值
        imageAdjustment.value = ImageAdjustment(
            prefs.getFloat("adj_brightness", 0f),
            prefs.getFloat("adj_contrast", 1f),
            prefs.getFloat("adj_saturation", 1f)
        )
        // 初始化录制模式
        val savedModeIndex = prefs.getInt("recordingMode", 0)
        val modes = RecordingMode.entries
        // The mode is stored as an ordinal, so reordering RecordingMode changes what saved values
        // mean; out-of-range values fall back to FULL_RECORDING.
        recordingModeFlow.value = if (savedModeIndex in modes.indices) modes[savedModeIndex] else RecordingMode.FULL_RECORDING

        // 回放缓冲设置
        replayBuffer._rotationSeconds.value = prefs.getInt("replaySeconds", 15).coerceIn(15, 60)
        val savedQualityIndex = prefs.getInt("replayQuality", 1)
        val qualities = ReplayQuality.entries
        // The quality is also an ordinal; out-of-range values fall back to HD_1080P.
        replayBuffer.setQuality(if (savedQualityIndex in qualities.indices) qualities[savedQualityIndex] else ReplayQuality.HD_1080P)

        // 高光设置
        highlightController._audioEnabled.value = prefs.getBoolean("hlAudioEnabled", true)
        highlightController._visualEnabled.value = prefs.getBoolean("hlVisualEnabled", true)
        highlightController._ocrEnabled.value = prefs.getBoolean("hlOcrEnabled", false)
        highlightController._autoSave.value = prefs.getBoolean("hlAutoSave", true)
        highlightController.setSensitivity(prefs.getFloat("hlAudioSensitivity", 0.5f))
        highlightController.setThreshold(prefs.getFloat("hlVisualSensitivity", 0.5f))
        highlightController.setCooldownSeconds(prefs.getInt("hlCooldownSeconds", 60))
        highlightController.setTimedIntervalMinutes(prefs.getInt("hlRandomMinutes", 0))
        highlightController._rateLimitEnabled.value = prefs.getBoolean("hlHourlyLimitEnabled", true)
        // The hourly limit is clamped to 1..100.
        highlightController._maxPerHour.value = prefs.getInt("hlHourlyLimitCount", 20).coerceIn(1, 100)
        if (prefs.getBoolean("isHighlightEnabled", false)) {
            highlightController.setEnabled(true)
        }

        // 恢复灵敏度预设；逐个套用后保存，最后还原当前值
        prefs.getString("sensitivityPresets", null)?.let { json ->
            try {
                // Keys read here must match those written by saveSensitivityPresets: name,
                // audioSensitivity, visualSensitivity, randomIntervalMin and cooldownSec.
                val arr = JSONArray(json)
                val currentAudio = highlightController.sensitivityFlow.value
                val currentVisual = highlightController.thresholdFlow.value
                val currentRandom = highlightController.timedIntervalFlow.value
                val currentCooldown = highlightController.cooldownSecondsFlow.value
                repeat(arr.length()) { i ->
                    val o = arr.getJSONObject(i)
                    highlightController.setSensitivity(o.getDouble("audioSensitivity").toFloat())
                    highlightController.setThreshold(o.getDouble("visualSensitivity").toFloat())
                    highlightController.setTimedIntervalMinutes(o.getInt("randomIntervalMin"))
                    highlightController.setCooldownSeconds(o.getInt("cooldownSec"))
                    highlightController.savePreset(o.getString("name"))
                }
                highlightController.setSensitivity(currentAudio)
                highlightController.setThreshold(currentVisual)
                highlightController.setTimedIntervalMinutes(currentRandom)
                highlightController.setCooldownSeconds(currentCooldown)
            } catch (_: Exception) { /* ignore corrupt data */ }
        }

        // 恢复节电模式
        if (prefs.getBoolean("isBatteryMode", false)) {
            systemMonitor._batteryMode.value = true
        }

        // 恢复即时回放开关
        if (prefs.getBoolean("isReplayEnabled", false)) {
            viewModelScope.launch(Dispatchers.IO) { restoreReplayBuffer() }
        }

        // HUD 状态恢复
        hudMode.value = prefs.getInt("hudMode", 0)
        hudOffsetX.value = prefs.getFloat("hudOffsetX", 0f)
        hudOffsetY.value = prefs.getFloat("hudOffsetY", 0f)

        // 启动系统监控采样
        if (systemMonitor.samplingJob == null) {
            // Sampling starts only if no job is already running, so a second ViewModel does not
            // start a second loop.
            systemMonitor.samplingJob = systemMonitor.scope.launch { systemMonitor.sampleLoop() }
            Log.d("SystemMonitor", "系统监控已启动")
        }

        // Review 提示：追踪安装日期和启动次数
        val reviewPrefs = reviewPrefsStore.value as SharedPreferences
        // The install date is written once; the launch count goes up on every ViewModel creation.
        if (!reviewPrefs.contains("review_install_date")) {
            reviewPrefs.edit().putLong("review_install_date", System.currentTimeMillis()).apply()
        }
        val launches = reviewPrefs.getInt("review_launch_count", 0) + 1
        reviewPrefs.edit().putInt("review_launch_count", launches).apply()

        // ★ 若该设备的 Camera2 曾持续失败，提前初始化 UVC 引擎
        if (captureEngine.camera2Engine.camera2Failed ||
            captureEngine.prefs.getBoolean(
                captureEngine.deviceKey?.let { "camera2_usb_failed_$it" } ?: "camera2_usb_failed", false)) {
            Log.i("CaptureViewModel",
                "★ Camera2 persisted failure — early-init UVC engine + AUSBC")
            try {
                captureEngine.uvcEngine.initialize()
            } catch (e: SecurityException) {
                Log.w("CaptureViewModel", "UVC early-init SecurityException (AUSBC Android 13+ compat): " + e.message)
                // runCatching keeps a failure in crash reporting from escaping the init block.
                runCatching {
                    FirebaseCrashlytics.getInstance().recordException(
                        Exception("AUSBC early-init SecurityException API" + Build.VERSION.SDK_INT, e))
                }
            }
            usbMonitor.uvcPreferred = true
        }

        // Onboarding is offered only after privacy has been accepted, and never in the same launch
        // as the privacy dialog.
        if (!prefs.getBoolean("privacy_accepted", false)) {
            _showPrivacyDialog.value = true
        } else if (!prefs.getBoolean("onboarding_done", false)) {
            _showOnboarding.value = true
        }

        viewModelScope.launch { startupCollector() }

        audioPassthrough.onLevelChanged = { }
        replayBuffer.onClipSaved = { }
        usbMonitor.scanner = { }
        usbMonitor.onAttached = { }
        systemMonitor.onHighTemp = { }
        systemMonitor.onLowBattery = { }
        systemMonitor.onStatsSampled = { }
        // Only this job is kept for an early cancel in onCleared; the other collectors end with
        // viewModelScope.
        collectorJob = viewModelScope.launch {
            collectEngineState()
        }
        viewModelScope.launch {
            collectRecordingState()
        }
        frameAnalyzer.onResult = { }
        viewModelScope.launch(Dispatchers.Default) {
            monitorFrameStats()
        }
        highlightController.onHighlightDetected = { }
        viewModelScope.launch {
            collectHighlights()
        }
        viewModelScope.launch {
            collectUsbEvents()
        }
        // Auto update check
        if (prefs.getBoolean("update_auto_check", true)) {
            viewModelScope.launch {
                checkForUpdates()
            }
        }
        viewModelScope.launch {
            collectSystemStats()
        }
    }

    private suspend fun startupCollector() {
        // The stored entitlements are read first; a deep link that arrived before then is handled
        // once they are.
        syncEntitlements()
        // Premium features restored from the saved settings stay behind the gate.
        onLicenseChanged()
        outputUri?.let { uri ->
            outputUri = null
            onDeepLink(uri)
        }
        // Session play time runs for the life of the view model; the review prompt is checked
        // once, after a quarter of an hour.
        sessionTimerJob = viewModelScope.launch { runPlayTimeTracker(this@CaptureViewModel) }
        ReviewPromptCheck(this)()
    }

    private suspend fun restoreReplayBuffer() {
        // The buffer encodes frames, so it starts once the camera delivers them. A failed start is
        // logged and reported and leaves the buffer off.
        CollectStateJob(this).invoke()
        try {
            replayBuffer.startReplay()
        } catch (e: Exception) {
            Log.e("CaptureViewModel", "toggleReplayBuffer start error: " + e.message)
            runCatching { FirebaseCrashlytics.getInstance().recordException(e) }
        }
    }

    private suspend fun collectEngineState() {
        // Audio follows the video link: a connected card starts passthrough while its picture is
        // on screen (resumed or in picture-in-picture); a lost one stops it, bumping the audio
        // generation first as every stop does.
        var wasConnected = isCameraConnected.value
        isCameraConnected.collect { connected ->
            if (connected == wasConnected) return@collect
            wasConnected = connected
            if (connected) {
                if (isBusy2 || isStopping) audioPassthrough.start()
            } else {
                accountCheckCounter.incrementAndGet()
                audioPassthrough.stopPlayback()
            }
        }
    }

    private suspend fun collectRecordingState() {
        // A recording can end in the engine (card unplugged, encoder error) without
        // toggleRecording; a pause never outlives it.
        isRecording.collect { recording ->
            if (!recording) _isRecordingPaused.value = false
        }
    }

    private suspend fun monitorFrameStats() {
        // Sampled once a second: a connected UVC stream whose frame counter stands still for
        // three samples is marked stalled, so the next reconnect re-creates the engine.
        var lastCount = -1L
        var stillSamples = 0
        while (true) {
            delay(1000L)
            val engine = captureEngine.activeEngine
            if (engine !== captureEngine.uvcEngine || !isCameraConnected.value) {
                lastCount = -1L
                stillSamples = 0
                continue
            }
            val count = engine.frameCountState.value
            stillSamples = if (count == lastCount) stillSamples + 1 else 0
            lastCount = count
            if (stillSamples >= 3 && !_uvcStalled.value) {
                Log.w("CaptureViewModel", "UVC stream stalled: no new frame for ${stillSamples}s")
                _uvcStalled.value = true
            }
        }
    }

    private suspend fun collectHighlights() {
        // Every new highlight the detector counts also counts here, for the highlight guide
        // (dismissing it starts again from 0).
        var seen = highlightController.highlightCountFlow.value
        highlightController.highlightCountFlow.collect { count ->
            if (count > seen) highlightCount.value = highlightCount.value + (count - seen)
            seen = count
        }
    }

    private suspend fun collectUsbEvents() {
        // A granted USB permission opens the card when no preview runs yet; a denial is shown.
        usbPermissionState.collect { state ->
            when (state) {
                PermissionState.GRANTED -> if (isBusy && !isCameraConnected.value) reconnectCamera()
                PermissionState.DENIED -> showToast(getString(R.string.camera_permission_denied))
                else -> {}
            }
        }
    }

    internal suspend fun checkForUpdates() {
        // The version check blocks on the network.
        withContext(Dispatchers.IO) { UpdateChecker(this@CaptureViewModel).check() }
    }

    private suspend fun collectSystemStats() {
        // Battery saver dims the screen; restoring the saved mode at start-up dims it as well.
        batteryMode.collect { on ->
            screenDimLevel.value = if (on) 0.35f else -1f
        }
    }

    // ═══════════════════════════════════════
    // Recording helpers
    // ═══════════════════════════════════════

    private fun createRecordingFile(): File {
        // Names have second precision, as in JD-Video-yyyyMMdd-HHmmss.mp4.
        val timestamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(Date())
        val dir = File(getApplication<Application>().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "BraririaCapture/MOV")
        dir.mkdirs()
        return File(dir, "JD-Video-$timestamp.mp4")
    }

    internal suspend fun extractVideoThumbnail(file: File, type: String, uri: Uri?) {
        try {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(file.absolutePath)
                // This takes the sync frame nearest the start, which can be decoded without
                // earlier frames.
                val frame = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                if (frame != null) {
                    // Thumbnails are a fixed 160x100 whatever the source aspect ratio.
                    val scaled = Bitmap.createScaledBitmap(frame, 160, 100, true)
                    // createScaledBitmap may hand back the source; copy it so the source can be recycled
                    val thumbnail = if (scaled === frame) {
                        frame.copy(frame.config ?: Bitmap.Config.ARGB_8888, false)
                    } else {
                        scaled
                    }
                    // The source is recycled only when it is not the bitmap being published.
                    if (scaled !== frame) {
                        frame.recycle()
                    }
                    withContext(Dispatchers.Main) {
                        publishRecentMedia(thumbnail, type, uri)
                    }
                }
            } finally {
                // The retriever is released even when decoding throws; any failure is logged and
                // nothing is published.
                retriever.release()
            }
        } catch (e: Exception) {
            Log.e("CaptureViewModel", "extractVideoThumbnail failed: " + e.message)
        }
    }

    // Checks whether the requested 4K recording may proceed; otherwise falls back to captureConfig first
    private suspend fun startRecordingWithAdmission(file: File) {
        val requested = requestedResolution.value
        val actual = actualResolution.value
        val device = usbDeviceInfo.value
        val capabilities = deviceCapabilities.value
        // Both dimensions must reach 4K and a missing size counts as 0x0, so 3840x1600 or a null
        // request is not treated as 4K.
        val requested4k = (requested?.width ?: 0) >= 3840 && (requested?.height ?: 0) >= 2160
        // A device counts as verified only when its vidPid is non-null, equals certifiedVidPid and
        // deviceActVerified is true; a null vidPid never matches, even if certifiedVidPid is also
        // null.
        val deviceVerified = device?.vendorProductId != null && device.vendorProductId == certifiedVidPid && deviceActVerified.value
        val actual4k = (actual?.width ?: 0) >= 3840 && (actual?.height ?: 0) >= 2160
        val cardPolicyVerified = capabilities.allowFourKRecordingAfterAndroidCertification
        val engine = captureEngine.activeEngine
        val isUvc = engine === captureEngine.uvcEngine
        // The first failing check becomes the logged reason, so the order sets which reason wins:
        // a non-4K request short-circuits everything, then the UVC engine, card policy, device
        // verification and the delivered size. Every reason except LEGACY_NON_4K and ALLOWED leads
        // to the same fallback, so reordering changes only the log line.
        val admission = when {
            !requested4k -> FourKPolicy.LEGACY_NON_4K
            isUvc -> FourKPolicy.UVC_BITMAP_PIPELINE_UNVERIFIED
            !cardPolicyVerified -> FourKPolicy.CARD_POLICY_UNVERIFIED
            !deviceVerified -> FourKPolicy.DEVICE_ACT_UNVERIFIED
            !actual4k -> FourKPolicy.ACTUAL_4K_UNAVAILABLE
            else -> FourKPolicy.ALLOWED
        }
        // LEGACY_NON_4K records at the current configuration without reconfiguring; only a 4K
        // request that failed a check drops to captureConfig.
        val needsFallback = admission != FourKPolicy.LEGACY_NON_4K && admission != FourKPolicy.ALLOWED
        Log.i("CaptureViewModel",
            "Recording admission: reason=$admission requested=$requested actual=$actual engine=${engine.engineName}")
        if (needsFallback) {
            val fallback = captureConfig
            // The frame counter is read before reconfigure, so the wait loop below treats any
            // higher count as frames that arrived after the call.
            val framesBefore = captureEngine.activeEngine.frameCountState.value
            captureEngine.configureOutput(fallback.width, fallback.height, fallback.fps)
            // The wait is capped at 10 s and polled every 250 ms, about 40 checks. The toast is
            // shown whether or not frames arrived; the connection check below decides if recording
            // starts.
            val deadline = System.currentTimeMillis() + 10000L
            // Wait until the camera delivers new frames with the fallback configuration
            while (System.currentTimeMillis() < deadline) {
                val hasNewFrames = captureEngine.activeEngine.frameCountState.value > framesBefore
                if (isCameraConnected.value && hasNewFrames) break
                delay(250L)
            }
            showToast(getString(R.string.recording_4k_fallback))
        }
        if (!isCameraConnected.value) {
            showToast(getString(R.string.recording_camera_not_ready))
        } else {
            // The session stores the requested size, or 1920x1080 when none is set, and the frame
            // rate, or 30 when it is zero or negative.
            val size = requestedResolution.value ?: Size(1920, 1080)
            val fps = frameRate.value.takeIf { it > 0 } ?: 30
            val config = CaptureConfig(size.width, size.height, fps)
            val startedAt = System.currentTimeMillis()
            val engineName = captureEngine.activeEngine.engineName
            val vidPid = captureEngine.deviceKey
            val productName = usbDeviceInfo.value?.captureCardPolicy?.model?.name
            // The session is assigned before startRecording so it is already in place once the
            // engine begins writing.
            recordingSession = PendingRecordingEvidence(config, startedAt, engineName, vidPid, productName)
            captureEngine.startRecording(file)
            showToast(getString(R.string.recording_started))
        }
    }

    internal fun writeCertificationReport(
        run: FourKCertificationResult,
        targetWidth: Int,
        targetHeight: Int,
        timestampMs: Long,
        metrics: EvidenceLevel,
        preflight: HostCapability
    ): File? {
        val result = runCatching {
            val dir = File(getApplication<Application>().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                "BraririaCapture/Diagnostics")
            dir.mkdirs()
            // Any mode other than FOUR_K_60 is tagged 4k30.
            val modeTag = if (run.stage == FourKMode.FOUR_K_60) "4k60" else "4k30"
            // Locale.US keeps the stamp in ASCII digits whatever the device locale.
            val stamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date(timestampMs))
            val reportFile = File(dir, "JD-Cert-$modeTag-$stamp.json")
            val camera2 = captureEngine.camera2Engine
            // The Camera2 size is reported only while Camera2 is the active engine.
            val camera2Size = if (captureEngine.activeEngine === camera2) camera2.activeSize else null
            val engineName = captureEngine.activeEngine.engineName
            val vidPid = captureEngine.deviceKey
            val productName = usbDeviceInfo.value?.captureCardPolicy?.model?.name
            val formats = usbDeviceInfo.value?.captureCardPolicy?.advisories?.map { it.name } ?: emptyList()
            reportFile.writeText(
                run.toJson(engineName, targetWidth, targetHeight, vidPid, timestampMs,
                    camera2Size?.width, camera2Size?.height, productName, formats, metrics, preflight,
                    usbDeviceInfo.value?.usbSpeed))
            reportFile
        }
        // Any failure while building or writing the report is logged and turns into a null return.
        result.exceptionOrNull()?.let {
            Log.e("CaptureViewModel", "Unable to write 4K certification report", it)
        }
        return result.getOrNull()
    }

    // ═══════════════════════════════════════
    // UI actions
    // ═══════════════════════════════════════

    fun showToast(message: String) {
        // The previous clear job is cancelled so an older timer cannot clear this newer message.
        toastJob?.cancel()
        toastMessage.value = message
        toastJob = viewModelScope.launch { clearToastLater() }
    }

    private suspend fun clearToastLater() {
        DelayedStateReset(this)()
    }

    fun getString(resId: Int): String {
        return getApplication<Application>().getString(resId)
    }

    fun getFormattedString(resId: Int, vararg args: Any): String {
        return getApplication<Application>().getString(resId, *args)
    }

    // ── 截屏 ──
    fun captureScreenshot() {
        // A null frame ends the call with a toast, and no save is launched.
        val b = captureEngine.activeEngine.captureFrame()
        if (b == null) {
            showToast(getString(R.string.capture_snapshot_failed))
            return
        }
        viewModelScope.launch(Dispatchers.IO) { saveScreenshot(b) }
    }

    private suspend fun saveScreenshot(original: Bitmap) {
        ScreenshotSaver(this, original).save()
    }

    fun toggleRecordingFlag() { recordingFlag.value = !recordingFlag.value }

    fun toggleBatteryMode() {
        systemMonitor._batteryMode.value = !systemMonitor._batteryMode.value
        val isOn = systemMonitor.batteryMode.value
        prefs.edit().putBoolean("isBatteryMode", isOn).apply()
        showToast(getString(if (isOn) R.string.battery_mode_on else R.string.battery_mode_off))
        // Off restores -1, the same value the field starts with.
        screenDimLevel.value = if (isOn) 0.35f else -1f
        viewModelScope.launch(Dispatchers.IO) { applyBatteryMode(isOn) }
    }

    private suspend fun applyBatteryMode(on: Boolean) {
        // Battery saving remembers whether the replay buffer and highlight detection were on and
        // turns them off; ending it restarts only those and saves them as on. Audio takes the
        // battery profile while a card is connected. Errors are logged and reported, steps already
        // done stay done.
        try {
            if (on) {
                replayOnBeforeBatteryMode = replayActive.value
                highlightOnBeforeBatteryMode = highlightEnabled.value
                if (isCameraConnected.value) {
                    audioPassthrough.configureTrack(PowerProfile.BATTERY)
                    audioPassthrough.start()
                }
                if (replayActive.value) {
                    replayBuffer.stopReplay()
                    prefs.edit().putBoolean("isReplayEnabled", false).apply()
                }
                if (highlightEnabled.value) {
                    highlightController.setEnabled(false)
                    prefs.edit().putBoolean("isHighlightEnabled", false).apply()
                }
            } else {
                if (isCameraConnected.value) {
                    audioPassthrough.configureTrack(PowerProfile.STANDARD)
                    audioPassthrough.start()
                }
                if (replayOnBeforeBatteryMode) {
                    replayBuffer.startReplay()
                    prefs.edit().putBoolean("isReplayEnabled", true).apply()
                }
                if (highlightOnBeforeBatteryMode) {
                    highlightController.setEnabled(true)
                    prefs.edit().putBoolean("isHighlightEnabled", true).apply()
                }
            }
        } catch (e: Exception) {
            Log.e("CaptureViewModel", "toggleBatterySaveMode error: " + e.message, e)
            runCatching { FirebaseCrashlytics.getInstance().recordException(e) }
        }
    }

    fun getImageAdjustment(): ImageAdjustment {
        return imageAdjustment.value
    }

    fun toggleMuteGuard() {
        val now = System.currentTimeMillis()
        // Calls within 300 ms of lastHudToggleTime are ignored.
        if (now - lastHudToggleTime < 300) return
        lastHudToggleTime = now
        _controlsVisible.value = !_controlsVisible.value
    }

    fun toggleGifMode() {
        // Premium-only feature check
        if (!gifModeFlow.value && !canUsePremiumFeature()) {
            showLockedFeatureHint("gif")
            return
        }
        gifModeFlow.value = !gifModeFlow.value
    }

    fun toggleHighlight() {
        val en = highlightController.detectionEnabledFlow.value
        val ne = !en
        // These checks apply only when enabling: the first-time guide, then premium, then battery
        // mode. Disabling is always allowed.
        if (!en && !prefs.getBoolean("highlightGuideCompleted", false)) {
            _showHighlightGuide.value = true
            return
        }
        // Premium-only feature check
        if (!en && !canUsePremiumFeature()) {
            showLockedFeatureHint("highlight")
            return
        }
        // 节电模式下禁止开启高光录制
        if (!en && systemMonitor.batteryMode.value) {
            showToast(getString(R.string.battery_mode_on))
            return
        }
        highlightController.setEnabled(ne)
        // This is the flag the init block reads to re-enable highlights.
        prefs.edit().putBoolean("isHighlightEnabled", ne).apply()
        if (en) { showToast(getString(R.string.highlight_off)) }
        else {
            if (isRecording.value || replayActive.value) {
                showToast(getString(R.string.highlight_on_premium))
            } else if (recordingModeFlow.value == RecordingMode.FULL_RECORDING) {
                showToast(getString(R.string.highlight_on_full))
            } else {
                showToast(getString(R.string.highlight_on_replay))
            }
        }
    }

    fun findLatestRecording(): File? {
        // This path must match createRecordingFile. Only non-empty mp4 or mov files count, the
        // newest by lastModified wins, and the result is null when the directory is missing or
        // holds none.
        val dir = File(getApplication<Application>().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "BraririaCapture/MOV")
        return dir.listFiles()?.filter { it.isFile && it.length() > 0 && (it.extension == "mp4" || it.extension == "mov") }?.maxByOrNull { it.lastModified() }
    }

    fun toggleHudMenu() { _hudMenuVisible.value = !_hudMenuVisible.value }

    fun toggleMute() {
        val mu = !isMuted.value; audioPassthrough.setMuted(mu); prefs.edit().putBoolean("isMuted", mu).apply()
    }

    fun toggleStreamingEngine() {
        val streaming = isStreaming.value
        if (streaming) { captureEngine.stopStreaming(); showToast(getString(R.string.streaming_stopped)) }
        else { captureEngine.startStreaming(); showToast(getString(R.string.streaming_started)) }
    }

    fun toggleRecording() {
        if (!isRecording.value) {
            // A tap while a start is still pending cancels it instead of starting a second one.
            if (captureJob?.isActive == true) {
                captureJob?.cancel()
                return
            }
            // The delay is in seconds; zero or less starts at once.
            val delay = prefs.getInt("recordingStartDelay", 0)
            captureJob = if (delay > 0) viewModelScope.launch { delayedStart(delay) }
            else viewModelScope.launch { startRecordingNow() }
        } else {
            // A second stop while finalization is still running is ignored, so stopRecording is
            // not called twice.
            if (recordingFinalizeJob?.isActive == true) {
                Log.i("CaptureViewModel", "toggleRecording: recording finalization already in progress")
                return
            }
            val runtime = captureEngine
            // The engine type is captured before stopRecording and handed to finishRecording.
            val isUvc = runtime.activeEngine === runtime.uvcEngine
            val file = runtime.activeEngine.stopRecording()
            _isRecordingPaused.value = false
            recordingFinalizeJob = viewModelScope.launch(Dispatchers.IO) { finishRecording(file, isUvc) }
        }
    }

    /**
     * Stops the recording and handles its file: saves the REC evidence, adds the watermark where the
     * encoder did not (the UVC path burns it in already), and saves the file to the gallery.
     */
    internal suspend fun finishRecording(file: File?, isUvcFinal: Boolean) {
        isFinalizingRecording = true
        try {
            finishRecordingFile(file, isUvcFinal)
        } finally {
            isFinalizingRecording = false
        }
    }

    private suspend fun finishRecordingFile(file: File?, isUvcFinal: Boolean) {
        // Stop first so the existence and length checks below see the file after recording has
        // ended.
        captureEngine.stopRecording()

        // A missing or empty file ends here after a failure toast, with no evidence, watermark or
        // gallery save, and recordingSession left set.
        if (file == null || !file.exists() || file.length() <= 0L) {
            @Suppress("UNCHECKED_CAST")
            withContext(Dispatchers.Main, ShowFailureToast(this, null) as suspend CoroutineScope.() -> Any?)
            return
        }

        recordingSession?.let { session ->
            runCatching {
                val container = CaptureVerifier.probeVideoFile(file)
                val report = CaptureVerifier.verifyRecording(session.requested, container)
                val dir = File(
                    getApplication<Application>().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                    "BraririaCapture/Diagnostics",
                ).apply { mkdirs() }
                // Locale.US keeps the digits ASCII; two sessions started in the same second write
                // the same report file.
                val stamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date(session.startedAtMs))
                val reportFile = File(dir, "JD-REC-$stamp.json")
                reportFile.writeText(
                    CaptureVerifier.toJson(
                        report,
                        timestampMs = session.startedAtMs,
                        engineName = session.engineName,
                        deviceVidPid = session.deviceVidPid,
                        captureCardProfile = session.captureCardProfileId,
                        sourceFileName = file.name,
                    )
                )
                Log.i("CaptureViewModel", "REC evidence ${report.outcome}/${report.reason}: ${reportFile.absolutePath}")
            }.onFailure { error ->
                // 证据保存失败不影响录制文件结果，但需记录日志并上报。
                Log.e("CaptureViewModel", "Unable to collect REC evidence for ${file.name}", error)
                // Wrapped again so a reporting failure cannot escape the handler.
                runCatching { FirebaseCrashlytics.getInstance().recordException(error) }
            }
        }
        // Cleared whether or not the evidence was saved, so the next recording never reuses this
        // session.
        recordingSession = null

        // Watermark only when no new recording has started and the encoder has not burned it in;
        // the file is saved even if this fails.
        if (!isRecording.value && !isUvcFinal) {
            Log.i("CaptureViewModel", "Camera2 录制后处理水印: ${file.name}")
            val ok = WatermarkHelper.postProcessVideo(getApplication(), file)
            if (!ok) {
                Log.w("CaptureViewModel", "水印后处理失败，保存原始文件")
            }
        }

        val uri = CaptureVerifier.saveVideoToGallery(getApplication(), file)

        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.Main, ShowSaveResultToast(this, uri, null) as suspend CoroutineScope.() -> Any?)

        extractVideoThumbnail(file, getString(R.string.record), uri)
        launchModeCheck()
    }

    private suspend fun delayedStart(sec: Int) {
        // The Long multiply keeps large delays from overflowing Int. The file is created after the
        // wait, so its name reflects the real start time.
        // countdownRemaining shows the seconds left and is back at 0 when recording starts.
        try {
            for (left in sec downTo 1) {
                countdownRemaining.value = left
                delay(1000L)
            }
        } finally {
            countdownRemaining.value = 0
        }
        startRecordingWithAdmission(createRecordingFile())
    }

    private suspend fun startRecordingNow() {
        startRecordingWithAdmission(createRecordingFile())
    }

    /** Pauses or resumes the running recording; does nothing while not recording. */
    fun toggleRecordingPause() {
        if (!isRecording.value) return
        val engine = captureEngine.activeEngine
        if (_isRecordingPaused.value) engine.resumeRecording() else engine.pauseRecording()
        _isRecordingPaused.value = !_isRecordingPaused.value
    }

    fun toggleHudVisibility() { hudVisible.value = !hudVisible.value }

    fun toggleHudLock() {
        // The mode check runs only when locking, not when unlocking.
        if (!hudLocked.value) {
            launchModeCheck()
        }
        hudLocked.value = !hudLocked.value
    }

    fun setHudOffset(x: Float, y: Float) {
        hudOffsetX.value = x
        hudOffsetY.value = y
        prefs.edit().putFloat("hudOffsetX", x).putFloat("hudOffsetY", y).apply()
    }

    fun resetHudState() { hudMode.value = 0; _controlsVisible.value = true; resetHudOffset() }

    override fun onCleared() {
        sessionTimerJob?.cancel()
        // Unsaved session play time is added to the stored total, not written over it.
        val accumulated = sessionPlayTime.value
        if (accumulated > 0) {
            val total = prefs.getLong("totalPlayTime", 0L) + accumulated
            prefs.edit().putLong("totalPlayTime", total).apply()
        }
        // Collectors and certification are cancelled before the engines are released, so neither
        // acts on an engine that is being torn down.
        collectorJob?.cancel()
        certificationJob?.cancel()
        // 释放引擎全部资源
        Log.i("CaptureEngineManager", "release: 释放所有引擎资源")
        captureEngine.cancelPendingFallback("release")
        captureEngine.requestSeq++
        val engineJobs = captureEngine.jobs
        engineJobs.forEach { it.cancel() }
        engineJobs.clear()
        captureEngine.engineScope.cancel()
        // Each engine release has its own try block, so a Camera2 failure does not skip the UVC
        // release or the cleanup below it.
        try {
            captureEngine.camera2Engine.release()
        } catch (e: Exception) {
            Log.e("CaptureEngineManager", "释放 Camera2 引擎异常: " + e.message)
        }
        try {
            captureEngine.uvcEngine.release()
        } catch (e: Exception) {
            Log.e("CaptureEngineManager", "释放 UVC 引擎异常: " + e.message)
        }
        audioPassthrough.stopPlayback()
        replayBuffer.stopReplay()
        // Pending files are deleted and cleared under the list's monitor; the temp directory is
        // removed only afterwards.
        synchronized(replayBuffer.segments) {
            replayBuffer.segments.forEach { it.delete() }
            replayBuffer.segments.clear()
        }
        replayBuffer.segmentDir.deleteRecursively()
        replayBuffer.handlerThread.quitSafely()
        frameAnalyzer.release()
        systemMonitor.samplingJob?.cancel()
        systemMonitor.samplingJob = null
        systemMonitor.scope.cancel()
        // 停止 USB 监控：清除回调、解绑接收器、停止 HandlerThread
        usbMonitor.isActive = false
        usbMonitor.mainHandler.removeCallbacksAndMessages(null)
        usbMonitor.scanHandler.removeCallbacksAndMessages(null)
        usbMonitor._pendingDevice.value = null
        // unregisterReceiver throws if the receiver is not registered; that is swallowed so
        // shutdown always reaches quitSafely.
        try { usbMonitor.context.unregisterReceiver(usbMonitor.usbReceiver) } catch (_: Exception) { }
        usbMonitor.scanThread.quitSafely()
    }

    // ═══════════════════════════════════════
    // Activity hooks: deep links, USB, account and licence on resume
    // ═══════════════════════════════════════

    /**
     * A jemdocapture:// link, handled once the entitlements are known: a sign-in callback (with a
     * code) goes to the browser login waiting for it, else is kept for the account refresh it
     * starts; any other return, such as from checkout, re-reads the entitlements.
     */
    fun onDeepLink(uri: Uri) {
        Log.i("CaptureViewModel", "Deep link: ${uri.host ?: ""}${uri.path ?: ""}")
        val code = uri.getQueryParameter("code")
        if (!code.isNullOrBlank()) {
            if (browserLoginCode?.complete(code) == true) return
            pendingSignInCode = code
            pendingSignInState = uri.getQueryParameter("state")
            refreshAccount()
        } else {
            viewModelScope.launch(Dispatchers.IO) { syncEntitlements() }
        }
    }

    /**
     * The USB state may have changed while the app was away or a card was attached: the current
     * card's permission is read again, and with [rescan] the devices are scanned (unless a
     * permission dialog is still open).
     */
    fun onUsbPermissionResult(rescan: Boolean) {
        val device = usbMonitor._currentDevice.value
        if (device != null && usbMonitor.usbManager.hasPermission(device)) {
            usbMonitor._permissionGranted.value = true
            usbMonitor._permissionState.value = PermissionState.GRANTED
        }
        if (rescan && !usbMonitor.permissionPending) usbMonitor.scanDevices()
    }

    /**
     * A card that was still waiting for its USB permission when the activity was (re)created is
     * asked for again, answered through the monitor's receiver.
     */
    fun restorePendingCapture(activity: MainActivity) {
        val device = usbMonitor.pendingDevice.value ?: return
        if (usbMonitor.permissionPending || usbMonitor.usbManager.hasPermission(device)) return
        usbMonitor.permissionPending = true
        usbMonitor._permissionState.value = PermissionState.REQUESTING
        val intent = Intent(UsbMonitor.ACTION_USB_PERMISSION).setPackage(activity.packageName)
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        usbMonitor.usbManager.requestPermission(device, PendingIntent.getBroadcast(activity, 0, intent, flags))
    }

    /** The activity shows (true) or hides (false) the preview. */
    fun setPreviewVisible(visible: Boolean) {
        isBusy2 = visible
        // Coming back from the permission dialog ends the request.
        if (visible) permissionRequestPending.value = false
    }

    /** True while a recording is being finished (evidence, watermark, gallery save). */
    val isProcessing: Boolean
        get() = isFinalizingRecording

    /**
     * True when the licence was last confirmed more than one refresh period (10 minutes) before
     * [since], or never.
     */
    fun isLicenseStaleSince(since: Long): Boolean =
        licenseSyncedAt == 0L || since - licenseSyncedAt >= 600_000L

    /**
     * Refreshes the signed-in account: a sign-in code that came back by deep link is exchanged
     * (its stored browser login must match), otherwise the session's tokens are refreshed.
     */
    fun refreshAccount() {
        val code = pendingSignInCode
        val state = pendingSignInState
        pendingSignInCode = null
        pendingSignInState = null
        viewModelScope.launch(Dispatchers.IO) {
            if (code != null) {
                if (!authRepository.handleAuthCallback(code, state)) {
                    Log.w("CaptureViewModel", "Sign-in callback not taken: no matching browser login")
                }
            } else {
                // A settled session (checked, or a trial refused) goes back to idle, from where
                // the manager refreshes it.
                authRepository.clearStaleTrial()
                authRepository.refreshEntitlement()
            }
            afterAccountChange()
        }
    }

    /**
     * Re-reads the entitlements. Premium follows a verified licence of the signed-in account; a
     * signed-out run, or one whose licence is not verified, is unpaid. Afterwards
     * [entitlementState] is true.
     */
    suspend fun syncEntitlements() {
        _isSignedIn.value = tokenStore.loadStoredToken() != null
        if (!isSignedIn.value || !LicenseState.isLicensed.value) isPremiumFlag.value = false
        licenseSyncedAt = SystemClock.elapsedRealtime()
        _entitlementState.value = true
    }

    /** Re-reads the plan behind the premium gate (syncing first unless [force] is false) and applies it. */
    fun refreshPlan(force: Boolean?) {
        viewModelScope.launch {
            if (force != false || !entitlementState.value) {
                withContext(Dispatchers.IO) { syncEntitlements() }
            }
            onLicenseChanged()
        }
    }

    /**
     * The licence or plan changed: premium features that are on but no longer allowed are turned
     * off (GIF mode, highlight detection, the silent replay mode).
     */
    fun onLicenseChanged() {
        if (canUsePremiumFeature()) return
        if (gifModeFlow.value) gifModeFlow.value = false
        if (highlightController.detectionEnabledFlow.value) {
            highlightController.setEnabled(false)
            prefs.edit().putBoolean("isHighlightEnabled", false).apply()
        }
        if (recordingModeFlow.value == RecordingMode.SILENT_REPLAY) switchCaptureMode(RecordingMode.FULL_RECORDING)
    }

    private companion object {
        const val EVENT_REQUEST_PERMISSIONS = "request_permissions"
    }

    fun canUsePremiumFeature(): Boolean = isPremiumFlag.value || LicenseState.isLicensed.value

    fun reconnectCamera() {
        val now = System.currentTimeMillis()
        // Calls within 2 s of the previous accepted call show a toast and change nothing; only
        // accepted calls move lastCaptureToggleTime.
        if (now - lastCaptureToggleTime < 2000) {
            showToast(getString(R.string.engine_switching_cooldown))
            return
        }
        lastCaptureToggleTime = now
        val engine = captureEngine
        val connected = engine.previewingFlag.value
        val uvc = engine.uvcEngine
        // A stalled or frozen UVC stream needs a full engine re-creation
        val shouldRecreate = connected && engine.activeEngine === uvc &&
            (_uvcFrozen.value || _uvcStalled.value)
        // Both flags are cleared in every branch, so a new stall or freeze has to be reported
        // again before the next call re-creates.
        _uvcStalled.value = false
        _uvcFrozen.value = false
        val camera2 = engine.camera2Engine
        if (shouldRecreate) {
            showToast(getString(R.string.reconnecting_camera_transition))
            reconnectCount.value = reconnectCount.value + 1
            val engineName = engine.activeEngine.engineName
            val vidPid = engine.deviceKey
            // This key uses the same format the init block reads, with the unsuffixed name when
            // vidPid is null.
            val failedKey = if (vidPid != null) "camera2_usb_failed_$vidPid" else "camera2_usb_failed"
            Log.i("CaptureEngineManager",
                "reconnect: 释放引擎资源（保留 scope）, activeEngine=$engineName, vidPid=$vidPid, camera2FailedKey=$failedKey")
            engine.cancelPendingFallback("reconnect")
            engine.requestSeq++
            val keepUvc = engine.activeEngine === uvc
            val engineJobs = engine.jobs
            engineJobs.forEach { it.cancel() }
            engineJobs.clear()
            try {
                camera2.release()
            } catch (e: Exception) {
                Log.e("CaptureEngineManager", "释放 Camera2 引擎异常: " + e.message)
            }
            if (!keepUvc) {
                try {
                    uvc.release()
                } catch (e: Exception) {
                    Log.e("CaptureEngineManager", "释放 UVC 引擎异常: " + e.message)
                }
            }
            // The connected flag is cleared before re-attaching, so the wait that follows sees a
            // fresh connection rather than the old one.
            engine.openingFlag.value = false
            if (keepUvc) {
                Log.i("CaptureEngineManager",
                    "reconnect: 保留 UVC 引擎模式，关闭 camera + 重新发现（模拟拔插）")
                engine.camera2Attempting = false
                engine.observeEngineEvents(uvc)
                uvc.forceDiscoverDevices()
            } else {
                // Clearing usbFailed lets the next discovery try Camera2 again.
                camera2.camera2Failed = false
                engine.camera2Attempting = false
                engine.engineNameFlag.value = ""
            }
            viewModelScope.launch { awaitReconnect() }
        } else if (engine.previewingFlag.value) {
            showToast(getString(R.string.camera_refreshed))
            Log.i("CaptureEngineManager",
                "softRefresh: camera 已连接，保持渲染管线不变")
            if (engine.activeEngine === uvc) {
                Log.i("UvcEngine", "refreshWithoutClose: keep camera open, refresh state only")
                val camera = uvc.uvcCamera
                if (camera != null) {
                    uvc.bindPreviewCallback(camera)
                    uvc.refreshState()
                    // The failure counter is reset and the watchdog is removed before it is posted
                    // again. This leaves a single pending watchdog whose first run comes 1 s
                    // later.
                    uvc.failureCount.set(0)
                    val handler = uvc.watchdogHandler
                    val watchdog = uvc.watchdogRunnable
                    handler.removeCallbacks(watchdog)
                    handler.postDelayed(watchdog, 1000L)
                }
            }
            // Audio capture is restarted in a soft refresh even though the video pipeline is left
            // running.
            audioPassthrough.stopCapture(null)
            audioPassthrough.start()
        } else {
            showToast(getString(R.string.reconnecting_camera_transition))
            reconnectCount.value = reconnectCount.value + 1
            Log.i("CaptureEngineManager",
                "tryReconnectWithoutClose: camera 未连接，尝试发现设备")
            val active = engine.activeEngine
            // Camera2 is opened directly only when it is active and not marked failed. With no
            // preview surface nothing is opened, but the discovery wait still starts.
            if (active !== uvc && !camera2.camera2Failed) {
                val surface = engine.previewSurface
                if (surface != null) {
                    engine.openCamera(surface)
                }
            } else {
                if (active !== uvc) {
                    engine.switchEngine(uvc)
                }
                Log.i("UvcEngine", "tryConnect: attempting to discover and connect USB devices")
                // A UVC engine with no usbClient is initialized from scratch; otherwise its
                // existing client reconnects.
                if (uvc.cameraClient == null) {
                    uvc.initialize()
                } else {
                    uvc.reinitialize()
                }
            }
            viewModelScope.launch { awaitDeviceDiscovery() }
        }
    }

    private suspend fun awaitReconnect() {
        DelayedStatusHint(this).invoke()
    }

    private suspend fun awaitDeviceDiscovery() {
        DelayedReplayHint(this).invoke()
    }

    fun manualHighlightSave() {
        highlightController.trigger(CaptureTrigger.MANUAL)
        showToast(getString(R.string.highlight_manual_saved))
    }

    fun showGestureTutorial() {
        // The pending flag blocks duplicate launches while a check is already running.
        if (!gestureTutorialDone && !gestureTutorialPending &&
            !prefs.getBoolean("gesture_tutorial_done", false)) {
            gestureTutorialPending = true
            viewModelScope.launch {
                gestureTutorialCheck()
            }
        }
    }

    private suspend fun gestureTutorialCheck() {
        GestureTutorialCheck(this)()
    }

    fun applyFilterPreset(preset: FilterPreset) {
        // Premium-only feature check (standard filter is always free)
        if (preset != FilterPreset.STANDARD && !canUsePremiumFeature()) {
            showLockedFeatureHint("filter")
            return
        }
        val newAdj = ImageAdjustment(preset.brightness, preset.contrast, preset.saturation)
        imageAdjustment.value = newAdj
        prefs.edit().putString("filterPreset", preset.name).apply()
        persistImageAdjustment()
        showToast(getFormattedString(R.string.preset_applied, getString(preset.nameResId)))
    }

    fun switchCaptureMode(newMode: RecordingMode) {
        // 模式切换进行中不响应新切换
        if (isSwitchingMode) {
            Log.w("CaptureViewModel", "performModeSwitch: already switching, skip")
            return
        }
        // The flag is set on the calling thread before launching, so a rapid second call is
        // rejected.
        isSwitchingMode = true
        viewModelScope.launch(Dispatchers.IO) { modeSwitch(newMode) }
    }

    private suspend fun modeSwitch(newMode: RecordingMode) {
        ModeSwitchJob(this, newMode)()
    }

    fun refreshCaptureState() {
        viewModelScope.launch(Dispatchers.IO) { refreshState() }
    }

    private suspend fun refreshState() {
    }

    /**
     * Values are saved under the keys the init block restores. Any earlier sync job is cancelled
     * so only the latest adjustment is synced.
     */
    fun persistImageAdjustment() {
        val adj = getImageAdjustment()
        prefs.edit()
            .putFloat("adj_brightness", adj.brightness)
            .putFloat("adj_contrast", adj.contrast)
            .putFloat("adj_saturation", adj.saturation)
            .apply()
        adjustmentSyncJob?.cancel()
        // Cancelling and relaunching means a burst of slider moves leaves one pending sync.
        adjustmentSyncJob = viewModelScope.launch { persistAdjustmentJob() }
    }

    private suspend fun persistAdjustmentJob() {
        ApplyAdjustmentJob(this)()
    }

    fun copyDiagnosticsToClipboard() {
        val lf: File? = FileLogger.logFile
        // An unset log file or one that is missing gives "(no logs)"; a read failure puts
        // the error message in the copied text.
        val rt = if (lf != null && lf.exists()) {
            try {
                // Blank lines are dropped before the last 200 are taken.
                lf.readLines().filter { !it.isBlank() }
                    .takeLast(200).joinToString("\n")
            }
            catch (e: Exception) { "(read error: ${e.message})" }
        } else "(no logs)"
        val text = "--- 完整诊断日志（最近 200 行）---\n$rt"
        val cm = getApplication<Application>().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("Contoso Diagnostics", text))
    }

    fun saveSensitivityPresets() {
        val j = JSONArray()
        sensitivityPresets.value.forEach { p ->
            val o = JSONObject()
            o.put("name", p.name)
            o.put("audioSensitivity", p.audioSensitivity)
            o.put("visualSensitivity", p.visualSensitivity)
            o.put("audioEnabled", p.audioEnabled)
            o.put("visualEnabled", p.visualEnabled)
            o.put("randomIntervalMin", p.randomIntervalMin)
            o.put("cooldownSec", p.cooldownSec)
            j.put(o)
        }
        prefs.edit().putString("sensitivityPresets", j.toString()).apply()
    }

    fun dismissGestureTutorial() {
        _gestureTutorialVisible.value = false
        gestureTutorialDone = true
        // The persisted flag stops showGestureTutorial in later sessions.
        prefs.edit().putBoolean("gesture_tutorial_done", true).apply()
    }

    fun launchModeCheck() {
        viewModelScope.launch(Dispatchers.IO) { modeCheck() }
    }

    private suspend fun modeCheck() {
    }

    fun dismissHighlightGuide() {
        // Dismissing the guide does not turn highlights on, so the user toggles again and now
        // passes the guide check.
        prefs.edit().putBoolean("highlightGuideCompleted", true).apply()
        _showHighlightGuide.value = false
        highlightCount.value = 0
    }

    fun requestModeChange(mode: RecordingMode) {
        // Only SILENT_REPLAY is gated. skipModeSwitchConfirm switches at once; otherwise the
        // confirmation dialog is raised.
        if (mode == recordingModeFlow.value) return
        // Premium-only feature check
        if (mode == RecordingMode.SILENT_REPLAY && !canUsePremiumFeature()) {
            showLockedFeatureHint("mode")
            return
        }
        // Skip confirmation if user opted out
        if (prefs.getBoolean("skipModeSwitchConfirm", false)) {
            switchCaptureMode(mode)
        } else {
            modeChangePending.value = true
        }
    }

    /**
     * The user agreed to the privacy terms: stored under "privacy_accepted", and onboarding follows
     * unless it was already done.
     */
    fun acceptPrivacy() {
        prefs.edit().putBoolean("privacy_accepted", true).apply()
        _showPrivacyDialog.value = false
        if (!prefs.getBoolean("onboarding_done", false)) {
            _showOnboarding.value = true
        }
        // Crash reporting and the other consented start-up work begin once both consents exist.
        (getApplication<Application>() as? BraririaApp)?.startCrashReportingIfConsented()
    }

    /** Onboarding finished or skipped: stored under "onboarding_done" with the guide revision. */
    fun completeOnboarding() {
        _showOnboarding.value = false
        prefs.edit().putBoolean("onboarding_done", true).apply()
        prefs.edit().putString("v2_guide_revision", "firstrun-20261115").apply()
        (getApplication<Application>() as? BraririaApp)?.startCrashReportingIfConsented()
    }

    fun resetPendingDialogs() {
        lockedFeatureVisible.value = false
        lockedFeature.value = ""
    }

    fun resetHudOffset() {
        hudOffsetX.value = 0f
        hudOffsetY.value = 0f
        prefs.edit().putFloat("hudOffsetX", 0f).putFloat("hudOffsetY", 0f).apply()
    }

    fun markReviewPrompted() {
        reviewPromptShown.value = false
        val versionCode = appVersionName
        (reviewPrefsStore.value as SharedPreferences).edit()
            .putString("review_last_version", versionCode)
            .putLong("review_next_eligible_at", System.currentTimeMillis() + (180 * 86400000L))
            .apply()
    }

    // ── 手动回放 ──
    fun handleManualReplay() {
        // A manual request during the delayed countdown is ignored, not queued.
        if (replayCountdownTotal.value > 0) {
            Log.d("CaptureViewModel", "手动回放忽略（后延倒计时进行中: ${replayCountdownTotal.value}s）")
            return
        }
        val delaySec = _replayExtendSeconds.value
        // With no extension the replay is saved at once on IO; otherwise any earlier countdown is
        // cancelled before a new one starts.
        if (delaySec <= 0) {
            viewModelScope.launch(Dispatchers.IO) { manualReplay() }
        } else {
            replayJob?.cancel()
            replayJob = viewModelScope.launch { replayCountdown(delaySec) }
        }
    }

    internal suspend fun manualReplay() {
        ManualReplaySave(this).invoke()
    }

    /** A replay clip was saved to the gallery. */
    fun onReplaySaved() {
        _savedClipCount.value = _savedClipCount.value + 1
    }

    private suspend fun replayCountdown(totalSec: Int) {
        ManualReplayCountdown(this, totalSec)()
    }

    /**
     * Closes the top-most open overlay; returns false when nothing was open.
     */
    fun dismissTopOverlay(): Boolean {
        // The checks run in priority order and each call closes only the first open overlay.
        // Unlocking here skips launchModeCheck.
        if (lockedFeatureVisible.value) { lockedFeatureVisible.value = false; return true }
        if (modeChangePending.value) { modeChangePending.value = false; return true }
        if (_showHighlightGuide.value) { dismissHighlightGuide(); return true }
        if (_gestureTutorialVisible.value) { dismissGestureTutorial(); return true }
        // An open HUD panel (device info, settings, adjust, ...) lies under the overlays above.
        if (_hudPanel.value != null) { _hudPanel.value = null; return true }
        if (hudLocked.value) { hudLocked.value = false; return true }
        if (_hudMenuVisible.value) { _hudMenuVisible.value = false; return true }
        if (gifModeFlow.value) { gifModeFlow.value = false; return true }
        if (recordingFlag.value) { recordingFlag.value = false; return true }
        if (hudVisible.value) { hudVisible.value = false; return true }
        return false
    }

    // Brightness and Contrast adjust
    fun adjustBrightness(value: Float) {
        if (!canUsePremiumFeature()) { showLockedFeatureHint("adjustment"); return }
        val current = getImageAdjustment()
        imageAdjustment.value = current.copy(brightness = value)
        persistImageAdjustment()
    }

    fun adjustContrast(value: Float) {
        if (!canUsePremiumFeature()) { showLockedFeatureHint("adjustment"); return }
        val current = getImageAdjustment()
        imageAdjustment.value = current.copy(contrast = value)
        persistImageAdjustment()
    }

    fun setExternalDisplayEnabled(enabled: Boolean) {
        externalDisplayEnabled.value = enabled
        prefs.edit().putBoolean("externalDisplayEnabled", enabled).apply()
        // Disabling also clears the display state and reference; enabling only stores the flag.
        if (!enabled) {
            displayState.value = SignalState.DISABLED
            externalDisplay.value = null
        }
    }

    /** Reported by the external display controller: its state and the display's name, if any. */
    /**
     * Draws the latest preview frame into [target], scaled to fit, for the external display, and
     * reports whether a frame was there. The frame is taken off the main thread.
     */
    fun requestExternalPreviewFrame(target: Bitmap, done: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            val frame = runCatching { captureEngine.captureFrame() }.getOrNull()
            if (frame == null || target.isRecycled) {
                done(false)
                return@launch
            }
            val canvas = android.graphics.Canvas(target)
            canvas.drawColor(android.graphics.Color.BLACK)
            val scale = minOf(target.width.toFloat() / frame.width, target.height.toFloat() / frame.height)
            val w = frame.width * scale
            val h = frame.height * scale
            val left = (target.width - w) / 2f
            val top = (target.height - h) / 2f
            canvas.drawBitmap(frame, null, android.graphics.RectF(left, top, left + w, top + h), null)
            frame.recycle()
            done(true)
        }
    }

    fun updateExternalDisplayState(state: SignalState, displayName: String?) {
        displayState.value = state
        Log.i("CaptureViewModel", "External display: $state ${displayName ?: ""}")
    }

    /**
     * Runs for as long as [activity] does: the external display switch is handed to its display
     * controller, which shows or removes the presentation.
     */
    suspend fun collectActivityEvents(activity: MainActivity) {
        coroutineScope {
            // Permission requests from the onboarding need the activity.
            launch {
                uiEvents.collect { event ->
                    if (event == EVENT_REQUEST_PERMISSIONS) {
                        activity.requestPermissions(
                            arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO), 1
                        )
                    }
                }
            }
            StartupJob(activity)(this)
        }
    }

    /** Asks the activity for the camera and microphone permissions. */
    fun requestPermission() {
        permissionRequestPending.value = true
        _uiEvents.tryEmit(EVENT_REQUEST_PERMISSIONS)
    }

    /** Opens this app's page in the system settings, where denied permissions can be granted. */
    fun openAppSettings() {
        val app = getApplication<Application>()
        app.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.packageName, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun setHighlightRandomMinutes(minutes: Int) {
        highlightController.setTimedIntervalMinutes(minutes)
        prefs.edit().putInt("hlRandomMinutes", minutes).apply()
    }

    fun setPreferredLanguage(langCode: String) {
        preferredLanguage.value = langCode
        prefs.edit().putString("preferredLanguage", langCode).apply()
        // "system" maps to an empty list, which makes AppCompat follow the system locale; "zh"
        // maps to Simplified Chinese.
        val appLocales = when (langCode) {
            "system" -> LocaleListCompat.getEmptyLocaleList()
            "zh" -> LocaleListCompat.forLanguageTags("zh-Hans")
            else -> LocaleListCompat.forLanguageTags(langCode)
        }
        AppCompatDelegate.setApplicationLocales(appLocales)
    }

    fun publishRecentMedia(bitmap: Bitmap?, type: String, uri: Uri?) {
        recentBitmap.value = bitmap
        replayFileName.value = type
        recentUri.value = uri
    }

    /** 4K 实验开关 */
    fun setRes4kExperiment(enabled: Boolean) {
        // Certification counts as running whenever certificationJob is non-null, whether or not
        // the job is still active.
        val wasCertifying = certificationJob != null
        _res4kExperimentEnabled.value = enabled
        prefs.edit().putBoolean("res4kExperimentEnabled", enabled).apply()
        val u = captureEngine.uvcEngine
        u.updateExperimentState(if (enabled) "manual staged certification enabled" else "experiment disabled")
        uiMessage.value = "idle"
        if (!enabled) {
            if (wasCertifying) {
                val mode = certificationState.value.mode
                certificationJob?.cancel()
                // The cancelled state keeps the mode and start time of the run it replaces.
                certificationState.value = CertificationState(
                    mode = mode,
                    stage = CertificationStage.CANCELLED,
                    startedAtMs = certificationState.value.startedAtMs,
                    reasonCode = "cancelled"
                )
            } else {
                val requested = requestedResolution.value
                // When nothing is certifying, a standing 4K request is reconfigured to
                // captureConfig. Enabling only shows a toast and starts nothing.
                if ((requested?.width ?: 0) >= 3840 && (requested?.height ?: 0) >= 2160) {
                    val c = captureConfig
                    captureEngine.configureOutput(c.width, c.height, c.fps)
                }
            }
        } else {
            showToast(getString(R.string.r1_manual_recertify))
        }
    }

    // ---- screens members ----
    /**
     * Stop of the first-run tour over the HUD (an index into app.ui2.tourTabs), named hudOffset by
     * the tour overlay that reads it; -1 while no tour runs, and one past the last stop ends it.
     */
    private val firstRunTourStep = MutableStateFlow(-1)
    val hudOffset: StateFlow<Int> = firstRunTourStep.asStateFlow()

    /** Starts the first-run tour at its first stop. */
    fun startFirstRunTour() {
        firstRunTourStep.value = 0
    }

    /** Next stop; past the last one the overlay shows nothing. */
    fun advanceFirstRunTour() {
        if (firstRunTourStep.value >= 0) firstRunTourStep.value = firstRunTourStep.value + 1
    }

    /** Skips the rest of the tour. */
    fun endFirstRunTour() {
        firstRunTourStep.value = -1
    }

    /** Reduce motion as set in Settings, kept under "preferredReduceMotion". */
    internal val reduceMotionPrefFlow = MutableStateFlow(prefs.getBoolean("preferredReduceMotion", false))
    val reduceMotionPrefState: StateFlow<Boolean> = reduceMotionPrefFlow.asStateFlow()

    /** Light/dark as set in Settings, kept under "preferredAppearance" (MainActivity applies it at start). */
    private val preferredAppearanceFlow =
        MutableStateFlow(app.appearance.AppearanceMode.fromKey(prefs.getString("preferredAppearance", "system")))
    val preferredAppearanceState: StateFlow<app.appearance.AppearanceMode> = preferredAppearanceFlow.asStateFlow()

    fun setPreferredAppearance(mode: app.appearance.AppearanceMode) {
        preferredAppearanceFlow.value = mode
        prefs.edit().putString("preferredAppearance", mode.key).apply()
    }

    fun adjustSaturation(value: Float) {
        if (!canUsePremiumFeature()) { showLockedFeatureHint("adjustment"); return }
        val current = getImageAdjustment()
        imageAdjustment.value = current.copy(saturation = value)
        persistImageAdjustment()
    }

    fun showLockedFeatureHint(feature: String) {
        lockedFeature.value = feature
        lockedFeatureVisible.value = true
    }

    // ---- looks members ----

    /** Puts brightness, contrast and saturation back to their defaults and saves them. */
    fun resetAdjustments() {
        imageAdjustment.value = ImageAdjustment()
        persistImageAdjustment()
    }

    /**
     * Sets brightness, contrast and saturation from [values], in that order, behind the same
     * premium gate as the single sliders.
     */
    fun onAdjustmentsChange(values: List<Double>) {
        if (!canUsePremiumFeature()) { showLockedFeatureHint("adjustment"); return }
        imageAdjustment.value = ImageAdjustment(values[0].toFloat(), values[1].toFloat(), values[2].toFloat())
        persistImageAdjustment()
    }

    init {
        // Video enhancement (image.enhancement) is Pro: its gate follows the premium state, and the
        // enhancement panel's saved preset and switches come back at start.
        viewModelScope.launch { canUsePremium.collect { app.enhance.EnhancementController.entitled = it } }
        viewModelScope.launch { loadPanelStateSnapshot(application) }
    }

    // ---- ui members ----
    /**
     * The user-data replica's state as the settings screen reads it. Nothing in the view model
     * holds an account replica, so settings stay device-scoped (the default state).
     */
    private val userDataState = MutableStateFlow(app.sync.UserDataUiState())
    val exposureEvents2: StateFlow<app.sync.UserDataUiState> = userDataState.asStateFlow()

    /** Reduce motion from Settings: a device change is saved under "preferredReduceMotion". */
    fun setReduceMotion(change: app.sync.AccountFlagKey?) {
        if (change is app.sync.DeviceFlag) {
            prefs.edit().putBoolean("preferredReduceMotion", change.value).apply()
            reduceMotionPrefFlow.value = change.value
        }
    }

    /** HUD density from Settings: only "compact" and "comfortable" are saved, under "preferredHudDensity". */
    fun setHudDensity(change: app.sync.AccountContextKey?) {
        if (change is app.sync.DeviceKeyValue && change.value in listOf("compact", "comfortable")) {
            prefs.edit().putString("preferredHudDensity", change.value).apply()
            hudDensityPref.value = change.value
        }
    }

    /** Clock format from Settings: only "12h", "24h" and "system" are saved, under "preferredTimeFormat". */
    fun setTimeFormat(change: app.sync.UserDataOwner?) {
        if (change is app.sync.DeviceValue && change.value in listOf("12h", "24h", "system")) {
            prefs.edit().putString("preferredTimeFormat", change.value).apply()
            timeFormatPref.value = change.value
        }
    }

    /** The language picked in Settings; a device choice goes through [setPreferredLanguage]. */
    fun onSettingsAction(change: app.sync.AccountKey?) {
        if (change is app.sync.DeviceKeyValue2) setPreferredLanguage(change.value)
    }

    // ---- update members ----
    /** Receives the download progress of the update that the checker started. */
    internal val updateChecker by lazy { UpdateChecker(this) }
    private val _showFlexibleUpdatePrompt = MutableStateFlow(false)
    /** True while a downloaded Play (flexible) update waits for the user to restart into it. */
    val showFlexibleUpdatePrompt: StateFlow<Boolean> = _showFlexibleUpdatePrompt.asStateFlow()

    fun dismissFlexibleUpdatePrompt() {
        _showFlexibleUpdatePrompt.value = false
    }

    /**
     * Downloads and installs the update that the last check found (available or required); an
     * empty APK address marks the download failed instead.
     */
    fun checkForUpdate() {
        val application = getApplication<Application>()
        // Only available or forced updates go on; any other state returns silently.
        val target = when (val s = updateState.value) {
            is app.capture.UpdateAvailable -> UpdateTarget(s.version, s.apkUrl, s.sha256, s.size, s.url)
            is app.capture.ForceUpdate -> UpdateTarget(s.version ?: "", s.apkUrl, s.sha256 ?: "", s.size, s.url)
            else -> return
        }
        // An empty APK URL marks the download failed and shows a toast instead of downloading.
        if (target.apkUrl.isEmpty()) {
            updateProgress.value = UpdateProgress(target.version, 0, 0, app.capture.DownloadState.FAILED)
            showToast(application.getString(R.string.update_download_failed)); return
        }
        // 开始下载
        app.capture3.UpdateDownloader.startUpdate(
            application, target.version, target.apkUrl, target.sha256, target.size, target.url,
            ::showToast, { updateChecker.onProgress(it) },
        )
    }

    /** Restarts into the downloaded Play update. */
    fun completeFlexibleUpdate() {
        _showFlexibleUpdatePrompt.value = false
        com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(getApplication()).completeUpdate()
    }

    // ---- hud members ----
    /** HUD density ("compact" or "comfortable") and clock format ("12h", "24h" or "system") as set in Settings. */
    internal val hudDensityPref = MutableStateFlow(prefs.getString("preferredHudDensity", "comfortable") ?: "comfortable")
    val hudDensityPrefState: StateFlow<String> = hudDensityPref.asStateFlow()
    internal val timeFormatPref = MutableStateFlow(prefs.getString("preferredTimeFormat", "system") ?: "system")
    val timeFormatPrefState: StateFlow<String> = timeFormatPref.asStateFlow()

    /** Level (0..1) of the captured audio, as the passthrough reports it for each buffer. */
    private val audioLevelState = MutableStateFlow(0f)
    val audioLevel: StateFlow<Float> = audioLevelState.asStateFlow()
    init {
        val previous = audioPassthrough.onLevelChanged
        audioPassthrough.onLevelChanged = { level ->
            previous?.invoke(level)
            audioLevelState.value = level
        }
    }

    /** The HUD's signal health: the system monitor's rating of CPU, memory and heat. */
    val signalQuality: StateFlow<app.capture.QualityLevel> = systemMonitor.qualityView

    private val hudTicker = flow { while (true) { emit(Unit); delay(500) } }
    /** Length and file size of the recording in progress (0 when none), sampled twice a second. */
    val recordingDurationMs: StateFlow<Long> =
        hudTicker.map { if (isRecording.value) captureEngine.recordedDurationMs else 0L }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0L)
    val recordingFileSize: StateFlow<Long> =
        hudTicker.map { if (isRecording.value) findLatestRecording()?.length() ?: 0L else 0L }
            .flowOn(Dispatchers.IO)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0L)

    /** Whether the preview fills the screen (cropping) instead of fitting in it. */
    private val _previewFillMode = MutableStateFlow(prefs.getBoolean("previewFillMode", false))
    val previewFillMode: StateFlow<Boolean> = _previewFillMode.asStateFlow()
    fun togglePreviewFillMode() {
        val fill = !_previewFillMode.value
        _previewFillMode.value = fill
        prefs.edit().putBoolean("previewFillMode", fill).apply()
    }

    /** The director's summary for the HUD (CaptureHudDirector.kt), null while no director runs. */
    internal val directorHudInfo = MutableStateFlow<app.ui2.HudDirectorInfo?>(null)
    val hudDirectorInfo: StateFlow<app.ui2.HudDirectorInfo?> = directorHudInfo.asStateFlow()
    private val _isDirectorEditing = MutableStateFlow(false)
    val isDirectorEditing: StateFlow<Boolean> = _isDirectorEditing.asStateFlow()
    fun startDirectorEdit() { _isDirectorEditing.value = true }
    fun finishDirectorEdit() { _isDirectorEditing.value = false }

    /** Cycles the HUD pin mode 0 → 1 → 2 → 3 → 0 and keeps it under "hudMode". */
    fun cycleHudMode() {
        val mode = (hudMode.value + 1) % 4
        hudMode.value = mode
        prefs.edit().putInt("hudMode", mode).apply()
    }

    /**
     * The panel a HUD button opened ("adjust", "light_studio", "guides", "beauty", "sources",
     * "settings", "share", "director", "highlight_log"), or null; the same button closes it.
     */
    private val _hudPanel = MutableStateFlow<String?>(null)
    val hudPanel: StateFlow<String?> = _hudPanel.asStateFlow()
    fun toggleHudPanel(panel: String) {
        _hudPanel.value = if (_hudPanel.value == panel) null else panel
        if (panel == "light_studio" && !prefs.getBoolean("lightStudioSeen", false)) {
            prefs.edit().putBoolean("lightStudioSeen", true).apply()
            _lightStudioNew.value = false
        }
    }

    /** Light Studio's button carries a dot until it is first opened. */
    private val _lightStudioNew = MutableStateFlow(!prefs.getBoolean("lightStudioSeen", false))
    val lightStudioNew: StateFlow<Boolean> = _lightStudioNew.asStateFlow()

    // ---- recording members ----
    private val _recordings = MutableStateFlow<List<File>>(emptyList())
    /** The gallery's recordings, screenshots and GIFs (non-empty files), newest first. */
    val recordings: StateFlow<List<File>> = _recordings.asStateFlow()

    /**
     * Lists the folders the savers write into [recordings]: recordings (BraririaCapture/MOV) and
     * replay and highlight clips (DemoRecorder/MOV) under Movies, screenshots (AcmeMedia/PNG) and
     * GIFs (AcmeMedia/GIF, BraririaCapture/GIF) under Pictures; a missing folder adds nothing.
     */
    fun refreshRecordings() {
        viewModelScope.launch(Dispatchers.IO) {
            val app = getApplication<Application>()
            val dirs = listOf(
                File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "BraririaCapture/MOV"),
                File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "DemoRecorder/MOV"),
                File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AcmeMedia/PNG"),
                File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AcmeMedia/GIF"),
                File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "BraririaCapture/GIF"),
            )
            _recordings.value = dirs.flatMap { dir -> dir.listFiles()?.filter { it.isFile && it.length() > 0 }.orEmpty() }
                .sortedByDescending { it.lastModified() }
        }
    }

    init {
        refreshRecordings()
        // The HUD's share picker (the gallery sheet) lists the captures as they are when it opens.
        viewModelScope.launch { hudPanel.collect { if (it == "share") refreshRecordings() } }
    }

    /**
     * The HUD's mode switch: true asks for full recording, false for silent replay, through
     * requestModeChange (silent replay stays premium; the confirmation is asked unless skipped).
     */
    fun switchCaptureMode(fullRecording: Boolean) =
        requestModeChange(if (fullRecording) RecordingMode.FULL_RECORDING else RecordingMode.SILENT_REPLAY)

    /** The highlight log (app/capture/ui/RecordingSession, the HUD's "highlight_log" panel): the detector's events, newest first. */
    val highlightEvents: StateFlow<List<com.brariria.capturestudio.capture.HighlightEvent>> = highlightController.eventsFlow
    /** Events listed, and those of them whose clip was saved. */
    val detectedCount: StateFlow<Int> = highlightEvents.map { it.size }.stateIn(viewModelScope, SharingStarted.Eagerly, 0)
    val savedCount: StateFlow<Int> = highlightEvents.map { events -> events.count { it.savedUri != null } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0)
    /** Detection runs while highlights are on; the save entry marks a highlight then, or saves the replay alone. */
    val isMonitoring: StateFlow<Boolean> = highlightEnabled
    val autoHighlightEnabled: StateFlow<Boolean> = highlightEnabled
    val replayBufferEnabled: StateFlow<Boolean> = replayActive
    /** The hourly limit: on or off, its count, and the highlights of the last hour. */
    val quotaEnabled: StateFlow<Boolean> = hourlyLimitEnabled
    val quotaLimit: StateFlow<Int> = hourlyLimitCount
    val quotaUsed: StateFlow<Int> = highlightStatus
    private val _clipDurationSeconds = MutableStateFlow(prefs.getInt("hlClipDurationSeconds", 60))
    val clipDurationSeconds: StateFlow<Int> = _clipDurationSeconds.asStateFlow()
    fun setClipDuration(seconds: Int) {
        _clipDurationSeconds.value = seconds
        prefs.edit().putInt("hlClipDurationSeconds", seconds).apply()
    }
    fun saveHighlight(replayOnly: Boolean) = if (replayOnly) handleManualReplay() else manualHighlightSave()
    /** Empties the log; saved clips stay in the gallery. */
    fun clearHighlights() { highlightController._events.value = emptyList() }
    /** Sensitivities are kept under the keys the init block restores them from. */
    fun setAudioSensitivity(value: Float) {
        highlightController.setSensitivity(value)
        prefs.edit().putFloat("hlAudioSensitivity", value).apply()
    }
    fun setVisualSensitivity(value: Float) {
        highlightController.setThreshold(value)
        prefs.edit().putFloat("hlVisualSensitivity", value).apply()
    }

    // ---- replay members ----
    init {
        // The detector's highlights and the passthrough's PCM reach the replay buffer through
        // CallbackAdapter; the buffer encodes the engine's current frame.
        highlightController.listener = { trigger, id -> CallbackAdapter(this, 1).invoke(trigger, id) }
        audioPassthrough.setRouteListener { pcm, size -> CallbackAdapter(this, 0).invoke(pcm, size) }
        replayBuffer.setFrameProvider { captureEngine.captureFrame() }
    }
    // ---- preview members ----
    /** Frame rate measured on the active engine's frames (the engines publish it as zoomState). */
    val measuredFps: StateFlow<Float> = captureEngine.zoomState

    /** Shows [message] to the user as a toast; the screens report results and failures through it. */
    fun showError(message: String) = showToast(message)

    /**
     * The GIF editor's export: encodes [cached] (the preview's frames for these settings) or the
     * frames extracted from [file], saves the GIF to the gallery and hands its uri, null on
     * failure, to [onDone] on the main thread.
     */
    fun exportGif(
        file: File, trimStart: Float, trimDuration: Float, speed: Float, resolution: Int, fps: Int,
        cached: List<Bitmap>?, onDone: (Uri?) -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val config = app.capture.RecordingConfig(trimStart, trimDuration, speed, resolution, fps)
            val frames = cached ?: app.capture.UpdateUtils.extractFrames(file, config, null)
            val timestamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(Date())
            val dir = File(getApplication<Application>().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "BraririaCapture/GIF")
            dir.mkdirs()
            val gifFile = File(dir, "JD-GIF-$timestamp.gif")
            val uri = if (app.capture.UpdateUtils.encodeGif(frames, gifFile, config, null)) {
                CaptureVerifier.saveImageToGallery(getApplication(), gifFile)
            } else null
            refreshRecordings()
            withContext(Dispatchers.Main) { onDone(uri) }
        }
    }

    // ---- account members ----
    /** The application context, as the account and avatar tasks ask for it. */
    fun getAppContext(): Context = getApplication<Application>()

    /** The install id the account calls send, made once and kept with the account state. */
    val installId: String by lazy {
        val prefs = EntitlementStore.getPreferences(getApplication())
        prefs.getString("account_install_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("account_install_id", it).apply()
        }
    }
    /** The browser login waiting for the code of its callback (see [onDeepLink]). */
    @Volatile
    private var browserLoginCode: CompletableDeferred<String?>? = null
    /** The session's access token, refreshed through the manager once it is no longer valid. */
    private val accessTokens = object : EntitlementRepository {
        override suspend fun fetchStatus(): String? {
            val stored = tokenStore.loadStoredToken() ?: return null
            return tokenStore.cachedAccessToken(stored.refreshToken)
                ?.takeIf { it.expiresAtEpochMillis > System.currentTimeMillis() }?.accessToken
        }

        override suspend fun fetchByKey(key: String): String? =
            if (authRepository.refreshEntitlement()) fetchStatus() else null
    }

    /** Sign-in, token refresh and trial claim of the account. */
    val authRepository: TrialEntitlementManager by lazy {
        val storage = EntitlementStore.getConfig().storage
        val app = getApplication<Application>()
        TrialEntitlementManager(
            client = accountApi,
            tokenStore = tokenStore,
            remoteService = accessTokens,
            clientId = installId,
            tokenService = object : TokenService {
                override suspend fun awaitCode(authorizeUrl: String): String? {
                    val pending = CompletableDeferred<String?>()
                    browserLoginCode = pending
                    try {
                        withContext(Dispatchers.Main) {
                            app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(authorizeUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                        return pending.await()
                    } finally {
                        browserLoginCode = null
                    }
                }
            },
            // The trial's features are allowed once the premium gate is (a verified licence).
            policyCheck = PolicyCheck { canUsePremiumFeature() },
            sessionGeneration = accountSession,
            browserLoginFlightStore = BrowserLoginFlightStore(app.getSharedPreferences(storage.browserLoginPrefsName, Context.MODE_PRIVATE), storage.browserLoginKeyAlias),
            trialService = object : TrialService {
                override suspend fun requestTrialClaim(client: StoreAccountApi, generation: Long): TrialClaimResult? =
                    withReauthRetry(accessTokens, { accountSession.isCurrent(generation) }) { token ->
                        client.claimProTrial(token, installId)
                    }
            },
            dispatcher = { region -> accountEndpoints.resolve(region) },
            clientProvider = { endpoint -> StoreAccountApi(endpoint, CaptureCallbackHandler) },
            errorMapper = {},
        )
    }
    private val accountSession = SessionGate()

    private val _authError = MutableStateFlow<String?>(null)
    /** Code of the last failed account action (see app.ui3.authErrorMessageRes); null when none. */
    val authError: StateFlow<String?> = _authError.asStateFlow()
    private val _profileFlow = MutableStateFlow<AccountProfile?>(null)
    /** The signed-in account's profile; null while signed out or not yet loaded. */
    val profileFlow: StateFlow<AccountProfile?> = _profileFlow.asStateFlow()
    private val _planCatalog = MutableStateFlow<AccountPlanCatalog?>(null)
    /** The membership plans and trial policy from the account server. */
    val planCatalog: StateFlow<AccountPlanCatalog?> = _planCatalog.asStateFlow()

    fun clearAuthError() {
        _authError.value = null
    }

    /** Sends a sign-in code to [email]; an address that isn't one is refused before any request. */
    fun requestEmailCode(email: String): Job = viewModelScope.launch {
        if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            _authError.value = AccountError.INVALID_EMAIL.code
            return@launch
        }
        _authError.value = null
        sendCode { accountApi.requestEmailCode(email.trim()) }
    }

    /** Signs in with the code sent to [email]; on success the session is stored and the profile read. */
    fun loginWithEmail(email: String, code: String, source: String?): Job = accountLogin {
        if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            _authError.value = AccountError.INVALID_EMAIL.code
            return@accountLogin
        }
        _authError.value = null
        authRepository.startThirdPartyLogin("email") { pkce, state, nonce ->
            accountApi.verifyLoginCode(state, nonce, pkce, installId, email, code)
        }
        afterAccountChange()
    }

    /** Signs in with an SMS code. */
    fun loginWithPhone(phone: String, code: String, source: String?): Job = accountLogin {
        _authError.value = null
        authRepository.verifyPhone(phone, code)
        afterAccountChange()
    }

    /**
     * Signs out: the stored session is erased and its refresh token revoked at the server. The
     * premium gate closes with it.
     */
    fun signOut(): Job = viewModelScope.launch(Dispatchers.IO) {
        val stored = tokenStore.loadStoredToken()
        val generation = accountSession.generation
        val advanced = accountSession.mutateAndAdvance(generation) { tokenStore.persist() }
        if (stored != null && advanced != null) {
            authRepository.revokeStoredTokens(DetachedAccountSession(stored, advanced, null))
        }
        authRepository.clearStaleTrial()
        _profileFlow.value = null
        syncEntitlements()
        onLicenseChanged()
    }

    /** Reads the membership plans (and the trial policy that comes with them). */
    fun refreshPlans(): Job = viewModelScope.launch {
        try {
            _planCatalog.value = EntitlementsLoader(accountApi)()
        } catch (e: AccountError) {
            _authError.value = e.code
        }
    }

    /** Claims the Pro trial under the policy of the loaded plans; the manager's state tells the result. */
    fun claimTrial(): Job = viewModelScope.launch {
        val token = accessTokens.fetchStatus() ?: return@launch
        authRepository.claimTrial(token, planCatalog.value?.trialPolicy)
        afterAccountChange()
    }

    /**
     * Deletes the account at the server; its session here is erased with it and the premium gate
     * closes.
     */
    fun deleteAccount(): Job = viewModelScope.launch {
        try {
            withReauthRetry(accessTokens, { tokenStore.loadStoredToken() != null }) { token ->
                @Suppress("UNCHECKED_CAST")
                withContext(Dispatchers.IO, DeleteAccountAction(accountApi, token, null) as suspend CoroutineScope.() -> Unit)
            }
        } catch (e: AccountError) {
            _authError.value = e.code
            return@launch
        }
        accountSession.mutateAndAdvance(accountSession.generation) { tokenStore.persist() }
        authRepository.clearStaleTrial()
        _profileFlow.value = null
        syncEntitlements()
        onLicenseChanged()
    }

    /** After a login, refresh or claim: the manager's failure is shown, the profile and entitlements re-read. */
    private suspend fun afterAccountChange() {
        (authRepository.publicState.value as? Failed)?.let { _authError.value = it.code }
        syncEntitlements()
        if (isSignedIn.value) {
            // Signed in: the login form starts over the next time it shows.
            _codeRequested.value = false
            _profileFlow.value = runCatching {
                withReauthRetry(accessTokens, { tokenStore.loadStoredToken() != null }) { token ->
                    withContext(Dispatchers.IO) { accountApi.parseProfile(accountApi.requestJson("me/profile", token, "GET")) }
                }
            }.getOrNull() ?: _profileFlow.value
        }
        onLicenseChanged()
    }

    // The login form's state (app.ui3.LoginContent / app.ui2.LoginContent).
    /** The region whose account server the app signs in to (the global endpoint, see [accountApi]). */
    val accountRegion: StateFlow<Region> = MutableStateFlow(Region.GLOBAL).asStateFlow()
    private val _codeRequested = MutableStateFlow(false)
    /** True once a sign-in code was sent, until the form goes back to the address. */
    val codeRequested: StateFlow<Boolean> = _codeRequested.asStateFlow()
    private val _sendingCode = MutableStateFlow(false)
    /** True while a sign-in code is being requested. */
    val sendingCode: StateFlow<Boolean> = _sendingCode.asStateFlow()
    /** Seconds until another code may be requested (counted down by app.capture.CountdownJob). */
    val codeCountdown = MutableStateFlow(0)
    private val _loginRunning = MutableStateFlow(false)
    /** True while a login started from the form runs. */
    val loginRunning: StateFlow<Boolean> = _loginRunning.asStateFlow()
    private var loginJob: Job? = null
    private var countdownJob: Job? = null

    /** The login form was shown (from [source]: where sign-in was asked for). */
    fun onLoginShown(source: String?, email: String, phone: String) {
        Log.i("CaptureViewModel", "Login shown from ${source ?: "account"}")
    }

    /** Requests a code sent to [phone] by SMS. */
    fun requestPhoneCode(phone: String): Job = viewModelScope.launch {
        _authError.value = null
        sendCode { withContext(Dispatchers.IO) { accountApi.postJson("auth/phone/request-code", mapOf("phone" to phone.trim())) } }
    }

    /** Runs a code request: on success the form asks for the code, and a new one waits 60 s. */
    private suspend fun sendCode(request: suspend () -> Unit) {
        _sendingCode.value = true
        try {
            request()
            _codeRequested.value = true
            countdownJob?.cancel()
            countdownJob = viewModelScope.launch { app.capture.CountdownJob(this@CaptureViewModel)() }
        } catch (e: AccountError) {
            _authError.value = e.code
        } finally {
            _sendingCode.value = false
        }
    }

    /** Signs in with [email] and [password]. */
    fun loginWithPassword(email: String, password: String): Job = accountLogin {
        _authError.value = null
        authRepository.startThirdPartyLogin("password") { pkce, state, nonce ->
            accountApi.loginWithPassword(state, nonce, pkce, installId, email, password)
        }
        afterAccountChange()
    }

    /** Signs in through the browser (with [provider], or the store's own login page when null). */
    fun startBrowserLogin(provider: String?, preferWechat: Boolean): Job = accountLogin {
        _authError.value = null
        authRepository.startBrowserLogin(provider, preferWechat)
        afterAccountChange()
    }

    /** Stops the login that runs. */
    fun cancelLogin() {
        loginJob?.cancel()
    }

    /** The form goes back to the address: no code is asked for and the last error is cleared. */
    fun resetLoginForm() {
        _codeRequested.value = false
        _authError.value = null
    }

    private fun accountLogin(block: suspend () -> Unit): Job = viewModelScope.launch {
        _loginRunning.value = true
        try {
            block()
        } finally {
            _loginRunning.value = false
        }
    }.also { loginJob = it }

    // ---- director host members ----
    /**
     * The director (Studio) the screens and the live start act on: it receives the engine's frames
     * through CaptureCallback (mode 0), may only start an output StudioFeatureCheck (mode 0) allows, and its
     * state is summarised for the HUD as hudDirectorInfo.
     */
    val director = app.director.DirectorController(application)
    init {
        addCloseable { director.release() }
        director.setPermissionChecker(app.capture.StudioFeatureCheck(java.lang.ref.WeakReference(this), 0))
        director.setOnMessage { showToast(getApplication<Application>().getString(it)) }
        // The engines hand raw frames over only while the director is on (UVC reopens its stream
        // for them once).
        viewModelScope.launch {
            var on = false
            director.state.collect {
                if (it.enabled != on) {
                    on = it.enabled
                    captureEngine.setFrameListener(if (on) app.capture3.CaptureCallback(0, director, captureEngine) else null)
                }
            }
        }
        viewModelScope.launch {
            combine(director.state, isDirectorEditing) { state, editing -> app.ui3.hudDirectorInfo(state, editing) }
                .collect { directorHudInfo.value = it }
        }
    }

    // ---- usbjoin members ----
    init {
        // A permitted card (already, or by the dialog) is handed to the engine under its VID:PID:
        // it opens on the preview's surface, or waits (isBusy) until a surface or the next attach
        // reconnects it. AUSBC asks for USB permission itself only when it was started early or
        // once the monitor holds the permission.
        usbMonitor.onDeviceReady = { device ->
            captureEngine.deviceKey = "%04X:%04X".format(device.vendorId, device.productId)
            // While a built-in camera is the source, the card waits until the user switches to it.
            val surface = captureEngine.previewSurface
            if (captureEngine.isBuiltInActive()) {
                pendingCardSwitch.value = usbDevices.value.firstOrNull { it.usbDevice.deviceId == device.deviceId }
            } else if (surface == null) isBusy = true else if (!isCameraConnected.value) captureEngine.openCamera(surface)
        }
        captureEngine.setUvcPermitted { usbMonitor.uvcPreferred || usbMonitor.permissionGranted.value }
    }

    /**
     * The UVC preview's view, built by the preview once the UVC engine is active: the engine draws
     * into it. A view that replaces one while the preview runs clears the open flag, so the
     * existing camera reopens on the new view; a card that waited for a surface reconnects now.
     */
    fun createUvcView(context: Context): com.jiangdg.ausbc.widget.AspectRatioTextureView {
        val view = com.jiangdg.ausbc.widget.AspectRatioTextureView(context)
        val engine = captureEngine.uvcEngine
        val oldView = engine.textureView
        engine.textureView = view
        Log.i("UvcEngine", "TextureView ready, surfaceTexture available=${view.isAvailable}, " +
            "isNewView=${view !== oldView}, currentCamera=${engine.uvcCamera != null}, " +
            "isOpenedOrOpening=${engine.cameraOpening.get()}, build=${Build.MANUFACTURER}/${Build.MODEL}")
        if (view !== oldView && engine.previewingFlag.value) {
            Log.i("UvcEngine", "★ Activity recreation detected: resetting isOpenedOrOpening for new TextureView")
            engine.cameraOpening.set(false)
        }
        view.surfaceTextureListener = app.capture3.UvcSurfaceListener(engine, view)
        val camera = engine.uvcCamera
        if (camera != null && !engine.cameraOpening.get()) engine.openCameraWithView(camera, view)
        showGestureTutorial()
        if (isBusy && !isCameraConnected.value) {
            isBusy = false
            Log.i("CaptureViewModel", "★ pendingConnect: TextureView recreated, triggering openCamera for reconnect")
            reconnectCamera()
        }
        app.lut.LutPreviewEffect.attachView(view)
        return view
    }

    /** The Camera2 preview's surface is ready: the engine opens on it (the card or the chosen built-in camera). */
    fun onPreviewReady(surface: android.view.Surface) {
        Log.i("CaptureViewModel", "PreviewSurface ready, opening Camera2...")
        isBusy = false
        captureEngine.openCamera(surface)
        showGestureTutorial()
    }

    /** The user picked a source: a built-in camera (BuiltIn) or the capture card (NoBuiltIn). */
    fun startCapture(source: app.capture3.CaptureMarker) {
        captureEngine.selectSlot(source)
    }

    /** The sources dialog shows while the HUD's "sources" panel is open. */
    val videoSourcesVisible: StateFlow<Boolean> =
        hudPanel.map { it == "sources" }.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    /** The built-in cameras the sources dialog offers, listed again each time it opens. */
    val builtInCameras = MutableStateFlow<List<app.capture3.BuiltInCameraInfo>>(emptyList())
    /** A capture card that became ready while a built-in camera is the source. */
    val pendingCardSwitch = MutableStateFlow<com.brariria.capturestudio.capture.CaptureDeviceInfo?>(null)
    init {
        viewModelScope.launch {
            videoSourcesVisible.collect { open ->
                if (open) builtInCameras.value = withContext(Dispatchers.IO) {
                    runCatching { app.capture3.CaptureUtils.listCameras(getApplication()) }.getOrDefault(emptyList())
                }
            }
        }
    }

    fun openVideoSources() {
        if (!videoSourcesVisible.value) toggleHudPanel("sources")
    }

    fun dismissVideoSources() {
        if (videoSourcesVisible.value) toggleHudPanel("sources")
    }

    /** Switches from the built-in camera to the card that became ready. */
    fun acceptCardSwitch() {
        pendingCardSwitch.value = null
        startCapture(app.capture3.NoBuiltIn)
    }

    fun dismissCardSwitch() {
        pendingCardSwitch.value = null
    }
    // ---- guides members ----
    /** What the gated panels ask of the membership: the premium gate ([canUsePremium]) grants each gated feature. */
    class FeatureAccess(private val premium: Boolean) {
        fun isGranted(feature: app.entitlement2.AdbControlType): Boolean = premium
    }

    val featureAccess: StateFlow<FeatureAccess> =
        canUsePremium.map { FeatureAccess(it) }.stateIn(viewModelScope, SharingStarted.Eagerly, FeatureAccess(canUsePremiumFeature()))

    /** A locked composition-guides row was tapped: the locked-feature hint asks for the membership. */
    fun requestAdbGrant() {
        showLockedFeatureHint("guides")
    }

    /**
     * Applies an EXAMPLE-GUIDES code pasted into the guides dialog: the guides, the scanline and
     * LCD grid effects and, in a /3: code, the analysis settings and FXAA are written to the
     * guides' [prefs]; a code that does not parse changes nothing.
     */
    fun importCompositionGuides(context: Context, prefs: SharedPreferences, text: String) {
        val transfer = app.ui3.GuideCodeParser.parseGuideCode(text)
        if (transfer == null) {
            showToast(context.getString(R.string.compguide_import_invalid))
            return
        }
        prefs.edit()
            .putString("current.v1", app.ui3.JsonOptionsParser.serialize(transfer.config))
            .putBoolean("preview.scanlines.v1", transfer.scanlines)
            .putBoolean("preview.lcdGrid.v1", transfer.lcd)
            .apply()
        transfer.analysis?.let { analysis ->
            prefs.edit()
                .putInt("monitor.analysis.scope.v1", analysis.scope)
                .putBoolean("monitor.analysis.zebra.v1", analysis.zebra)
                .putBoolean("monitor.analysis.peaking.v1", analysis.peaking)
                .putInt("monitor.analysis.threshold.v1", app.ui2.GuideAnalysisSetup.levels[analysis.thresholdIndex] as Int)
                .apply()
            app.lut.LutPreviewEffect.setFxaaEnabled(context, analysis.fxaa)
        }
        showToast(context.getString(R.string.compguide_imported))
    }
    // ---- director members ----
    init {
        // The Studio's window count is the studio_inputs quota of the account's tier (2/4/8).
        director.setWindowCountProvider {
            val tier = if (canUsePremiumFeature()) app.entitlement2.Tier.PRO else app.entitlement2.Tier.FREE
            app.entitlement2.FeatureCatalog.tierLimits.getValue("studio.input_quota")[tier.ordinal]
        }
    }

    /** The signed-in account's id (from the stored session), null while signed out. */
    val accountIdCache: String? get() = tokenStore.loadStoredToken()?.accountId

    /** Refuses an account's outputs once the wall clock runs behind the latest time seen for it (the clock was set back). */
    class AccountClock {
        private val seen = java.util.concurrent.ConcurrentHashMap<String, Long>()
        fun isAllowed(accountId: String): Boolean {
            val now = System.currentTimeMillis()
            return seen.merge(accountId, now) { old, new -> maxOf(old, new) }!! <= now
        }
    }
    val clock = AccountClock()

    /**
     * The membership the studio checks read. No signed membership lease is verified here, so a
     * licensed (paid) account has no snapshot, as a legacy licence has none; otherwise the
     * starter (FREE) rules of an account without a membership apply.
     */
    inner class EntitlementProvider {
        fun current(): app.entitlement2.MembershipSnapshot? =
            if (canUsePremiumFeature()) null else app.entitlement2.MembershipSnapshot(null, java.time.Instant.now(), null, null)
    }
    val entitlementProvider = EntitlementProvider()

    /** A look is allowed when the membership's looks hold it; without a snapshot every look is. */
    @Suppress("UNUSED_PARAMETER")
    fun isLutAllowed(lutId: String, watermarkRequired: Boolean): Boolean =
        entitlementProvider.current()?.getFeatures()?.contains(lutId) ?: true

    /** An online look by tier: the starter looks are free, the first thirty need "pro", the rest Ultra. */
    fun isOnlineLutAllowed(lutId: String, tier: String): Boolean =
        lutId in (if (tier == "free") app.entitlement2.CommercialMembershipV2.starterLookIds else app.entitlement2.CommercialMembershipV2.allStarterLooks)
    // ---- certification members ----
    /** The capture config in use before a 4K30 run switched the card to 4K; a failed run goes back to it. */
    internal var safeBeforeFourK: CaptureConfig? = null
    /** The 4K config a 4K30 run verified, and the card (VID:PID) it was verified on. */
    internal var verifiedFourK30Config: CaptureConfig? = null
    internal var verifiedFourK30ProfileId: String? = null
    internal val fourK30Verified = MutableStateFlow(false)
    /** The last 4K certification run's result, its progress (0..1) and the path of its JSON report. */
    internal val fourKCertification = MutableStateFlow<FourKCertificationResult?>(null)
    internal val fourKCertificationProgress = MutableStateFlow(0f)
    internal val fourKCertificationReport = MutableStateFlow<String?>(null)
    /** The run's status label ("probing", "verified_30", "failed", ...) is the screen's message state. */
    internal val fourKProbeStatus: MutableStateFlow<String> get() = uiMessage
    /** The running certification; setRes4kExperiment(false) cancels it. */
    internal var fourKCertificationJob: Job?
        get() = certificationJob
        set(value) { certificationJob = value }

    /**
     * A passed run admits 4K recording for the card's VID:PID (startRecordingWithAdmission);
     * letting go ends the raw-frame evidence lease that the run took.
     */
    internal fun setProbeLock(locked: Boolean) {
        if (locked) {
            certifiedVidPid = captureEngine.deviceKey
            _deviceActVerified.value = true
        } else {
            captureEngine.disableRawFrameEvidence(false)
        }
    }

    /** Puts the card back to [config] after a cancelled run. */
    internal fun restoreCaptureConfig(config: CaptureConfig) {
        captureEngine.configureOutput(config.width, config.height, config.fps)
    }

    /** The external display is taken off while a run measures the card, without changing the saved switch. */
    internal fun pauseExternalOutput() {
        externalDisplayEnabled.value = false
    }

    internal fun resumeExternalOutput() {
        externalDisplayEnabled.value = prefs.getBoolean("externalDisplayEnabled", false)
    }
    // --- 4K button ---
    /** Set when the user asks for a 4K run (the 4K button), whether or not the run may start. */
    internal val fourKRequested = MutableStateFlow(false)
    internal fun setFourKRequested(requested: Boolean) {
        fourKRequested.value = requested
    }
    /** The host's display, memory and codec snapshot taken when the 4K button was last pressed. */
    internal val hostCapability = MutableStateFlow<HostCapability?>(null)
    /** The settings reset (ViewActionLambda kind 6) puts the language choice and onboarding back. */
    internal val appLanguage: MutableStateFlow<String> get() = preferredLanguage
    internal val showOnboardingFlow: MutableStateFlow<Boolean> get() = _showOnboarding

    // --- link ---
    /** This device's Link receiver (the receiver role's ScreenShareReceiver). */
    val linkReceiver by lazy { app.pairing.ScreenShareReceiver(getApplication()) }

    /** The role the Link button switched to; null until it is first pressed. */
    val linkRole = MutableStateFlow<app.ui2.ShareMode?>(null)

    /** The receiver's DNS-SD registration while it advertises itself; null otherwise. */
    internal var linkAdvertisement: android.net.nsd.NsdManager.RegistrationListener? = null

    /**
     * The HUD's Link button: RoleSwitcher's switch to the receiver role (it stops a running share;
     * while one is sharing, the switch is held for confirmation in the settings' errorMessage).
     */
    fun openLink() {
        val context: Context = getApplication()
        val readiness = com.brariria.capturestudio.screenshare.ScreenShareService.selectLanNetwork(context).readiness
        app.ui2.RoleSwitcher(
            context,
            linkReceiver,
            app.ui2.SettingsStore(prefs, readiness),
            mutableStateOf(app.screenshare.ScreenShareState.status.value.isActive()),
            mutableStateOf(linkReceiver.phaseState.value.isActive),
            { mode ->
                linkRole.value = mode
                if (mode == app.ui2.ShareMode.RECEIVE) advertiseLinkReceiver(readiness)
            },
            { true },
            {},
        ).requestAction(app.ui2.ShareAction.SWITCH_TO_RECEIVE)
    }

    /**
     * The receiver's presence (DispatchLambda2's branch 4): while it is not receiving and the LAN
     * is ready, it registers over DNS-SD as `_brariria-receiver._tcp` on port 39871 under a fresh
     * 16-hex id, with each key of its presence announcement as a TXT attribute.
     */
    private fun advertiseLinkReceiver(readiness: app.pairing.LinkReadiness) {
        if (linkReceiver.phaseState.value.isActive || !readiness.isReady || linkAdvertisement != null) return
        val nsd = getApplication<Application>().getSystemService(Context.NSD_SERVICE) as? android.net.nsd.NsdManager ?: return
        val id = ByteArray(8).also { java.security.SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
        val deviceName = Build.MODEL.ifBlank { Build.DEVICE }
        val info = android.net.nsd.NsdServiceInfo()
        info.serviceName = id
        info.serviceType = "_brariria-receiver._tcp"
        info.port = 39871
        val json = JSONObject(String(app.pairing.DiscoveryCodec.buildReceiverMessage(id, deviceName), Charsets.UTF_8))
        for (key in json.keys()) info.setAttribute(key, json.get(key).toString())
        val listener = link.ServiceRegistrationListener()
        linkAdvertisement = listener
        // If registerService throws, the listener is cleared so a later press can try again.
        if (runCatching { nsd.registerService(info, android.net.nsd.NsdManager.PROTOCOL_DNS_SD, listener) }.isFailure) {
            linkAdvertisement = null
            return
        }
        // Like the presence's disposer, the registration ends with its owner.
        addCloseable { runCatching { nsd.unregisterService(listener) } }
    }
}
