package app.capture;

import android.graphics.Bitmap;
import android.view.Surface;

import java.io.File;

/**
 * Recorder contract. State is exposed as flows to collect, and control goes through configure,
 * start, stop and release.
 */
public interface VideoRecorder {
    void configure(int width, int height, int frameRate);

    flow.Flow getAudioState();

    flow.Flow getCameraState();

    flow.Flow getEncoderState();

    flow.Flow getError();

    String getFileName();

    Surface getInputSurface();

    File getOutputFile();

    flow.Flow getPreviewState();

    flow.Flow getProgressState();

    long getRecordingDuration();

    flow.Flow getStatus();

    flow.Flow getSurfaceState();

    Bitmap getThumbnail();

    flow.Flow getTimerState();

    flow.Flow isRecording();

    void release();

    boolean saveThumbnail(Bitmap bitmap);

    void setOutputFile(File file);

    void startRecording();

    void stopRecording();
}
