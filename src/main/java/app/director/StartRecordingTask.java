package app.director;

import java.io.File;

import kotlin.ResultKt;

/**
 * Mode 0 starts an RtmpPublisher for a StreamDestination. Any other mode starts the encoder for a
 * File at the given size.
 */
public final class StartRecordingTask implements Runnable {
	public final DirectorController owner;
	public final Object file;
	public final long time;
	public final int videoWidth;
	public final int videoHeight;
	public final int mode;

	public StartRecordingTask(DirectorController directorController, long j, Object obj, int i, int i2, int i3) {
		this.mode = i3;
		this.owner = directorController;
		this.time = j;
		this.file = obj;
		this.videoWidth = i;
		this.videoHeight = i2;
	}

	@Override
	public final void run() {
		Object obj = this.file;
		int i2 = this.videoHeight;
		int i3 = this.videoWidth;
		long j = this.time;
		DirectorController directorController = this.owner;
		switch (this.mode) {
			case 0:
				// A session that is no longer active is finished at once instead of started.
				if (!directorController.isRecordingCurrent(j)) {
					directorController.finishRecording(j, null, true);
					return;
				}
				DirectorState current = directorController.getState().getValue();
				DirectorScene directorScene = current.getScene();
				int i5 = directorScene.getHeight();
				int i6 = directorScene.getWidth();
				int i4 = directorScene.getFrameRate().getFps();
				// Bitrate is passed in thousands, truncated; for example, 6000000 becomes 6000.
				int bitrate = directorScene.getEstimatedBitrate() / 1000;
				// The publisher is assigned to the controller before start, so it stays set even
				// when start fails. Every callback carries j.
				RtmpPublisher muxer = directorController.publisher = new RtmpPublisher((StreamDestination) obj, i5, i6, i3, i2, new PostFrameSupplier(directorController, j, i3, i2), new CaptureGuard(directorController, j, 0)
						, new CaptureGuard(directorController, j, 1), i4, bitrate);
				Object result;
				try {
					muxer.start();
					result = kotlin.Unit.INSTANCE;
				} catch (Throwable th2) {
					result = ResultKt.createFailure(th2);
				}

				// a failed start ends the session with an error message
				if (result instanceof kotlin.Result.Failure) {
					directorController.pendingErrorRes = Integer.valueOf(2131886906); // string resource id

					directorController.finishRecording(j, null, false);
				}
				return;
			default:
				directorController.startEncoder(j, (File) obj, i3, i2, null);
		}
	}
}
