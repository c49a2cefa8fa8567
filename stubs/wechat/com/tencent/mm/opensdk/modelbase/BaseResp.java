// Stand-in for the WeChat OpenSDK's BaseResp (com.tencent.mm.opensdk.modelbase): WeChat's answer.
// errCode 0 = ok, -2 = cancelled by the user.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    /** Writes the answer into the extras of the intent that carries it back to the app. */
    public void toBundle(Bundle b) {
        b.putString("_wxapi_resp_class", getClass().getName());
        b.putInt("_wxapi_errcode", errCode);
        b.putString("_wxapi_errstr", errStr);
        b.putString("_wxapi_transaction", transaction);
        b.putString("_wxapi_openid", openId);
    }

    public void fromBundle(Bundle b) {
        errCode = b.getInt("_wxapi_errcode");
        errStr = b.getString("_wxapi_errstr");
        transaction = b.getString("_wxapi_transaction");
        openId = b.getString("_wxapi_openid");
    }
}
