package app.director;

/**
 * Handles pixel readback; a null array means the readback failed.
 */
public final class ResultCallback implements T6.c_2 {
	public final DirectorController owner;
	public final T6.a_2 supplier;
	public final int width;
	public final int height;

	public ResultCallback(DirectorController directorController, T6.a_2 function0, int i, int i2) {
		this.owner = directorController;
		this.supplier = function0;
		this.width = i;
		this.height = i2;
	}

	@Override
	public final Object invoke(Object obj) {
		int[] iArr = (int[]) obj;
		DirectorController directorController = this.owner;
		T6.a_2 function0 = this.supplier;
		int i = this.width;
		int i2 = this.height;
		// On failure, primaryBusy is cleared, busyFlow is set to true, and retries wait one second
		// (1,000,000,000 ns from now).
		if (iArr == null) {
			directorController.primaryBusy.set(false);
			g7.K_2 mutableStateFlow = directorController.busyFlow;
			Boolean value = Boolean.TRUE;

			mutableStateFlow.i(null, value);
			directorController.retryAfterNanos = System.nanoTime() + 1000000000L;
		} else {
			// On success, busyFlow is set to false and the width-by-height pixels go to
			// tryPostFrame.
			g7.K_2 mutableStateFlow2 = directorController.busyFlow;
			Boolean value2 = Boolean.FALSE;
			mutableStateFlow2.i(null, value2);

			directorController.tryPostFrame(false, function0, new PixelsToYuv(i, i2, iArr));
		}
		return E6.s_2.a;
	}
}
