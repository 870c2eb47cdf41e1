/*
 * Runnable that delivers a decoded Bitmap in one of two ways, chosen by which constructor built
 * it. Mode 0 uploads the bitmap into the controller's renderer for one window, updates the
 * controller's state, and may stop an active recording. Mode 1 passes a string and the bitmap to a
 * callback, but only if a counter still matches. Both modes compare a sequence captured at
 * construction with current shared state, so results that arrive late are dropped.
 */
package app.director;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.List;

import app.pairing.ConnectionCallbacks;

public final class BitmapPublishTask implements Runnable {
	public final Bitmap bitmap;
	public final long sequence;
	public final Object source;
	public final Object target;
	public final Object extra;
	public final int mode;

	public BitmapPublishTask(DirectorController directorController, Bitmap bitmap, DirectorWindow directorWindow, Integer num, long j) {
		this.mode = 0;
		this.source = directorController;
		this.bitmap = bitmap;
		this.target = directorWindow;
		this.extra = num;
		this.sequence = j;
	}

	public BitmapPublishTask(ConnectionCallbacks connectionCallbacks, long j, kotlin.jvm.functions.Function2 function2, String str, Bitmap bitmap) {
		this.mode = 1;
		this.source = connectionCallbacks;
		this.sequence = j;
		this.target = function2;
		this.extra = str;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				DirectorController directorController = (DirectorController) this.source;
				Bitmap bitmap = this.bitmap;
				DirectorWindow directorWindow = (DirectorWindow) this.target;
				Integer num = (Integer) this.extra;
				long j = this.sequence;
				try {
					try {
						// A frame that is no longer current skips every step below, but the
						// finally block still recycles its bitmap.
						if (DirectorController.isCurrentFrame(directorController, directorWindow, j)) {
							directorController.ensureRenderer().uploadBitmap(bitmap, directorWindow.id);
							if (num != null) {
								// When num is non-null, finds the first draft window with the same
								// id as the uploaded one. A window missing from the draft leaves
								// next null and skips replaceItem.
								Iterator it = ((DirectorState) ((kotlinx.coroutines.flow.MutableStateFlow) directorController.stateHolder.flow).getValue()).draft.windows.iterator();
								Object next = null;
								while (true) {
									if (!it.hasNext()) {
										break;
									}
									Object next2 = it.next();
									if (((DirectorWindow) next2).id != directorWindow.id) {
										next2 = null;
									}
									if (((DirectorWindow) next2) != null) {
										next = next2;
										break;
									}
								}
								DirectorWindow directorWindow2 = (DirectorWindow) next;
								if (directorWindow2 != null) {
									// Hands replaceItem a copy of the draft window built with
									// SourceType.IMAGE.
									directorController.replaceItem(DirectorWindow.copy(directorWindow2, SourceType.IMAGE, null, false, false, 0.0f, false, false, null, null, null, 2045), true);
								}
							}
							directorController.updateState(new DirectorStateUpdate(directorWindow, 4));
							// While recording, any scene window whose source is AUXILIARY ends the
							// task early. An empty window list reaches stopRecording.
							if (directorController.recording != null) {
								List list = ((DirectorState) ((kotlinx.coroutines.flow.MutableStateFlow) directorController.stateHolder.flow).getValue()).scene.windows;
								if (list == null || !list.isEmpty()) {
									Iterator it2 = list.iterator();
									while (it2.hasNext()) {
										if (((DirectorWindow) it2.next()).source == SourceType.AUXILIARY) {
											return;
										}
									}
								}
								directorController.stopRecording();
								return;
							}
							return;
						}
						return;
					} catch (Exception unused) {
						// Any exception from the upload or the state updates is passed to
						// onFrameDone, together with the window, the sequence and a string
						// resource id.
						DirectorController.onFrameDone(num, directorController, directorWindow, j, 2131886819); // string resource id
						return;
					}
				} finally {
					// Runs on every mode-0 path, including stale and failed ones, so the caller
					// must not use the bitmap again after posting this task.
					bitmap.recycle();
				}
			default:
				// Mode 1 invokes the callback only when the counter still equals the captured
				// sequence. A mismatch drops the result without notice, and this mode does not
				// recycle the bitmap.
				if (((ConnectionCallbacks) this.source).counter.get() == this.sequence) {
					((kotlin.jvm.functions.Function2) this.target).invoke((String) this.extra, this.bitmap);
				}
				return;
		}
	}
}
