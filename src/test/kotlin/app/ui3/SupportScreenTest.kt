/*
 * Runs the support flow on screen against the Python support script that StandInServer starts. The
 * CCDP_API_BASE property points the app at that server, and openContact walks from the HUD's
 * settings button to troubleshooting's Contact. Each test then drives the report form or a ticket
 * thread. Results are checked in the server's state.json as well as on screen. tearDown clears
 * prefs, removes the property and stops the server process.
 */
package app.ui3

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import app.diagnose.DiagnoseUploader
import app.diagnose.NullSource
import app.diagnose.PanelEntry
import com.brariria.capturestudio.MainActivity
import com.brariria.capturestudio.R
import com.brariria.capturestudio.StandInServer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 36 and 37 from settings: troubleshooting's Contact sends the report form, lists the tickets, opens a thread. */
@RunWith(RobolectricTestRunner::class)
class SupportScreenTest {
  @get:Rule val compose = createAndroidComposeRule<MainActivity>()
  /**
   * JUnit builds a new test instance for each test, so each test gets its own server process and
   * its own empty data directory.
   */
  private val standIn = StandInServer("support_server.py")

  private fun text(id: Int) = compose.activity.getString(id)
  /**
   * Before the server's first write the state file is absent, and an empty tickets object is used
   * instead, so length() reads 0 rather than throwing.
   */
  private fun tickets() = JSONObject(File(standIn.data, "state.json").takeIf { it.exists() }?.readText() ?: """{"tickets":{}}""").getJSONObject("tickets")
  /**
   * Polls for up to 20 seconds, because text from the server appears only after its reply has come
   * back.
   */
  private fun waitForText(s: String) = compose.waitUntil(20_000) { compose.onAllNodesWithText(s).fetchSemanticsNodes().isNotEmpty() }

  @After
  fun tearDown() {
    compose.activity.getCaptureViewModel().prefs.edit().clear().commit()
    System.clearProperty("CCDP_API_BASE")
    standIn.close()
  }

  /** A returning user, a card streaming, presses the HUD's settings button, then troubleshooting's Contact. */
  private fun openContact() {
    // Set before the first request, so every API call the app makes goes to this server.
    System.setProperty("CCDP_API_BASE", standIn.base)
    val viewModel = compose.activity.getCaptureViewModel()
    viewModel.acceptPrivacy()
    viewModel.completeOnboarding()
    // The HUD's buttons show once a card streams.
    viewModel.captureEngine.openingFlag.value = true
    compose.waitForIdle()
    compose.onNodeWithText(text(app.R.string.text_7f120fed)).performScrollTo().performClick()
    compose.onNodeWithTag("troubleshoot_contact").performScrollTo().performClick()
  }

  @Test
  fun theSentReportBecomesATicketOnTheStandInAndOnScreen() {
    openContact()
    // The form's two fields come last (the settings' FAQ search is behind it): description, e-mail.
    val fields = compose.onAllNodes(hasSetTextAction())
    // Counting from the end picks the form's two fields, however many text fields come before
    // them.
    val count = fields.fetchSemanticsNodes().size
    fields[count - 2].performTextInput("no picture over HDMI")
    fields[count - 1].performTextInput("me@mail.example")
    compose.onAllNodesWithText(text(app.R.string.text_7f120279)).onLast().performScrollTo().performClick()
    compose.onAllNodesWithText(text(app.R.string.text_7f12025f)).onLast().performClick()
    compose.onNodeWithText(text(R.string.feedback_send)).performScrollTo().performClick()
    // The first report asks for consent; accepting it sends the report.
    compose.onAllNodesWithText(text(R.string.feedback_send)).onLast().performClick()

    // The send is asynchronous, so the test waits until the server has stored exactly one ticket
    // before reading it.
    compose.waitUntil(20_000) { tickets().length() == 1 }
    val ticket = tickets().getJSONObject(tickets().keys().next())
    assertEquals("no picture over HDMI", ticket.getString("user_description"))
    assertEquals("me@mail.example", ticket.getString("email"))
    assertEquals("black-screen", ticket.getString("error_category"))
    waitForText(ticket.getString("ticket_id"))
    compose.onNodeWithText("no picture over HDMI").assertExists()
    // The consent is kept: the next report within 90 days is not asked again.
    assertEquals("1.0", compose.activity.getSharedPreferences("ccdp_consent", 0).getString("ccdp.consent.version", null))
  }

  @Test
  fun theTicketsThreadOpensAndTakesAReply() {
    System.setProperty("CCDP_API_BASE", standIn.base)
    val uploader = DiagnoseUploader(NullSource.INSTANCE)
    // The report is submitted straight through the uploader, outside the UI, so that a ticket
    // exists before the screen opens. The cast requires the panel entry to be a success.
    runBlocking { uploader.submit(compose.activity, "black-screen", "black screen", "me@mail.example", null, null, false, null) }
    val id = (uploader.panelEntry.value as PanelEntry.Success).ticketId
    openContact()
    // Closing the form shows this install's tickets.
    compose.onAllNodesWithText(text(R.string.common_action_dismiss)).onLast().performScrollTo().performClick()
    waitForText(id)
    compose.onNodeWithText(id).performClick()
    waitForText("black screen")

    compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("It works over USB-C")
    // The send button is found as the clickable node beside the reply field; onLast takes the last
    // such match.
    compose.onAllNodes(hasClickAction() and hasAnySibling(hasSetTextAction())).onLast().performClick()
    // Two messages are expected: the original report and the reply.
    compose.waitUntil(20_000) { tickets().getJSONObject(id).getJSONArray("messages").length() == 2 }
    assertEquals("It works over USB-C", tickets().getJSONObject(id).getJSONArray("messages").getJSONObject(1).getString("body"))
    // Shown in the thread, no longer in the reply field.
    compose.waitUntil(20_000) { compose.onAllNodes(hasText("It works over USB-C") and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
  }
}
