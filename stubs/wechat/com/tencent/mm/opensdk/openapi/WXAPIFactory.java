// Stand-in for the WeChat OpenSDK's WXAPIFactory (com.tencent.mm.opensdk.openapi). The IWXAPI it
// makes plays an installed WeChat app:
// - SendAuth.Req: the phone's WeChat user (openid wx_openid_demo) authorises at once; the answer
//   (errCode 0, the request's state, code WXCODE-<openid>-<nonce>) comes back to the app's
//   <package>.wxapi.WXEntryActivity, whose handleIntent hands it to its handler.
// - PayReq: answers cancelled (errCode -2) through <package>.wxapi.WXPayEntryActivity; only a
//   test's own call of setTestPaid(true) makes it answer paid (0).
// - WXLaunchMiniProgram.Req: WeChat comes to the front on the mini program's page
//   (weixin://miniprogram/<userName>/<path>); nothing comes back.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

public final class WXAPIFactory {
    /** The openid of the WeChat user on this phone. */
    public static final String OPENID = "wx_openid_demo";
    private static volatile boolean testPaid;

    private WXAPIFactory() {
    }

    /** Test switch: true makes pay requests answer paid, false (the default) cancelled. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WeChatApp(context);
    }

    private static final class WeChatApp implements IWXAPI {
        private final Context context;

        WeChatApp(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.state = ((SendAuth.Req) req).state;
                resp.code = "WXCODE-" + OPENID + "-" + UUID.randomUUID().toString().replace("-", "");
                return answer(".wxapi.WXEntryActivity", resp);
            }
            if (req instanceof PayReq) {
                PayResp resp = new PayResp();
                resp.errCode = testPaid ? 0 : -2;
                return answer(".wxapi.WXPayEntryActivity", resp);
            }
            if (!(req instanceof WXLaunchMiniProgram.Req)) return false;
            WXLaunchMiniProgram.Req mini = (WXLaunchMiniProgram.Req) req;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://miniprogram/" + mini.userName + "/" + mini.path))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        private boolean answer(String entry, BaseResp resp) {
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent intent = new Intent().setClassName(context.getPackageName(), context.getPackageName() + entry)
                    .putExtras(extras);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            String type = extras == null ? null : extras.getString("_wxapi_resp_class");
            if (type == null) return false;
            try {
                BaseResp resp = (BaseResp) Class.forName(type).getDeclaredConstructor().newInstance();
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            } catch (ReflectiveOperationException e) {
                return false;
            }
        }
    }
}
