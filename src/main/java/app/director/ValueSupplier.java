/*
 * Kotlin function object with two modes, fixed by which constructor built it. Mode 0 converts a
 * camera Image to a YUV frame at the current scene quality. Mode 1 toggles a Compose state between
 * index and null.
 */
package app.director;

import android.media.Image;

import app.android.ImageConverter;

public final class ValueSupplier implements kotlin.jvm.functions.Function0 {
	public final int mode;
	public final Object source;
	public final int index;
	public final Object owner;
	public final boolean flag;

	public ValueSupplier(Image image, int i, boolean orientation, DirectorController directorController) {
		this.mode = 0;
		this.source = image;
		this.index = i;
		this.flag = orientation;
		this.owner = directorController;
	}

	public ValueSupplier(boolean z, kotlin.jvm.functions.Function0 function0, int i, androidx.compose.runtime.MutableState state) {
		this.mode = 1;
		this.flag = z;
		this.source = function0;
		this.index = i;
		this.owner = state;
	}

	@Override
	public final Object invoke() {
		switch (this.mode) {
			case 0:
				// The quality is read from the state when invoke runs, so it tracks scene changes
				// made after construction.
				DirectorState current = ((DirectorController) this.owner).getState().getValue();
				int i = current.getScene().getQuality().getPx();
				int i2 = this.index;
				boolean z = this.flag;
				return ImageConverter.INSTANCE.toYuvFrame((Image) this.source, i2, z, i);
			default:
				// Short-circuits, so the supplier is not called when flag is true.
				if (this.flag || ((Boolean) ((kotlin.jvm.functions.Function0) this.source).invoke()).booleanValue()) {
					androidx.compose.runtime.MutableState state = (androidx.compose.runtime.MutableState) this.owner;
					Integer num = (Integer) state.getValue();
					int i3 = this.index;
					// Toggles the state: with index 3, a value of 3 becomes null, while null or 2
					// becomes 3.
					Integer num2 = (num == null || num.intValue() != i3) ? Integer.valueOf(i3) : null;
					state.setValue(num2);
				}
				return kotlin.Unit.INSTANCE;
		}
	}
}
