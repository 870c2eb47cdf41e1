/*
 * Passes the coroutine scope to A.X_2.g together with a state action on selectedLut, an int action
 * on loadVersion and a context lambda for previewState.
 */
package app.ui2

import android.content.Context

internal class PresetLoadJob(
    private val selectedLut: U.W_2<Any?>,
    private val loadVersion: U.a0_2,
    private val context: Context,
    private val previewState: U.Z_2
) {
    suspend operator fun invoke(scope: app.scope.A_2) {
        A.X_2.g(
            scope, StateAction(16, selectedLut), IntStateAction(loadVersion, 1), null,
            ComposeLambdaAdapter(context, previewState, 5),
            4
        )
    }
}
