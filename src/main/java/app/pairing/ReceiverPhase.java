/*
 * Stages of a receive session, from connecting through the first video frame to streaming.
 */
package app.pairing;

public enum ReceiverPhase {
    CONNECTING,
    WAITING_FOR_SERVER_HELLO,
    WAITING_FOR_FIRST_VIDEO_FRAME,
    STREAMING
}
