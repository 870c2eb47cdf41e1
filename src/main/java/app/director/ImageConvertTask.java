/*
 * Defers converting a camera Image into a YUV frame, with the rotation and mirror flag fixed when
 * the task is built.
 */
package app.director;

import android.media.Image;

import app.android.ImageConverter;

public final class ImageConvertTask implements kotlin.jvm.functions.Function0 {
	public final Image image;
	public final boolean mirror;
	public final int rotation;

	public ImageConvertTask(Image image, int rotation, boolean orientation) {
		this.image = image;
		this.rotation = rotation;
		this.mirror = orientation;
	}

	@Override
	public final Object invoke() {
		int i = this.rotation;
		boolean z = this.mirror;
		// The last argument is fixed at 1280 here, whereas ValueSupplier passes the scene
		// quality's px value.
		return ImageConverter.INSTANCE.toYuvFrame(this.image, i, z, 1280);
	}
}
