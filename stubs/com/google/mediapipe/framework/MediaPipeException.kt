// Stand-in for MediaPipe's MediaPipeException (mediapipe is not served).
package com.google.mediapipe.framework

class MediaPipeException(val statusCode: Int, message: String?) : RuntimeException(message)
