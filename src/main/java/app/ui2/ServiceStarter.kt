/*
 * Starts `refreshPresetsJob` in `PreviewController.scope` with the pending-count flow and the
 * application context, then returns without waiting for the job to finish.
 */
package app.ui2

import android.content.Context
import app.lut.PreviewController
import app.lut.refreshPresetsJob
import kotlinx.coroutines.launch

suspend fun ServiceStarter(context: Context) {
  val countFlow = PreviewController.pendingCount
  val appContext = context.applicationContext
  PreviewController.scope.launch { refreshPresetsJob(countFlow, appContext) }
}
