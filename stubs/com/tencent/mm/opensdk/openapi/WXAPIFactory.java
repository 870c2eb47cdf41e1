// Stand-in for the WeChat OpenSDK (not served by any registry): only the members the app calls.
// The WeChat app is not installed here unless a test sets installed: then nothing registers, no
// request is sent and no callback intent is recognised, so the app takes its "WeChat not
// installed" path. With installed set, the app registers, its request is kept in lastRequest, and
// a callback intent carrying a SendAuth.Resp (SendAuth.Resp.toBundle) goes to the handler.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WXAPIFactory {
    /** Whether the WeChat app counts as installed; false unless a test says otherwise. */
    public static volatile boolean installed = false;
    /** The last request the app sent to WeChat. */
    public static volatile BaseReq lastRequest;

    private WXAPIFactory() {}

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!installed || intent == null || intent.getExtras() == null
                        || !intent.getExtras().containsKey(SendAuth.Resp.KEY_ERR_CODE)) {
                    return false;
                }
                handler.onResp(new SendAuth.Resp(intent.getExtras()));
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!installed) return false;
                lastRequest = req;
                return true;
            }
        };
    }
}
