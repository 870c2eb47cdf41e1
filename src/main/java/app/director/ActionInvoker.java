/*
 * Wraps a DirectorController as a no-argument Kotlin function whose action is fixed by the mode
 * passed at construction. Mode 0 returns a value read from the controller's state. Every other
 * mode triggers a controller action and returns Unit.
 */
package app.director;

public final class ActionInvoker implements kotlin.jvm.functions.Function0 {
	public final DirectorController owner;
	public final int mode;

	public ActionInvoker(DirectorController directorController, int i) {
		this.mode = i;
		this.owner = directorController;
	}

	@Override
	public final Object invoke() {
		switch (this.mode) {
			case 0:
				// Reads the state flow's value when invoke runs, not when the invoker was built,
				// so the result follows the latest state.
				return ((DirectorState) ((kotlinx.coroutines.flow.MutableStateFlow) this.owner.stateHolder.flow).getValue()).windowLimit;
			case 1:
				this.owner.setEnhanced(false);
				return kotlin.Unit.INSTANCE;
			case 2:
				this.owner.setEnhanced(true);
				return kotlin.Unit.INSTANCE;
			// Modes 3 through 13 and any value outside 0 to 13 all call refreshAndStart, so mode 7
			// and mode 42 behave the same.
			case 3:
				this.owner.refreshAndStart();
				return kotlin.Unit.INSTANCE;
			case 4:
				this.owner.refreshAndStart();
				return kotlin.Unit.INSTANCE;
			case 5:
				this.owner.refreshAndStart();
				return kotlin.Unit.INSTANCE;
			case 6:
				this.owner.refreshAndStart();
				return kotlin.Unit.INSTANCE;
			case 7:
				this.owner.refreshAndStart();
				return kotlin.Unit.INSTANCE;
			case 8:
				this.owner.refreshAndStart();
				return kotlin.Unit.INSTANCE;
			case 9:
				this.owner.refreshAndStart();
				return kotlin.Unit.INSTANCE;
			case 10:
				this.owner.refreshAndStart();
				return kotlin.Unit.INSTANCE;
			case 11:
				this.owner.refreshAndStart();
				return kotlin.Unit.INSTANCE;
			case 12:
				this.owner.refreshAndStart();
				return kotlin.Unit.INSTANCE;
			case 13:
				this.owner.refreshAndStart();
				return kotlin.Unit.INSTANCE;
			default:
				this.owner.refreshAndStart();
				return kotlin.Unit.INSTANCE;
		}
	}
}
