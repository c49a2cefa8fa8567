// Stand-in for the WeChat OpenSDK's WXLaunchMiniProgram (com.tencent.mm.opensdk.modelbiz): a
// request to open a mini program (the SDK's own spelling MINIPTOGRAM_TYPE_RELEASE kept).
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXLaunchMiniProgram {
    private WXLaunchMiniProgram() {
    }

    public static class Req extends BaseReq {
        public static final int MINIPTOGRAM_TYPE_RELEASE = 0;
        public static final int MINIPROGRAM_TYPE_PREVIEW = 2;

        public String userName;
        public String path;
        public int miniprogramType = MINIPTOGRAM_TYPE_RELEASE;
    }
}
