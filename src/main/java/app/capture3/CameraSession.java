/*
 * Declares the contract every capture engine implements. Most readable state comes as StateFlow
 * values to collect: sizes, duration, byte count, frame rate, zoom, and the opening, previewing
 * and recording flags. Frame grabs, output setup and the lifecycle are direct calls.
 */
package app.capture3;

import android.graphics.Bitmap;
import android.view.Surface;

import java.io.File;

/**
 * Engine-neutral capture API. State is exposed as kotlinx.coroutines.flow.StateFlow values, while preview, recording and
 * release are plain calls.
 */
public interface CameraSession {
    kotlinx.coroutines.flow.StateFlow sizeListState();

    File getOutputFile();

    kotlinx.coroutines.flow.StateFlow durationState();

    kotlinx.coroutines.flow.StateFlow byteCountState();

    Bitmap captureFrame();

    kotlinx.coroutines.flow.StateFlow openingState();

    void startPreview();

    long getStartTimeMs();

    void startRecording(File path);

    kotlinx.coroutines.flow.StateFlow isRecording();

    kotlinx.coroutines.flow.StateFlow previewingState();

    String getCameraId();

    kotlinx.coroutines.flow.StateFlow previewSizeState();

    long getLastFrameTimeMs();

    kotlinx.coroutines.flow.StateFlow frameRateState();

    /**
     * Unlike previewingState and isRecording, this returns a plain boolean, so a caller that must
     * react to changes has to collect previewingState instead.
     */
    boolean isPreviewing();

    Surface getPreviewSurface();

    void releaseCamera();

    void configureOutput(int width, int height, int format);

    kotlinx.coroutines.flow.StateFlow zoomState();

    void stopRecording();

    kotlinx.coroutines.flow.StateFlow outputSizeState();

    kotlinx.coroutines.flow.StateFlow sourceSizeState();
}
