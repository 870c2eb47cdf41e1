// Stand-in for MediaPipe's PacketListCallback (mediapipe is not served).
package com.google.mediapipe.framework

interface PacketListCallback {
    fun process(packets: List<Packet>)
}
