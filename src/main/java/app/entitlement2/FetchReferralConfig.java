/*
 * Suspend block that asks the capture-referral/config endpoint whether the referral campaign is
 * active. It returns FALSE on 404, CampaignStatusParser's answer on any 2xx reply, and null on
 * other status codes or any non-cancellation exception. The connection comes from openConnection2,
 * and the finally block disconnects it on every path, early returns included.
 */
package app.entitlement2;

import com.brariria.capturestudio.entitlement.StoreAccountApi;
import app.ui3.CampaignStatusParser;
import java.net.HttpURLConnection;
import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

public final class FetchReferralConfig extends SuspendLambda implements Function2 {
    public final StoreAccountApi client;

    public FetchReferralConfig(StoreAccountApi storeAccountApi, Continuation continuation) {
        super(2, continuation);
        this.client = storeAccountApi;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchReferralConfig(this.client, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchReferralConfig) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        try {
            HttpURLConnection openConnection2 = this.client.openConnection2("capture-referral/config");
            try {
                openConnection2.setRequestMethod("GET");
                openConnection2.setRequestProperty("User-Agent", "SampleApp/Android");
                openConnection2.setRequestProperty("Accept", "application/json");
                int responseCode = openConnection2.getResponseCode();
                // 404 gives a definite FALSE, while other failures give null. A caller can
                // therefore tell a missing config from an unknown result.
                if (responseCode == 404) {
                    return Boolean.FALSE;
                }
                // This accepts status codes 200 through 299 inclusive.
                if (200 <= responseCode && responseCode < 300) {
                    // Reads the shared pattern so its holder class is initialized.
                    b7.e_2 pattern = LutRecipe.pattern;
                    // If the body is not a JSONObject, the cast throws. The outer catch then turns
                    // that into null.
                    return CampaignStatusParser.isCampaignActive((JSONObject) StoreAccountApi.readResponse(openConnection2, Integer.valueOf(65536)).body);
                }
                return null;
            } finally {
                openConnection2.disconnect();
            }
        } catch (CancellationException e) {
            throw e;
        } catch (Exception unused) {
            return null;
        }
    }
}
