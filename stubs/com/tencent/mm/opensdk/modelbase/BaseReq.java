// Stand-in for the WeChat OpenSDK (not served by any registry): only the members the app calls.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
