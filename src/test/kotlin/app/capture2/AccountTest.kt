/*
 * Runs the view model's account jobs end to end against a MockWebServer over HTTPS. setUp makes a
 * one-off certificate, installs it as the process-wide HTTPS default and as the server's identity,
 * and sets brariria.account_base before building the activity. answer routes each request by path,
 * records it in paths and returns fixed JSON. Tests start jobs, poll the main looper until they
 * complete, then check stored tokens, view-model flows, Compose nodes and the recorded calls.
 * tearDown destroys the activity, clears the stored session and restores the property and the
 * HTTPS default, in that order.
 */
package app.capture2

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.brariria.capturestudio.R
import com.brariria.capturestudio.MainActivity
import com.brariria.capturestudio.StandInServer
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.time.Duration
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import kotlinx.coroutines.Job
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock

/**
 * The account jobs through MainActivity's view model against an account server on this machine
 * (HTTPS, as AccountEndpointResolver requires, with a certificate keytool makes for the run),
 * found through brariria.account_base. The server answers as for a fresh, unpaid account.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
  /**
   * An empty rule launches nothing; it finds the Compose content of the activity each test builds
   * through Robolectric.
   */
  @get:Rule val compose = createEmptyComposeRule()
  private val server = MockWebServer()
  /**
   * Each request is recorded as "METHOD path". Entries are appended on the server's dispatcher
   * thread under a lock, and awaitPath reads under the same lock.
   */
  private val paths = mutableListOf<String>()
  /**
   * The status that oauth/refresh answers with; a test sets it to 401 to have the refresh refused.
   */
  private var refreshStatus = 200
  private val accountId = "01890a5d-ac96-774b-bcce-b302099a8057"
  private lateinit var controller: ActivityController<MainActivity>
  private lateinit var vm: CaptureViewModel
  /**
   * The process-wide HTTPS factory as it was before setUp, put back in tearDown so later tests in
   * the same JVM don't inherit the local certificate.
   */
  private var defaultFactory: SSLSocketFactory? = null

  @Before
  fun setUp() {
    val tls = localTls()
    defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
    HttpsURLConnection.setDefaultSSLSocketFactory(tls.socketFactory)
    // One context serves as the server's identity and the client's trust, so HttpsURLConnection
    // accepts the self-signed certificate.
    server.useHttps(tls.socketFactory, false)
    server.dispatcher = object : Dispatcher() {
      override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
    }
    server.start(InetAddress.getByName("127.0.0.1"), 0)
    // The trailing slash is trimmed so paths join as /v1/.... The property is set before
    // buildActivity, because the view model finds the server through it.
    System.setProperty("brariria.account_base", server.url("/v1").toString().trimEnd('/'))
    controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    vm = controller.get().getCaptureViewModel()
  }

  @After
  fun tearDown() {
    // Destroying the activity clears the view model, which stops its system-monitor loop before the next test.
    controller.pause().stop().destroy()
    // The stored session outlives the test's application here; the next test starts signed out.
    vm.tokenStore.preferences.edit().clear().commit()
    System.clearProperty("brariria.account_base")
    defaultFactory?.let { HttpsURLConnection.setDefaultSSLSocketFactory(it) }
    server.shutdown()
  }

  private fun answer(request: RecordedRequest): MockResponse {
    // The /v1/ prefix and any query are dropped, so "/v1/me/profile?x=1" becomes "me/profile".
    val path = request.path!!.removePrefix("/v1/").substringBefore('?')
    val body = request.body.readUtf8()
    // Only revoke records its form body, so a test can see which token was revoked.
    synchronized(paths) { paths += "${request.method} $path" + if (path == "oauth/revoke") " $body" else "" }
    val json = when (path) {
      "auth/request-code" -> JSONObject().put("ok", true).put("ttl", 600)
      "auth/verify-code" -> if (JSONObject(body).getString("code") == "000000") {
        // 000000 is the only wrong code and gets a 400 carrying brariria_auth_bad_code. Any other
        // code succeeds and echoes the state the app sent.
        return MockResponse().setResponseCode(400).setBody(JSONObject().put("code", "brariria_auth_bad_code").toString())
      } else JSONObject().put("ok", true).put(
        "nativeOAuth",
        JSONObject().put("code", "code-1").put("state", JSONObject(body).getJSONObject("nativeOAuth").getString("state")),
      )
      "oauth/token" -> tokens("access-1", "refresh-1")
      "oauth/refresh" -> if (refreshStatus == 200) tokens("access-2", "refresh-2") else JSONObject().put("code", "TOKEN_INACTIVE")
      "oauth/revoke" -> JSONObject()
      "me/profile" -> JSONObject().put("account_id", accountId).put("email", "ann@example.com").put("name", "Ann")
      "membership-plans" -> JSONObject().put("version", 1).put(
        "plans",
        org.json.JSONArray().put(
          JSONObject().put("id", "pro.global.annual").put("tier", "pro").put("billing_period", "year")
            .put("duration_months", 12).put("checkout_available", true).put("amount", "29.99").put("currency", "USD"),
        ),
      ).put("trial_policy", JSONObject().put("enabled", true).put("days", 7).put("revision", "r1").put("start_event", "explicit_claim"))
      "me/pro-trial" -> JSONObject().put("ok", true).put("claimed", true).put("expires_at", "2099-01-01T00:00:00Z")
      else -> return MockResponse().setResponseCode(404).setBody("{}")
    }
    // Only refresh can fail. A non-200 status still carries the TOKEN_INACTIVE body built above.
    val status = if (path == "oauth/refresh") refreshStatus else 200
    return MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(json.toString())
  }

  /**
   * Every token pair lives 60 seconds and names the same account.
   */
  private fun tokens(access: String, refresh: String) = JSONObject().put("access_token", access)
    .put("refresh_token", refresh).put("expires_in", 60).put("account_id", accountId)

  /**
   * Polls until the coroutine job completes, whether it succeeded or failed; outcomes are checked
   * afterwards.
   */
  private fun await(job: Job) = waitFor("account call did not finish") { job.isCompleted }

  private fun awaitPath(path: String) = waitFor("no $path") { synchronized(paths) { paths.any { it.startsWith(path) } } }

  private fun signIn() {
    await(vm.requestEmailCode("ann@example.com"))
    // answer accepts any code but 000000, so 123456 signs in.
    await(vm.loginWithEmail("ann@example.com", "123456", null))
  }

  @Test
  fun emailCodeSignInStoresTheTokensShowsTheProfileAndSignOutRevokesThem() {
    signIn()
    // The exact sequence and nothing more: request the code, verify it, exchange it for tokens,
    // then load the profile.
    assertEquals(listOf("POST auth/request-code", "POST auth/verify-code", "POST oauth/token", "GET me/profile"), paths.toList())
    assertEquals("refresh-1", vm.tokenStore.loadStoredToken()?.refreshToken)
    assertTrue(vm.isSignedIn.value)
    assertEquals("ann@example.com", vm.profileFlow.value?.email)
    // Signed in but unpaid, so the premium gate stays shut.
    assertFalse(vm.canUsePremiumFeature())

    await(vm.signOut())
    assertNull(vm.tokenStore.loadStoredToken())
    assertFalse(vm.isSignedIn.value)
    assertNull(vm.profileFlow.value)
    // The revoke carries the stored refresh token in its form body.
    assertTrue(paths.any { it.startsWith("POST oauth/revoke") && it.contains("token=refresh-1") })
  }

  /**
   * This waitFor idles the looper on each pass rather than advancing its clock. It asserts the
   * condition with the message after at most 20 s.
   */
  private fun waitFor(message: String? = null, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!cond() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(10)
    }
    assertTrue(message, cond())
  }

  @Test
  fun theHudsAccountButtonOpensTheLoginFormWhereAnEmailCodeSignsIn() {
    // Privacy and onboarding are accepted first so the capture screen with its HUD is what
    // renders.
    vm.acceptPrivacy()
    vm.completeOnboarding()
    // A card streams: the HUD shows its buttons.
    vm.captureEngine.openingFlag.value = true
    // Scrolled into view before the click; the button is found by its string resource.
    compose.onNodeWithText(controller.get().getString(R.string.text_7f1200c5)).performScrollTo().performClick()
    compose.onNodeWithTag("account_consent").performClick()
    compose.onNodeWithTag("account_identity").performTextInput("ann@")
    // A malformed address can't ask for a code.
    compose.onNodeWithTag("account_continue").assertIsNotEnabled()
    compose.onNodeWithTag("account_identity").performTextInput("example.com")
    compose.onNodeWithTag("account_continue").performClick()
    // The code step opens only after the request-code job has set codeRequested.
    waitFor { vm.codeRequested.value }
    // A wrong code: the form shows the code's message.
    compose.onNodeWithTag("account_code").performTextInput("000000")
    compose.onNodeWithTag("account_continue").performClick()
    waitFor { vm.authError.value != null }
    // The form shows the resource text for the wrong code, not the server's raw code.
    compose.onNodeWithTag("account_login_error").assertTextEquals(controller.get().getString(R.string.text_7f120040))
    // Cleared first, because performTextInput would append to the wrong code.
    compose.onNodeWithTag("account_code").performTextClearance()
    compose.onNodeWithTag("account_code").performTextInput("123456")
    compose.onNodeWithTag("account_continue").performClick()
    waitFor { vm.profileFlow.value != null }

    assertEquals("refresh-1", vm.tokenStore.loadStoredToken()?.refreshToken)
    compose.onNodeWithTag("account_profile").assertExists()
    compose.onNodeWithText("ann@example.com").assertExists()
  }

  @Test
  fun anEmptyOrMalformedEmailIsRefusedBeforeAnyRequest() {
    await(vm.requestEmailCode(""))
    assertEquals("brariria_auth_bad_email", vm.authError.value)
    // Cleared so the second assertion can't pass on the first error.
    vm.clearAuthError()
    await(vm.loginWithEmail("ann@", "123456", null))
    assertEquals("brariria_auth_bad_email", vm.authError.value)
    // Both refusals happened locally: no request reached the server.
    assertTrue(paths.isEmpty())
  }

  @Test
  fun plansShowAndACheckoutReturnLeavesTheAccountUnpaid() {
    signIn()
    await(vm.refreshPlans())
    val catalog = vm.planCatalog.value!!
    assertEquals(listOf("pro.global.annual"), catalog.plans!!.map { it.planId })
    assertEquals(7, catalog.trialPolicy!!.days)
    // A checkout-return deep link alone grants nothing; the account stays signed in and unpaid.
    controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("jemdocapture://checkout/return")))
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(vm.isSignedIn.value)
    assertFalse(vm.canUsePremiumFeature())
  }

  @Test
  fun deletingTheAccountFromTheSheetSignsOutAndTheStandInForgetsIt() = StandInServer("account_server.py").use { accounts ->
    // This one runs against the account stand-in (stubs/server/account_server.py), trusting its trust store.
    controller.pause().stop().destroy()
    System.setProperty("brariria.account_base", accounts.base.replace("http:", "https:") + "/v1")
    val trust = KeyStore.getInstance("PKCS12").apply { File(accounts.data, "trust.p12").inputStream().use { load(it, "changeit".toCharArray()) } }
    HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply {
      init(null, TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trust) }.trustManagers, null)
    }.socketFactory)
    controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    vm = controller.get().getCaptureViewModel()
    fun signInByMail(): String {
      await(vm.requestEmailCode("ann@example.com"))
      await(vm.loginWithEmail("ann@example.com", File(accounts.data, "outbox.log").readLines().last().substringAfterLast(": "), null))
      return vm.profileFlow.value!!.accountId
    }
    val deleted = signInByMail()
    vm.acceptPrivacy()
    vm.completeOnboarding()
    // Opens the account panel directly, without going through the HUD button.
    vm.toggleHudPanel("account")
    compose.onNodeWithTag("account_delete").performClick()
    compose.onNodeWithTag("account_delete_confirm").performClick()
    waitFor { !vm.isSignedIn.value }
    assertNull(vm.tokenStore.loadStoredToken())
    compose.onNodeWithTag("account_profile").assertDoesNotExist()
    // The same address signs up anew.
    assertNotEquals(deleted, signInByMail())
  }

  @Test
  fun claimingTheTrialCallsTheServerAndTheGateStaysShutWithoutAVerifiedLicence() {
    signIn()
    await(vm.refreshPlans())
    await(vm.claimTrial())
    // An exact match, so the claim went to precisely this path.
    assertTrue(paths.contains("POST me/pro-trial"))
    // The claim went through, but no verified licence allows the trial's features: the code's
    // ENTITLEMENT_SYNC failure, and the premium gate refuses.
    assertEquals("ENTITLEMENT_SYNC", vm.authError.value)
    assertFalse(vm.canUsePremiumFeature())
  }

  @Test
  fun aStaleLicenceOnResumeRefreshesTheSession() {
    signIn()
    // Only Robolectric's clock moves, so the licence is older on resume while the wall-clock
    // deadlines below still work.
    ShadowSystemClock.advanceBy(Duration.ofMinutes(11))
    controller.pause()
    controller.resume()
    // The refresh request is seen before its answer is applied, so the new token is polled for
    // separately below.
    awaitPath("POST oauth/refresh")
    // The session keeps its refresh token and takes the new access token.
    fun access() = vm.tokenStore.cachedAccessToken("refresh-1")?.accessToken
    val end = System.currentTimeMillis() + 20_000
    while (access() != "access-2" && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(10)
    }
    assertEquals("access-2", access())
  }

  @Test
  fun aRefusedTokenRefreshShowsItsErrorAndKeepsTheGateShut() {
    signIn()
    // From here on, oauth/refresh answers 401 with the TOKEN_INACTIVE body.
    refreshStatus = 401
    // Not awaited as a job; the test waits for the request, then for the error.
    vm.refreshAccount()
    awaitPath("POST oauth/refresh")
    val end = System.currentTimeMillis() + 20_000
    while (vm.authError.value == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(10)
    }
    // The refused refresh must surface as AUTH_REAUTH_REQUIRED.
    assertEquals("AUTH_REAUTH_REQUIRED", vm.authError.value)
    assertFalse(vm.canUsePremiumFeature())
  }

  /** A TLS context for this run: keytool makes a certificate for 127.0.0.1, server and client use it. */
  private fun localTls(): SSLContext {
    // Only a unique path is needed; the empty file is deleted so keytool creates the store itself.
    val file = File.createTempFile("account-tls", ".p12").also { it.delete() }
    val keytool = File(System.getProperty("java.home"), "bin/keytool").path
    // A two-day RSA certificate for CN=localhost with IP and DNS SANs, so hostname checks pass for
    // 127.0.0.1.
    val proc = ProcessBuilder(
      keytool, "-genkeypair", "-alias", "local", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
      "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
      "-keystore", file.path, "-storepass", "changeit", "-keypass", "changeit",
    ).redirectErrorStream(true).start()
    // A non-zero keytool exit fails setUp here.
    assertEquals(0, proc.waitFor())
    val keys = KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, "changeit".toCharArray()) } }
    // The store is already loaded into memory, so the file can go.
    file.delete()
    // An in-memory trust store holding only this certificate.
    val trust = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
      load(null, null)
      setCertificateEntry("local", keys.getCertificate("local"))
    }
    val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, "changeit".toCharArray()) }
    val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trust) }
    // The key manager presents the certificate and the trust manager accepts only it.
    return SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, tmf.trustManagers, null) }
  }
}
