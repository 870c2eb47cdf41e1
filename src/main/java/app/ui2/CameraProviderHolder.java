package app.ui2;

import androidx.camera.lifecycle.ProcessCameraProvider;

/**
 * CameraProviderHolder: ProcessCameraProvider 保持 holder
 *
 * アクセス: public
 */
public final class CameraProviderHolder {
    /**
     * Mutable and null until assigned, so readers must check before use.
     */
    public ProcessCameraProvider cameraProvider;
}
