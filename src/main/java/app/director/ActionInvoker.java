package app.director;

/**
 * Mode 0 returns the current windowLimit. Modes 1 and 2 turn enhancement off and on. Every other
 * mode, 3 through 13 and any higher value, calls refreshAndStart.
 */
public final class ActionInvoker implements T6.a_2 {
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
				// This is the only mode that returns a state value instead of performing an
				// action.
				return ((DirectorState) ((g7.K_2) this.owner.stateHolder.flow).getValue()).windowLimit;
			case 1:
				this.owner.setEnhanced(false);
				return E6.s_2.a;
			case 2:
				this.owner.setEnhanced(true);
				return E6.s_2.a;
			case 3:
				this.owner.refreshAndStart();
				return E6.s_2.a;
			case 4:
				this.owner.refreshAndStart();
				return E6.s_2.a;
			case 5:
				this.owner.refreshAndStart();
				return E6.s_2.a;
			case 6:
				this.owner.refreshAndStart();
				return E6.s_2.a;
			case 7:
				this.owner.refreshAndStart();
				return E6.s_2.a;
			case 8:
				this.owner.refreshAndStart();
				return E6.s_2.a;
			case 9:
				this.owner.refreshAndStart();
				return E6.s_2.a;
			case 10:
				this.owner.refreshAndStart();
				return E6.s_2.a;
			case 11:
				this.owner.refreshAndStart();
				return E6.s_2.a;
			case 12:
				this.owner.refreshAndStart();
				return E6.s_2.a;
			case 13:
				this.owner.refreshAndStart();
				return E6.s_2.a;
			default:
				this.owner.refreshAndStart();
				return E6.s_2.a;
		}
	}
}
