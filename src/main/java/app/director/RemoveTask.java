/*
 * Runnable that frees one id's render slot on the controller's renderer. Any mode other than 0 and
 * 1 also drops the id's rendered text style.
 */
package app.director;

public final class RemoveTask implements Runnable {
	public final DirectorController owner;
	public final int id;
	public final int mode;

	public RemoveTask(DirectorController owner, int id, int mode) {
		this.mode = mode;
		this.owner = owner;
		this.id = id;
	}

	@Override
	public final void run() {
		DirectorController directorController = this.owner;
		switch (this.mode) {
			case 0:
				// The renderer field can be null, for example after ShutdownTask clears it, and in
				// that case nothing is released.
				DirectorRenderer directorRenderer2 = directorController.renderer;
				if (directorRenderer2 != null) {
					directorRenderer2.releaseSlot(id);
				}
				return;
			case 1:
				DirectorRenderer directorRenderer3 = directorController.renderer;
				if (directorRenderer3 != null) {
					directorRenderer3.releaseSlot(id);
				}
				return;
			default:
				// The text-style entry is removed even when no renderer exists.
				directorController.getRenderedTextStyles().remove(Integer.valueOf(id));
				DirectorRenderer directorRenderer4 = directorController.renderer;
				if (directorRenderer4 != null) {
					directorRenderer4.releaseSlot(id);
				}
		}
	}

}
