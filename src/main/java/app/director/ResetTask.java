/*
 * Runnable that applies a DirectorScene to the controller's renderer, with reset steps chosen by
 * mode. Mode 0 only sets the scene. Mode 1 releases every texture slot, clears the bitmap cache,
 * sets the scene and reloads bitmaps. Other modes drop the held frame and set the scene.
 */
package app.director;

import java.util.Iterator;

public final class ResetTask implements Runnable {
	public final DirectorController owner;
	public final DirectorScene state;

	public final int mode;

	public ResetTask(DirectorController directorController, DirectorScene directorScene, int i) {
		mode = i;
		this.owner = directorController;
		this.state = directorScene;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
				DirectorRenderer directorRenderer = this.owner.renderer;
				if (directorRenderer != null) {
					directorRenderer.setScene(this.state, 0L);
				}
				return;
			case 1:
				DirectorController directorController = owner;
				DirectorRenderer directorRenderer2 = directorController.renderer;
				if (directorRenderer2 != null) {
					directorRenderer2.heldFrame = null;

					// Releases the slot of each id taken from the keys of the renderer's
					// textureSizes map.
					Iterator iterator = F6.n_2.Y((Iterable) directorRenderer2.textureSizes.keySet()).iterator();
					while (iterator.hasNext()) {
						int intValue = ((Number) iterator.next()).intValue();
						directorRenderer2.releaseSlot(intValue);
					}
				}
				// The bitmap cache is cleared even when there is no renderer.
				directorController.bitmapCache.clear();
				// The renderer field is read again before each step, so a renderer cleared in
				// between is skipped.
				DirectorRenderer directorRenderer3 = directorController.renderer;
				if (directorRenderer3 != null) {
					directorRenderer3.setScene(state, 0L);
				}
				DirectorRenderer directorRenderer4 = directorController.renderer;
				if (directorRenderer4 != null) {
					// Bitmaps are reloaded only after the new scene is set, on whatever renderer
					// is present at that point.
					directorController.loadBitmaps(directorRenderer4);
				}
				return;
			default:
				DirectorRenderer directorRenderer5 = this.owner.renderer;
				if (directorRenderer5 != null) {
					directorRenderer5.heldFrame = null;
				}
				if (directorRenderer5 != null) {
					directorRenderer5.setScene(this.state, 0L);
				}
		}
	}
}
