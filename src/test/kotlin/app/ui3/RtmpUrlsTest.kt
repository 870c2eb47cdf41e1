/*
 * Checks parseRtmpUrl, which joins an ingest address and a stream key into one parsed target, or
 * returns null when either part is unusable.
 */
package app.ui3

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RtmpUrlsTest {
  @Test
  fun addressAndKeyParseIntoTheirPartsWithTheSchemesDefaultPort() {
    // Surrounding spaces and the trailing slash are dropped, so tcUrl comes out without them, and
    // the trimmed key lands in app.
    val live = parseRtmpUrl(" rtmp://127.0.0.1:1940/live/ ", " key ")!!
    assertEquals("127.0.0.1", live.uri.host)
    assertEquals(1940, live.port)
    assertEquals("/live", live.uri.rawPath)
    assertEquals("key", live.app)
    assertEquals("rtmp://127.0.0.1:1940/live", live.tcUrl)
    assertEquals(1935, parseRtmpUrl("rtmp://ingest.example/app", "k")!!.port)
    assertEquals(443, parseRtmpUrl("rtmps://ingest.example/app", "k")!!.port)
  }

  @Test
  fun malformedAddressesAndKeysAreRejected() {
    // Each address is also the assertion message, so a failure names the address that got through.
    for (address in listOf("http://ingest.example/app", "rtmp://ingest.example", "rtmp://ingest.example/",
        "rtmp://user:pw@ingest.example/app", "rtmp://ingest.example/app#x", "rtmp:///app", "rtmp://h:70000/app")) {
      assertNull(address, parseRtmpUrl(address, "key"))
    }
    assertNull(parseRtmpUrl("rtmp://ingest.example/app", " "))
    assertNull(parseRtmpUrl("rtmp://ingest.example/app", "a\nb"))
  }
}
