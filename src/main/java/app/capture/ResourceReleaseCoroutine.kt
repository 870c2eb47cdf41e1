package app.capture


import app.capture2.CaptureViewModel
// 세션 ID와 세대 값을 받아 오디오 상태를 다시 맞추는 코루틴 본체입니다.
class ResourceReleaseCoroutine(
    private val owner: CaptureViewModel,
    private val sessionId: Long,
    private val generation: Long
) {
    suspend operator fun invoke() {
        // 돌려받은 자원이 있으면 작업 후 닫습니다.
        owner.audioRecorder.waitUntilClosed(
            CaptureStaleCheck(owner, sessionId, generation)
        )?.use {
            // Audio is always paused first and restarts only while the session still counts as
            // active.
            owner.audio.pause()

            if (isStillActive(owner, sessionId, generation)) {
                owner.audio.start()
                // State can change during start(), so it is checked again and audio paused if it
                // went stale.
                if (!isStillActive(owner, sessionId, generation)) {
                    owner.audio.pause()
                }
            }
            // A final check pauses audio if the session went stale at any point above.
            if (!isStillActive(owner, sessionId, generation)) {
                owner.audio.pause()
            }
        }
    }

    // 세션과 세대가 그대로이고 녹음 중이 아니며, 바쁘거나 정지 중일 때 true를 반환합니다.
    private fun isStillActive(
        owner: CaptureViewModel,
        sessionId: Long,
        generation: Long
    ): Boolean {
        if (owner.analytics.isHolding(sessionId) && generation == owner.accountCheckCounter.get() && !owner.recorder.isRecording()) {
            var isBusy = owner.isBusy2
            val statusIsSuccess = owner.isStopping

            if (isBusy || statusIsSuccess) {
                return true
            }
        }
        return false
    }
}
