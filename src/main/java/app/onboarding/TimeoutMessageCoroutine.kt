/*
 * Hides the guide at once. If it was opened from the button and casting has not started, waits two
 * minutes. If casting is still off then, it shows the guide and a timeout toast for three seconds
 * and hides the guide again.
 */
package app.onboarding

import com.brariria.capturestudio.R
import android.content.Context
import androidx.compose.runtime.MutableState
import app.capture2.CaptureViewModel

/** Скрывает гайд и через таймаут показывает подсказку. */
suspend fun TimeoutMessageCoroutine(viewModel: CaptureViewModel, context: android.content.Context, showGuide: MutableState<Boolean>, isFromButton: MutableState<Boolean>, isCastingRef: MutableState<Boolean>) {
    showGuide.value = false
    if (!isFromButton.value || isCastingRef.value) return
    kotlinx.coroutines.delay(120000L)
    // Если не подключился за 2 минуты — показываем сообщение
    if (!isCastingRef.value) {
        showGuide.value = true
        val msg = context.getString(R.string.guide_cast_timeout_toast)
        viewModel.showToast(msg)
        kotlinx.coroutines.delay(3000L)
        showGuide.value = false
    }
}
