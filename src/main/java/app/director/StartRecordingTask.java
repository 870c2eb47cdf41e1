/*
 * Runnable that starts output for the recording identified by time. Mode 0 builds an RtmpPublisher
 * from the current scene's size, frame rate and bitrate, and starts it. A failed start records an
 * error message and finishes the recording. Any other mode starts the encoder with file cast to
 * File.
 */
package app.director;

import java.io.File;

import kotlin.ResultKt;

public final class StartRecordingTask implements Runnable {
	public final DirectorController owner;
	public final Object file;
	public final long time;
	public final int videoWidth;
	public final int videoHeight;
	public final int mode;

	public StartRecordingTask(DirectorController owner, long time, Object file, int videoWidth, int videoHeight, int mode) {
		this.mode = mode;
		this.owner = owner;
		this.time = time;
		this.file = file;
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
	}

	@Override
	public final void run() {
		DirectorController directorController = this.owner;
		switch (this.mode) {
			case 0:
				// A recording that is no longer current is finished with true as the last
				// argument, and no publisher is built.
				if (!directorController.isRecordingCurrent(time)) {
					directorController.finishRecording(time, null, true);
					return;
				}
				DirectorState current = directorController.getState().getValue();
				DirectorScene directorScene = current.getScene();
				int sceneWidth = directorScene.getWidth();
				int sceneHeight = directorScene.getHeight();
				int fps = directorScene.getFrameRate().getFps();
				// Integer division truncates, so 4,500,999 becomes 4500.
				int bitrate = directorScene.getEstimatedBitrate() / 1000;
				// The publisher is assigned to the controller before start, so it stays set even
				// when start fails. Every callback carries time.
				RtmpPublisher muxer = directorController.publisher = new RtmpPublisher((StreamDestination) file, sceneWidth, sceneHeight, videoWidth, videoHeight, new PostFrameSupplier(directorController, time, videoWidth, videoHeight), new CaptureGuard(directorController, time, 0)
						, new CaptureGuard(directorController, time, 1), fps, bitrate);
				Object result;
				// Catching Throwable also captures Errors, and the failure is wrapped as a
				// kotlin.Result failure.
				try {
					muxer.start();
					result = kotlin.Unit.INSTANCE;
				} catch (Throwable th2) {
					result = ResultKt.createFailure(th2);
				}

				// a failed start ends the session with an error message
				if (result instanceof kotlin.Result.Failure) {
					directorController.pendingErrorRes = Integer.valueOf(2131886906); // string resource id

					// Unlike the stale path above, this call passes false as the last argument.
					directorController.finishRecording(time, null, false);
				}
				return;
			default:
				// In this mode file must be a File, while mode 0 casts it to StreamDestination.
				// The wrong type throws ClassCastException.
				directorController.startEncoder(time, (File) file, videoWidth, videoHeight, null);
		}
	}
}
