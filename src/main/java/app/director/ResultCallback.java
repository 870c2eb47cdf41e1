/*
 * Kotlin callback that receives a pixel array for a frame of known width and height. A null array
 * clears primaryBusy, sets busyFlow true and delays the next retry by one second. A non-null array
 * sets busyFlow false and passes the pixels, wrapped as PixelsToYuv, to tryPostFrame.
 */
package app.director;

public final class ResultCallback implements kotlin.jvm.functions.Function1 {
	public final DirectorController owner;
	public final kotlin.jvm.functions.Function0 supplier;
	public final int width;
	public final int height;

	public ResultCallback(DirectorController directorController, kotlin.jvm.functions.Function0 function0, int i, int i2) {
		this.owner = directorController;
		this.supplier = function0;
		this.width = i;
		this.height = i2;
	}

	@Override
	public final Object invoke(Object obj) {
		int[] iArr = (int[]) obj;
		DirectorController directorController = this.owner;
		kotlin.jvm.functions.Function0 function0 = this.supplier;
		int i = this.width;
		int i2 = this.height;
		if (iArr == null) {
			directorController.primaryBusy.set(false);
			kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow = directorController.busyFlow;
			Boolean value = Boolean.TRUE;

			mutableStateFlow.setValue(value);
			// Adds 1,000,000,000 ns, which is one second. For example, nanoTime 5e9 sets
			// retryAfterNanos to 6e9.
			directorController.retryAfterNanos = System.nanoTime() + 1000000000L;
		} else {
			kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow2 = directorController.busyFlow;
			Boolean value2 = Boolean.FALSE;
			mutableStateFlow2.setValue(value2);

			// The width and height are the values captured at construction, not read from the
			// array.
			directorController.tryPostFrame(false, function0, new PixelsToYuv(i, i2, iArr));
		}
		return kotlin.Unit.INSTANCE;
	}
}
