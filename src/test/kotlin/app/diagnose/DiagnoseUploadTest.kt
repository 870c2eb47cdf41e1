package app.diagnose

import app.entitlement2.EntitlementRepository
import com.brariria.capturestudio.StandInServer
import java.io.File
import java.util.zip.ZipInputStream
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 36: the feedback form's report is run, zipped and uploaded; the stand-in's ticket id is shown. */
@RunWith(RobolectricTestRunner::class)
class DiagnoseUploadTest {
  private val server = MockWebServer()
  private val context get() = RuntimeEnvironment.getApplication()

  @After
  fun tearDown() {
    System.clearProperty("CCDP_API_BASE")
    server.shutdown()
  }

  private fun submit(uploader: DiagnoseUploader) = runBlocking {
    // As FeedbackScreens' form does with no account: FeedbackSubmitter(NullSource).submit(...)
    uploader.submit(context, "no_signal", "black screen", "me@mail.example", null, null, false, null)
  }

  @Test
  fun reportUploadsTheBundleAndShowsTheTicketId() = StandInServer("support_server.py").use { standIn ->
    System.setProperty("CCDP_API_BASE", standIn.base)
    val uploader = DiagnoseUploader(NullSource.INSTANCE)
    submit(uploader)

    val shown = uploader.panelEntry.value as PanelEntry.Success
    assertNull(uploader.progress.value)
    // The stand-in stored the zip under the ticket it returned; its manifest names this install and the form's text.
    val ticket = JSONObject(File(standIn.data, "state.json").readText()).getJSONObject("tickets").getJSONObject(shown.ticketId)
    val bundle = File(standIn.data, "files/" + ticket.getString("bundle_sha256"))
    assertEquals(bundle.length().toInt(), shown.sizeBytes)
    val zip = ZipInputStream(bundle.inputStream())
    val entries = generateSequence { zip.nextEntry }.associate { it.name to zip.readBytes() }
    val manifest = JSONObject(String(entries.getValue("manifest.json")))
    assertEquals(AppInstallId.getOrCreateInstallId(context), manifest.getString("app_install_id"))
    assertEquals("black screen", manifest.getString("user_description"))
    assertEquals("me@mail.example", ticket.getString("email"))
  }

  @Test
  fun uploadErrorsKeepTheZipAndA401IsRetriedOnceWithTheRefreshedToken() {
    // The stand-in gives none of these answers: they come from an in-process server.
    server.start()
    System.setProperty("CCDP_API_BASE", server.url("").toString().trimEnd('/'))
    // A refused upload shows the server's detail and keeps the staged zip for sharing.
    server.enqueue(MockResponse().setResponseCode(400).setBody("""{"detail":"invalid bundle"}"""))
    val anonymous = DiagnoseUploader(NullSource.INSTANCE)
    submit(anonymous)
    val error = anonymous.panelEntry.value as PanelEntry.Error
    assertEquals("invalid bundle", error.message)
    assertTrue(error.localZip!!.exists())
    // A 2xx without a ticket id is no success either.
    server.enqueue(MockResponse().setResponseCode(202).setBody("{}"))
    submit(anonymous)
    assertEquals("HTTP 202", (anonymous.panelEntry.value as PanelEntry.Error).message)
    server.takeRequest(); server.takeRequest()

    // Signed in: a 401 is retried once with the refreshed token.
    val account = object : EntitlementRepository {
      override suspend fun fetchStatus(): String? = "old-token"
      override suspend fun fetchByKey(key: String): String? = "new-token"
    }
    server.enqueue(MockResponse().setResponseCode(401).setBody("{}"))
    server.enqueue(MockResponse().setBody("""{"ticket_id":"JD-ABCDEF12"}"""))
    val signedIn = DiagnoseUploader(account)
    submit(signedIn)
    assertEquals("JD-ABCDEF12", (signedIn.panelEntry.value as PanelEntry.Success).ticketId)
    assertEquals("Bearer old-token", server.takeRequest().getHeader("Authorization"))
    assertEquals("Bearer new-token", server.takeRequest().getHeader("Authorization"))
  }
}
