/*
 * Writes a cached catalogue to disk in the layout LutCatalog reads from lut-online-v2. A JSON
 * payload is base64-wrapped into an envelope with a 64-byte signature field, and that envelope is
 * base64-wrapped again into catalog.json. Each read through a catalogue built on it must throw
 * IllegalStateException. With an empty key map, verifyEnvelope must refuse with a fixed message.
 */
package app.lut

import android.app.Application
import java.io.File
import java.time.Instant
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Job 18: a cached online catalogue whose envelope carries no valid signature is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnlineLutCatalogTest {
  private fun b64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray())

  @Test
  fun unsignedCatalogueIsRefused() {
    val now = Instant.now()
    // The validity window brackets the current time: published a minute ago and valid for an hour
    // more. An expired window therefore cannot explain the refusal.
    val payload = """{"catalogId":"acme.lut.online.v2","channel":"stable","catalogRevision":1,""" +
      """"publishedAt":"${now.minusSeconds(60)}","validUntil":"${now.plusSeconds(3600)}",""" +
      """"manifestUrl":"https://dl.acmegame.example/lut/catalog/1/manifest.json",""" +
      """"manifestSha256":"${"0".repeat(64)}","manifestByteSize":2}"""
    val envelope = """{"schemaVersion":2,"keyId":"app","payloadBase64":"${b64(payload)}",""" +
      """"signatureBase64":"${Base64.getEncoder().encodeToString(ByteArray(64))}"}"""
    val dir = File(RuntimeEnvironment.getApplication().filesDir, "lut-online-v2").apply { mkdirs() }
    File(dir, "catalog.json").writeText(
      """{"envelope":"${b64(envelope)}","manifest":"${b64("{}")}","acceptedAtMs":${now.toEpochMilli()},"blobs":{}}"""
    )
    // A key on the device (the identity point, not the publisher's) does not verify it.
    val key = ByteArray(32).also { it[0] = 1 }
    // The key map is keyed by keyId, matching the envelope's "app", and the channel matches the
    // payload's "stable".
    val catalog = LutCatalog(dir, linkedMapOf("app" to key), "stable", "2.4.0")
    // Both calls are expected to throw rather than return an empty list or a missing asset.
    assertThrows(IllegalStateException::class.java) { catalog.getFreeAssets() }
    assertThrows(IllegalStateException::class.java) { catalog.resolveAsset("any") }
    // With no key configured, every envelope is refused before it is read.
    val unkeyed = LutCatalog(dir, linkedMapOf(), "stable", "2.4.0")
    val refusal = assertThrows(IllegalStateException::class.java) {
      unkeyed.verifyEnvelope(envelope.toByteArray(), now, 0)
    }
    assertEquals("lut_catalog_key_not_configured", refusal.message)
  }
}
