package app.capture


import app.capture2.CaptureViewModel
/**
 * Waits on the audio mixer's receive states, filtered through [IdleStateCheck], and returns the
 * state it yields.
 */
suspend fun CaptureViewModel.stateCollectCoroutine(): ReceiveState? {
    val states = audioMixer.receiveStates
    // The result is nullable, and timeoutCheckCoroutine treats null the same as a timeout.
    return g7.y_2.j(states, IdleStateCheck(2, null)) }
