/*
 * Shows a rating prompt only after 15 minutes (900000 ms) of smooth streaming. It checks four
 * saved review conditions and, when all hold, sets reviewPromptShown; it writes no preferences
 * itself.
 */
package app.capture2

import android.util.Log

/**
 * 评分提示检查
 */
internal class ReviewPromptCheck(
    private val viewModel: CaptureViewModel
) {
    suspend operator fun invoke() {
        kotlinx.coroutines.delay(900000L)
        if (viewModel.isStreaming.value && viewModel.frameRate.value.toFloat() >= 20.0f) {
            val versionName = viewModel.appVersionName
            val prefs = viewModel.reviewPrefsStore.prefs
            val now = System.currentTimeMillis()
            val daysSinceInstall =
                (now - prefs.getLong("review_install_date", now)).coerceAtLeast(0L) / 86400000L
            val launchCount = prefs.getInt("review_launch_count", 0)
            val lastVersion = prefs.getString("review_last_version", "") ?: ""
            val eligible = now >= prefs.getLong("review_next_eligible_at", 0L)
            // Example: 10 days, 12 launches, a different last version and a past eligibility time
            // show the prompt; fewer than 7 days or 8 launches blocks it.
            val shouldShow = !(daysSinceInstall < 7L || launchCount < 8 || lastVersion == versionName || !eligible)
            if (shouldShow) {
                Log.d("ReviewPrompt", "评分提示条件满足: ${daysSinceInstall}天, ${launchCount}次启动")
                viewModel.reviewPromptShown.value = true
            }
        }
    }
}
