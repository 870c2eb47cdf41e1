package com.brariria.capturestudio.diagnose

import android.graphics.Bitmap
import androidx.core.content.FileProvider
import app.diagnose.AppInstallId
import app.diagnose.TicketSummary
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 37: my tickets: list, thread, reply with an image, claim by e-mail code. */
@RunWith(RobolectricTestRunner::class)
class MyTicketsTest {
  private val server = MockWebServer()
  private val context get() = RuntimeEnvironment.getApplication()
  private val ticket = "T-261217-AB12"

  @Before
  fun setUp() {
    server.start()
    System.setProperty("CCDP_API_BASE", server.url("").toString().trimEnd('/'))
  }

  @After
  fun tearDown() {
    System.clearProperty("CCDP_API_BASE")
    server.shutdown()
  }

  @Test
  fun ticketsListOpenReplyWithAnImageAndClaim() = runBlocking {
    val installId = AppInstallId.getOrCreateInstallId(context)
    server.enqueue(MockResponse().setBody(
      """{"tickets":[{"ticket_id":"$ticket","submitted_at":"2026-12-17T09:00:00Z","user_description":"black screen","status":"pending","has_new_reply":true,"unread_count":1}]}"""
    ))
    val list = MyTicketsRepository.loadMyTickets(installId, forceRefresh = true)
    assertEquals(ticket, (list.tickets.single() as TicketSummary).ticketId)
    assertEquals("/api/diagnose/my-tickets?install_id=$installId", server.takeRequest().path)

    server.enqueue(MockResponse().setBody(
      """{"ticket_id":"$ticket","status":"pending","messages":[{"id":"m1","from":"user","ts":1,"body":"black screen"},{"id":"m2","from":"staff","staff_name":"Ana","ts":2,"body":"Which cable?"}]}"""
    ))
    val thread = MyTicketsRepository.getTicket(installId, ticket)
    assertEquals(listOf("black screen", "Which cable?"), thread.messages.map { it.body })

    // The reply carries a picked PNG as a multipart attachment.
    // FileProvider keeps its roots per process; this test's files live in a new directory.
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    val image = File(context.getExternalFilesDir(null), "shot.png")
    image.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", image)
    // The host's file descriptors are not open to Robolectric here: the picked image is read as a stream.
    shadowOf(context.contentResolver).registerInputStream(uri, image.inputStream())
    server.enqueue(MockResponse().setBody("""{"message_id":"m3"}"""))
    assertEquals("m3", MyTicketsRepository.sendReply(context, installId, ticket, " USB-C ", listOf(uri)))
    server.takeRequest() // the thread
    val reply = server.takeRequest()
    assertEquals("/api/diagnose/my-tickets/$ticket", reply.path)
    val form = reply.body.readUtf8()
    assertTrue(form.contains("name=\"body\"\r\n\r\nUSB-C\r\n"))
    assertTrue(form.contains("name=\"attachments[]\"; filename=\"reply_0.png\"\r\nContent-Type: image/png"))

    // A wrong code is refused (null), the right one claims.
    server.enqueue(MockResponse().setBody("""{"next_request_after":60}"""))
    assertNotNull(MyTicketsRepository.requestCode(installId, "Me@Mail.example"))
    server.enqueue(MockResponse().setResponseCode(401).setBody("""{"attempts_left":4}"""))
    assertNull(MyTicketsRepository.verifyCode(installId, "me@mail.example", "000000"))
    server.enqueue(MockResponse().setBody("""{"merged_ticket_count":1,"install_ids_now_owned":2}"""))
    assertEquals(1, MyTicketsRepository.verifyCode(installId, "me@mail.example", "123456")!!.mergedTicketCount)
    assertEquals("""{"email":"me@mail.example","install_id":"$installId"}""", server.takeRequest().body.readUtf8())
  }

  @Test
  fun badInputFailsBeforeAnyRequestAndServerErrorsMapToTheirKinds(): Unit = runBlocking {
    val installId = AppInstallId.getOrCreateInstallId(context)
    assertThrows(MyTicketsRepository.ApiError.InvalidInstallId::class.java) {
      runBlocking { MyTicketsRepository.loadMyTickets("short") }
    }
    assertThrows(MyTicketsRepository.ApiError.Server::class.java) {
      runBlocking { MyTicketsRepository.verifyClaim(installId, "me@mail.example", "12345") }
    }
    assertThrows(MyTicketsRepository.ApiError.InvalidTicketId::class.java) {
      runBlocking { MyTicketsRepository.sendMessage(installId, "T-1", "hi", emptyList<app.diagnose.AttachmentUpload>()) }
    }
    assertEquals(0, server.requestCount)
    // A code past its time reads as refused; a rate limit is no code sent.
    server.enqueue(MockResponse().setResponseCode(410).setBody("{}"))
    assertNull(MyTicketsRepository.verifyCode(installId, "me@mail.example", "123456"))
    server.enqueue(MockResponse().setResponseCode(429).setHeader("Retry-After", "30").setBody("{}"))
    assertNull(MyTicketsRepository.requestCode(installId, "me@mail.example"))
    server.enqueue(MockResponse().setResponseCode(404).setBody("{}"))
    assertThrows(MyTicketsRepository.ApiError.NotFound::class.java) {
      runBlocking { MyTicketsRepository.getTicket(installId, ticket) }
    }
    Unit
  }
}
