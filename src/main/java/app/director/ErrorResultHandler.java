/*
 * Collects ReceiveState emissions for a controller and reacts to a receiver error. It acts only
 * while the controller's cancelCount still equals the sequence captured at construction. It then
 * stops recording, shows a message, and schedules a stop if output is still active.
 */
package app.director;

import kotlin.coroutines.Continuation;

import app.pairing.ReceiveState;
import app.pairing.ReceiverState;

public final class ErrorResultHandler implements kotlinx.coroutines.flow.FlowCollector {
	public final int mode;
	public final long sequence;
	public final DirectorController owner;

	public ErrorResultHandler(long j, DirectorController directorController, int i) {
		this.mode = i;
		this.sequence = j;
		this.owner = directorController;
	}

	@Override
	public final Object b(Object obj, Continuation continuation) {
		switch (this.mode) {
			case 0:
				ReceiveState receiveState = (ReceiveState) obj;
				DirectorController directorController = this.owner;
				long j = directorController.cancelCount.get();
				long j2 = this.sequence;
				// Once cancelCount moves past the captured sequence, this collector ignores every
				// emission, errors included.
				if (j2 == j && receiveState.phase == ReceiverState.ERROR) {
					directorController.stopRecording();
					directorController.showMessage(2131886815); // string resource id
					// The state is read after stopRecording has run, so scheduleStop depends on
					// whatever state that call left behind.
					if (((DirectorState) ((kotlinx.coroutines.flow.MutableStateFlow) directorController.stateHolder.flow).getValue()).isOutputActive()) {
						directorController.scheduleStop();
					}
				}
				return kotlin.Unit.INSTANCE;
			// Any mode other than 0 follows the same steps as mode 0.
			default:
				ReceiveState receiveState2 = (ReceiveState) obj;
				DirectorController directorController2 = this.owner;
				long j3 = directorController2.cancelCount.get();
				long j4 = this.sequence;
				if (j4 == j3 && receiveState2.phase == ReceiverState.ERROR) {
					directorController2.stopRecording();
					directorController2.showMessage(2131886815); // string resource id
					if (((DirectorState) ((kotlinx.coroutines.flow.MutableStateFlow) directorController2.stateHolder.flow).getValue()).isOutputActive()) {
						directorController2.scheduleStop();
					}
				}
				return kotlin.Unit.INSTANCE;
		}
	}
}
