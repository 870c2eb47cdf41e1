/*
 * Pulls one key of the given replica context and runs that pull through the user-data sync's retry
 * wrapper.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.sync.ReplicaContext
import app.sync.ReplicaPullAction

class ApplySettingJob(private val viewModel: CaptureViewModel, private val setting: ReplicaContext, private val key: String) {
    suspend operator fun invoke() {
        viewModel.userDataSync.retryWith(setting, ReplicaPullAction(viewModel.userDataSync, setting, key))
    }
}
