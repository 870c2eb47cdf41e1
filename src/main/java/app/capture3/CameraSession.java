package app.capture3;

import android.graphics.Bitmap;
import android.view.Surface;

import java.io.File;

/**
 * Engine-neutral capture API. State is exposed as g7.u values, while preview, recording and
 * release are plain calls.
 */
public interface CameraSession {
    g7.u sizeListState();

    File getOutputFile();

    g7.u durationState();

    g7.u byteCountState();

    Bitmap captureFrame();

    g7.u openingState();

    void startPreview();

    long getStartTimeMs();

    void startRecording(File path);

    g7.u isRecording();

    g7.u previewingState();

    String getCameraId();

    g7.u previewSizeState();

    long getLastFrameTimeMs();

    g7.u frameRateState();

    boolean isPreviewing();

    Surface getPreviewSurface();

    void releaseCamera();

    void configureOutput(int width, int height, int format);

    g7.u zoomState();

    void stopRecording();

    g7.u outputSizeState();

    g7.u sourceSizeState();
}
