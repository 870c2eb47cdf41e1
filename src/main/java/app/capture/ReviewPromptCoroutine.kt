/*
 * Waits 15 minutes, then checks that the recorder is still active and the battery is at least 20.
 * If so, it reads the review counters from preferences and sets reduceMotionFlow to true when
 * every eligibility rule holds.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.util.Log
import kotlinx.coroutines.delay

@JvmName(name = "reviewPromptCoroutine")
private suspend fun CaptureViewModel.reviewPromptCoroutine() {
        delay(15 * 60 * 1000L) // 延迟 15 分钟
        if (recorder.isActive.value as Boolean) {
        if ((batteryLevel.value as Number).toFloat() < 20f) {
            return
        }
        
        val version = getCurrentVersionName()
        val prefs = deviceEventRepository.prefs
        val now = System.currentTimeMillis()
        val installDate = prefs.getLong("review_install_date", now)
        // Clamped at zero when the stored install date is in the future. A missing install date
        // defaults to now and gives 0 days. For example, 20.5 days of milliseconds truncates to
        // 20.
        val daysSinceInstall = (now - installDate).coerceAtLeast(0) / (1000 * 60 * 60 * 24)
        val launchCount = prefs.getInt("review_launch_count", 0)
        val nextEligibleTime = prefs.getLong("review_next_eligible_at", 0L)
        val promptCount = prefs.getInt("review_prompt_count", 0)
        
        val eligible = daysSinceInstall >= 14 &&
                      launchCount >= 10 &&
                      promptCount < 3 &&
                      now >= nextEligibleTime
        
        if (eligible) {
            Log.d("ReviewPrompt", "评分提示条件满足: ${daysSinceInstall}天, ${launchCount}次启动")
            reduceMotionFlow.value = true
        }
    }
}
