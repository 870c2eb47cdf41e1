// Stand-in for MediaPipe's Packet (mediapipe is not served): a value with its timestamp.
package com.google.mediapipe.framework

class Packet(val value: Any?, val timestamp: Long)
