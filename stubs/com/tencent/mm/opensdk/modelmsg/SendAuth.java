// Stand-in for the WeChat OpenSDK (not served by any registry): only the members the app calls.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {}

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
        public String code;
        public String state;

        public Resp() {}

        /** A response read back from a callback intent's extras. */
        public Resp(Bundle bundle) {
            errCode = bundle.getInt(KEY_ERR_CODE);
            errStr = bundle.getString("_wxapi_baseresp_errstr");
            code = bundle.getString("_wxapi_sendauth_resp_token");
            state = bundle.getString("_wxapi_sendauth_resp_state");
        }

        /** Writes this response into a callback intent's extras. */
        public void toBundle(Bundle bundle) {
            bundle.putInt(KEY_ERR_CODE, errCode);
            bundle.putString("_wxapi_baseresp_errstr", errStr);
            bundle.putString("_wxapi_sendauth_resp_token", code);
            bundle.putString("_wxapi_sendauth_resp_state", state);
        }
    }
}
