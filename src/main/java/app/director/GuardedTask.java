/*
 * Runnable that submits one frame to the controller's renderer, but only after checking that the
 * controller is live and the session is current. Forced frames also drop the selected item's
 * render slot and record a link timeout start. Unforced frames record a start time and mark the
 * state ready. The shared running flag is cleared however the task ends.
 */
package app.director;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GuardedTask implements Runnable {
	public final DirectorController owner;
	public final long sequence;
	public final kotlin.jvm.functions.Function0 check;
	public final DirectorFrame state;
	public final boolean force;
	public final AtomicBoolean running;

	public GuardedTask(DirectorController directorController, long j, kotlin.jvm.functions.Function0 function0, DirectorFrame directorFrame, boolean z, AtomicBoolean atomicBoolean) {
		this.owner = directorController;
		this.sequence = j;
		this.check = function0;
		this.state = directorFrame;
		this.force = z;
		this.running = atomicBoolean;
	}

	@Override
	public final void run() {
		DirectorController directorController = this.owner;
		long j = this.sequence;
		kotlin.jvm.functions.Function0 function0 = this.check;
		DirectorFrame directorFrame = this.state;
		boolean z = this.force;
		AtomicBoolean atomicBoolean = this.running;
		try {
			// The conditions short-circuit left to right, so the check function is invoked only
			// when the controller is undisposed and enabled, the state is enabled, and the
			// captured sequence still equals sessionId.
			if (!directorController.disposed && directorController.enabled && ((DirectorState) ((kotlinx.coroutines.flow.MutableStateFlow) directorController.stateHolder.flow).getValue()).enabled && j == directorController.sessionId.get() && ((Boolean) function0.invoke()).booleanValue()) {
				DirectorRenderer directorRenderer = directorController.ensureRenderer();
				directorController.applyColorAdjust(directorRenderer);
				// The thermalLimited value is read from the state at submit time, not when the
				// task was created.
				directorRenderer.submitFrame(directorFrame, z, ((DirectorState) ((kotlinx.coroutines.flow.MutableStateFlow) directorController.stateHolder.flow).getValue()).thermalLimited);
				if (z) {
					// The selected item is cleared first, then removed from pendingOps, then has
					// its renderer slot released, and only then is the state updated.
					DirectorWindow directorWindow = directorController.selectedItem;
					if (directorWindow != null) {
						directorController.selectedItem = null;
						directorController.pendingOps.remove(Integer.valueOf(directorWindow.id));
						directorRenderer.releaseSlot(directorWindow.id);
						directorController.updateState(new DirectorStateUpdate(directorWindow, 1));
					}
					directorController.linkTimeoutStart = directorFrame.ptsNs;
					directorController.updateState(new StateUpdater(directorController, j, function0, 0));
				} else {
					directorController.lastStartNanos = directorFrame.ptsNs;
					// The ready update is queued only while the state is not ready, so later
					// frames do not emit it again.
					if (!((DirectorState) ((kotlinx.coroutines.flow.MutableStateFlow) directorController.stateHolder.flow).getValue()).ready) {
						directorController.updateState(new StateUpdater(directorController, j, function0, 1));
					}
				}
			}
		} catch (Exception unused) {
			// Any exception, including one thrown by the check function, shows a message and
			// deactivates the controller.
			directorController.showMessage(2131886823); // string resource id
			directorController.setActive(false, false);
		} finally {
			// Clears running on every path, including when the checks fail and no frame is
			// submitted.
			atomicBoolean.set(false);
		}
	}
}
