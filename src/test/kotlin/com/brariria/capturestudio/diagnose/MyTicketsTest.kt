/*
 * Exercises MyTicketsRepository against the Python support server from StandInServer, and in one
 * test against a MockWebServer, with CCDP_API_BASE pointing at the server in use. The first test
 * makes a real ticket through DiagnoseUploader and adds another install's ticket by a raw upload.
 * It then lists, reads, replies with a PNG, and claims that other ticket with an e-mailed code.
 * The second test checks that bad arguments throw before any request and that server answers map
 * to error kinds. The third test checks that JSON nulls read as Kotlin nulls.
 */
package com.brariria.capturestudio.diagnose

import android.graphics.Bitmap
import androidx.core.content.FileProvider
import app.diagnose.AppInstallId
import app.diagnose.DiagnoseUploader
import app.diagnose.NullSource
import app.diagnose.PanelEntry
import app.diagnose.TicketSummary
import com.brariria.capturestudio.StandInServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 37 against the support stand-in (stubs/server/support_server.py): list, thread, reply with an image, claim. */
@RunWith(RobolectricTestRunner::class)
class MyTicketsTest {
  private val standIn = StandInServer("support_server.py")
  private val context get() = RuntimeEnvironment.getApplication()

  @Before
  fun setUp() {
    // Set before each test so that every repository call goes to this server; the MockWebServer
    // test overrides it.
    System.setProperty("CCDP_API_BASE", standIn.base)
  }

  @After
  fun tearDown() {
    System.clearProperty("CCDP_API_BASE")
    standIn.close()
  }

  @Test
  fun ticketsListOpenReplyWithAnImageAndClaim() = runBlocking {
    val installId = AppInstallId.getOrCreateInstallId(context)
    val uploader = DiagnoseUploader(NullSource.INSTANCE)
    uploader.submit(context, "no_signal", "black screen", "me@mail.example", null, null, false, null)
    val ticket = (uploader.panelEntry.value as PanelEntry.Success).ticketId
    // Another device of the same user sent a ticket with this e-mail.
    uploadFromOtherInstall("me@mail.example")

    // Only this install's own ticket is listed. The other install's ticket stays out until the
    // claim below merges it.
    val list = MyTicketsRepository.loadMyTickets(installId, forceRefresh = true)
    assertEquals(listOf(ticket), list.tickets.map { (it as TicketSummary).ticketId })
    assertEquals("black screen", MyTicketsRepository.getTicket(installId, ticket).messages.single().body)

    // The reply carries a picked PNG as a multipart attachment.
    // FileProvider keeps its roots per process; this test's files live in a new directory.
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    val image = File(context.getExternalFilesDir(null), "shot.png")
    image.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", image)
    // The host's file descriptors are not open to Robolectric here: the picked image is read as a stream.
    shadowOf(context.contentResolver).registerInputStream(uri, image.inputStream())
    // The spaces around the body are trimmed before sending, as the read-back shows. The server
    // answers with the new message's id, m2, the second message in the thread.
    assertEquals("m2", MyTicketsRepository.sendReply(context, installId, ticket, " USB-C ", listOf(uri)))
    val reply = MyTicketsRepository.getTicket(installId, ticket).messages.last()
    assertEquals("USB-C", reply.body)
    val attachment = reply.attachments.single()
    assertEquals("image/png", attachment.contentType)
    // The server stores each upload in its data directory under the upload's SHA-256 name. The
    // stored bytes must equal the picked file byte for byte.
    assertTrue(File(standIn.data, "files/" + attachment.sha256).readBytes().contentEquals(image.readBytes()))

    // A wrong code is refused (null), the one the stand-in e-mailed claims the other device's ticket.
    assertNotNull(MyTicketsRepository.requestCode(installId, "Me@Mail.example"))
    // The server writes each code it sends to its outbox log, and the last line holds this one.
    val code = File(standIn.data, "outbox.log").readLines().last().substringAfter("code=")
    // Chooses a code that can never equal the real one, whatever the real code is.
    assertNull(MyTicketsRepository.verifyCode(installId, "me@mail.example", if (code == "000000") "000001" else "000000"))
    // Exactly one ticket, the other install's, is merged, so the list then holds two tickets.
    assertEquals(1, MyTicketsRepository.verifyCode(installId, "me@mail.example", code)!!.mergedTicketCount)
    assertEquals(2, MyTicketsRepository.loadMyTickets(installId, forceRefresh = true).tickets.size)
  }

  @Test
  fun badInputFailsBeforeAnyRequestAndServerErrorsMapToTheirKinds(): Unit = runBlocking {
    val installId = AppInstallId.getOrCreateInstallId(context)
    // None of these three calls may reach the server; the empty request log below checks that.
    assertThrows(MyTicketsRepository.ApiError.InvalidInstallId::class.java) {
      runBlocking { MyTicketsRepository.loadMyTickets("short") }
    }
    assertThrows(MyTicketsRepository.ApiError.Server::class.java) {
      runBlocking { MyTicketsRepository.verifyClaim(installId, "me@mail.example", "12345") }
    }
    assertThrows(MyTicketsRepository.ApiError.InvalidTicketId::class.java) {
      runBlocking { MyTicketsRepository.sendMessage(installId, "T-1", "hi", emptyList<app.diagnose.AttachmentUpload>()) }
    }
    // The server's log lines are read by another thread. The pause lets any line from a request
    // that did get through arrive before the log is compared.
    Thread.sleep(200)
    assertEquals(emptyList<String>(), standIn.log)
    // A code never asked for reads as refused; asking again within the minute is no code sent.
    assertNull(MyTicketsRepository.verifyCode(installId, "me@mail.example", "123456"))
    assertNotNull(MyTicketsRepository.requestCode(installId, "me@mail.example"))
    assertNull(MyTicketsRepository.requestCode(installId, "me@mail.example"))
    // A well-formed ticket id that the server does not hold maps to NotFound.
    assertThrows(MyTicketsRepository.ApiError.NotFound::class.java) {
      runBlocking { MyTicketsRepository.getTicket(installId, "T-261217-AB12") }
    }
    Unit
  }

  @Test
  fun aThreadsJsonNullsReadAsNone() = runBlocking {
    // A user's own message as a server writes it: no staff name and an attachment without a url.
    val server = MockWebServer()
    server.enqueue(MockResponse().setBody("""{"ticket_id":"T-261217-AB12","messages":[{"id":"m1","staff_name":null,
      "attachments":[{"filename":"a.png","url":null,"content_type":null}]}]}"""))
    // Trimmed to the same slash-less form that StandInServer's base has.
    System.setProperty("CCDP_API_BASE", server.url("/").toString().trimEnd('/'))
    val message = MyTicketsRepository.getTicket(AppInstallId.getOrCreateInstallId(context), "T-261217-AB12").messages.single()
    server.shutdown()
    assertNull(message.staffName)
    assertNull(message.attachments.single().url)
    assertNull(message.attachments.single().contentType)
  }

  /**
   * Acts as a different install. It zips a lone manifest naming another install id and the given
   * e-mail, wraps the zip by hand in a one-part multipart body with boundary b, and requires a 200
   * answer.
   */
  private fun uploadFromOtherInstall(email: String) {
    val zip = ByteArrayOutputStream()
    ZipOutputStream(zip).use {
      it.putNextEntry(ZipEntry("manifest.json"))
      it.write("""{"app_install_id":"ZZZZZZZZZZZZZZZZ","user_email":"$email","user_description":"other"}""".toByteArray())
    }
    val conn = URL("${standIn.base}/api/diagnose/upload").openConnection() as HttpURLConnection
    conn.doOutput = true
    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=b")
    conn.outputStream.use {
      it.write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"d.zip\"\r\n\r\n".toByteArray())
      it.write(zip.toByteArray())
      it.write("\r\n--b--\r\n".toByteArray())
    }
    assertEquals(200, conn.responseCode)
  }
}
