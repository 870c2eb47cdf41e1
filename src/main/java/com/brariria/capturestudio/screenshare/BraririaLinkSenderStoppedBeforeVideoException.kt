/*
 * An IOException whose message is always the fixed code sender_stopped_before_video.
 */
package com.brariria.capturestudio.screenshare

import java.io.IOException

class BraririaLinkSenderStoppedBeforeVideoException : IOException("sender_stopped_before_video")
