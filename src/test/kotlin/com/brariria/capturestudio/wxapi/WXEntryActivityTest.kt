/*
 * Checks that a cancelled WeChat sign-in answer, given to WXEntryActivity as the extras of its
 * launch intent, ends a pending WeChatAuth.authorize call with AuthResult.Cancelled and finishes
 * the activity. The test stores both consent flags and sets WXAPIFactory.installed. It then starts
 * authorize on another thread and waits for the SendAuth.Req recorded in WXAPIFactory.lastRequest
 * before building the answer. tearDown removes the flags and the recorded request again.
 */
package com.brariria.capturestudio.wxapi

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import app.entitlement2.EntitlementStore
import app.wechat.auth.AuthResult
import app.wechat.auth.WeChatAuth
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The WeChat callback activity hands WeChat's answer to the sign-in that waits for it. */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
  @After
  fun tearDown() {
    // The consent outlives the test's application here; the next test starts from a fresh install.
    val app = ApplicationProvider.getApplicationContext<Application>()
    EntitlementStore.getPreferences(app).edit().remove("privacy_accepted").remove("onboarding_done").commit()
    WXAPIFactory.installed = false
    WXAPIFactory.lastRequest = null
  }

  @Test
  fun aCancelledResponseEndsTheWaitingSignInAsCancelled() {
    val app = ApplicationProvider.getApplicationContext<Application>()
    EntitlementStore.getPreferences(app).edit().putBoolean("privacy_accepted", true).putBoolean("onboarding_done", true).commit()
    WXAPIFactory.installed = true
    // runBlocking holds a pool thread, which leaves the test thread free to poll for the request
    // and then start the activity.
    val result = CompletableFuture.supplyAsync { runBlocking { WeChatAuth.authorize(app) } }
    val end = System.currentTimeMillis() + 10_000
    // Polls every 10 ms for up to 10 seconds; if no request has come by then, the cast below
    // fails.
    while (WXAPIFactory.lastRequest == null && System.currentTimeMillis() < end) Thread.sleep(10)
    val request = WXAPIFactory.lastRequest as SendAuth.Req

    val response = SendAuth.Resp().apply {
      errCode = BaseResp.ErrCode.ERR_USER_CANCEL
      state = request.state
    }
    // toBundle writes the response's fields into the extras, as WeChat's SDK does for the intent
    // it sends to the entry activity.
    val extras = Bundle().also(response::toBundle)
    val activity = Robolectric.buildActivity(WXEntryActivity::class.java, Intent().putExtras(extras)).create().get()

    assertEquals(AuthResult.Cancelled, result.get(10, TimeUnit.SECONDS))
    assertTrue(activity.isFinishing)
  }
}
