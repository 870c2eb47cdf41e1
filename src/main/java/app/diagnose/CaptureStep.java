/*
 * Lists eleven capture setup steps across the camera, UVC and audio stages.
 */
package app.diagnose;

public enum CaptureStep {
   CAMERA_REGISTER,
   CAMERA_ENUMERATE,
   CAMERA_OPEN,
   CAMERA_CALLBACK,
   UVC_SURFACE,
   UVC_OPEN,
   UVC_CALLBACK,
   AUDIO_ENUMERATE,
   AUDIO_BUILD,
   AUDIO_PREFERRED_DEVICE,
   AUDIO_START;
}
