/*
 * Contract for a video recorder: callers configure size and frame rate, choose an output file,
 * then start and stop recording and release the recorder. Frames can arrive through the input
 * Surface. Recording, status, error and progress are exposed as flows, and the recorder can also
 * get and save thumbnails.
 */
package app.capture;

import android.graphics.Bitmap;
import android.view.Surface;

import java.io.File;
import kotlinx.coroutines.flow.Flow;

public interface VideoRecorder {
    /**
     * Width and height are in pixels; frameRate is in frames per second.
     */
    void configure(int width, int height, int frameRate);

    Flow getAudioState();

    Flow getCameraState();

    Flow getEncoderState();

    Flow getError();

    String getFileName();

    Surface getInputSurface();

    File getOutputFile();

    Flow getPreviewState();

    Flow getProgressState();

    long getRecordingDuration();

    Flow getStatus();

    Flow getSurfaceState();

    Bitmap getThumbnail();

    Flow getTimerState();

    Flow isRecording();

    void release();

    boolean saveThumbnail(Bitmap bitmap);

    void setOutputFile(File file);

    void startRecording();

    void stopRecording();
}
