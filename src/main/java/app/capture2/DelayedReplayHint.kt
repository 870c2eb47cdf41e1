package app.capture2

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow

class DelayedReplayHint(private val viewModel: CaptureViewModel) {

    suspend fun invoke() {
        delay(4000)
        val model = viewModel;
        // The first message needs both an active controller and a level above zero, while any
        // other state gets the second.
        if ((model.controller.isActive.w as StateFlow<Boolean>).value && (model.controller.level.w as StateFlow<Number>).value.toFloat() > 0.0f) {
            model.showToast(model.getString2(2131888013))
        } else {
            model.showToast(model.getString2(2131888014))
        }
    }
}
