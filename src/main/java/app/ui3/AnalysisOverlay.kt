package app.ui3

import android.graphics.Bitmap
import android.os.SystemClock
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.asImageBitmap
import app.ui2.AnalysisCanvas
import app.ui2.FrameCaptureLoop
import app.ui2.FrameColorSampler

@Composable
fun AnalysisOverlay(
    width: Int,
    height: Int,
    previewRotation: Boolean,
    previewCorrection: Boolean,
    analysisEnabled: Boolean,
    texture: () -> Bitmap?,
    onOverlayChanged: (() -> Unit)?,
) {
    val preferences = getGuidePreferences()
    // Stored values are clamped: five scope options give indices 0 to 4, and the threshold stays
    // within 0 to 255.
    val scope = preferences.getInt("monitor.analysis.scope.v1", 0).coerceIn(0, 4)
    val showZebra = preferences.getBoolean("monitor.analysis.zebra.v1", false)
    val showPeaking = preferences.getBoolean("monitor.analysis.peaking.v1", false)
    val threshold = preferences.getInt("monitor.analysis.threshold.v1", 230).coerceIn(0, 255)
    // Scope 0 means no scope, so analysis runs only when a scope, zebra or peaking is on.
    val shouldAnalyze = scope != 0 || showZebra || showPeaking
    val textureState = rememberUpdatedState(texture)
    val onOverlayChangedState = rememberUpdatedState(onOverlayChanged)
    val frame by FrameColorSampler.frameFlow.collectAsState()
    val lastAnalysisTime = remember { mutableLongStateOf(SystemClock.elapsedRealtime()) }

    // The loop restarts whenever one of these keys changes. The texture source and callback go in
    // as updated state, so new lambdas reach the running loop without restarting it.
    LaunchedEffect(shouldAnalyze, showZebra, showPeaking, threshold, analysisEnabled) {
        FrameCaptureLoop(
            shouldAnalyze = shouldAnalyze,
            analysisEnabled = analysisEnabled,
            showZebra = showZebra,
            showPeaking = showPeaking,
            threshold = threshold,
            onOverlayChangedState = onOverlayChangedState,
            textureState = textureState,
            lastAnalysisTime = lastAnalysisTime,
        )
    }

    DisposableEffect(Unit) {
        onDispose { }
    }

    // The effects above stay registered even when nothing is drawn, so the loop still receives the
    // current flags.
    if (!shouldAnalyze || !analysisEnabled) return

    // Frames older than 800 ms are treated as stale and not drawn.
    val latestFrame = frame?.takeIf {
        maxOf(lastAnalysisTime.longValue, SystemClock.elapsedRealtime()) - it.time < 800L
    }
    val overlayResult = latestFrame?.result
    // The bitmap is rebuilt only when the drawn frame changes. The mask needs at least width ×
    // height ARGB pixels.
    val overlayBitmap = remember(latestFrame) {
        overlayResult?.let { result ->
            Bitmap.createBitmap(
                result.mask,
                result.width,
                result.height,
                Bitmap.Config.ARGB_8888,
            ).asImageBitmap()
        }
    }

    Box(modifier = Modifier.fillMaxSize().clipToBounds()) {
        AnalysisCanvas(
            canvasWidth = width,
            canvasHeight = height,
            previewRotation = previewRotation,
            previewCorrection = previewCorrection,
            overlayBitmap = overlayBitmap,
            showZebra = showZebra,
            showPeaking = showPeaking,
            scope = scope,
            analysisResult = overlayResult,
        )
    }
}
