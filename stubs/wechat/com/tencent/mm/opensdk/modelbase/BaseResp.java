// Stand-in for the WeChat OpenSDK's BaseResp (com.tencent.mm.opensdk.modelbase): WeChat's answer.
// errCode 0 = ok, -2 = cancelled by the user.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public int errCode;

    /** Writes the answer into the extras of the intent that carries it back to the app. */
    public void toBundle(Bundle b) {
        b.putString("_wxapi_resp_class", getClass().getName());
        b.putInt("_wxapi_errcode", errCode);
    }

    public void fromBundle(Bundle b) {
        errCode = b.getInt("_wxapi_errcode");
    }
}
