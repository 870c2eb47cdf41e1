package app.director;

/**
 * Modes 0 and 1 only release the renderer slot for id. Any other mode first removes id's cached
 * bitmap.
 */
public final class RemoveTask implements Runnable {
	public final DirectorController owner;
	public final int id;
	public final int mode;

	public RemoveTask(DirectorController directorController, int i, int i2) {
		this.mode = i2;
		this.owner = directorController;
		this.id = i;
	}

	@Override
	public final void run() {
		int i2 = this.id;
		DirectorController directorController = this.owner;
		switch (this.mode) {
			case 0:
				// If ShutdownTask has already cleared the renderer, there is no slot to release.
				DirectorRenderer directorRenderer2 = directorController.renderer;
				if (directorRenderer2 != null) {
					directorRenderer2.releaseSlot(i2);
				}
				return;
			case 1:
				DirectorRenderer directorRenderer3 = directorController.renderer;
				if (directorRenderer3 != null) {
					directorRenderer3.releaseSlot(i2);
				}
				return;
			default:
				directorController.getRenderedTextStyles().remove(Integer.valueOf(i2));
				DirectorRenderer directorRenderer4 = directorController.renderer;
				if (directorRenderer4 != null) {
					directorRenderer4.releaseSlot(i2);
				}
		}
	}

}
