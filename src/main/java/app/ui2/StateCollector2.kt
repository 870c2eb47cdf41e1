package app.ui2

import app.scope.PointerEventPass
import app.scope.PointerInputScope
import functions.Callback

suspend fun PointerInputScope.StateCollector2(onComplete: Callback) {
  // This loops until the coroutine is cancelled. Every matching event calls onComplete again, so
  // it can fire many times.
  while (true) {
    val event = awaitPass(PointerEventPass.Main)
    // events of type 4 in which some change has type 2
    if (event.type == 4 && event.changes.any { it.type == 2 }) {
      onComplete()
    }
  }
}
