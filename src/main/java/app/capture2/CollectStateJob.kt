package app.capture2

class CollectStateJob(private val viewModel: CaptureViewModel) {

    /**
     * Suspends for as long as the call runs and returns its result.
     */
    suspend fun invoke(): Any? {
        return t6.z_2.h(viewModel.controller.isActive, BooleanIdentityAction(2, null))
    }
}
