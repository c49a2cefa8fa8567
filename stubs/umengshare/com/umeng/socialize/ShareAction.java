// Stand-in for Umeng share's ShareAction (com.umeng.socialize), written from the app's callers: hands
// the link or image to the target platform's app with a plain Android share intent. When that app
// is not installed the listener gets an error whose message carries code 2008 (app not installed).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            if (listener != null) listener.onError(platform, new Throwable("错误码：2008 错误信息：没有安装应用"));
            return;
        }
        try {
            Intent send = new Intent(Intent.ACTION_SEND).setPackage(platform.getPackageName());
            if (image != null && image.getBitmap() != null) {
                boolean png = image.compressFormat == android.graphics.Bitmap.CompressFormat.PNG;
                File file = new File(activity.getCacheDir(), "umeng_share." + (png ? "png" : "jpg"));
                try (OutputStream out = new FileOutputStream(file)) {
                    image.getBitmap().compress(image.compressFormat, 100, out);
                }
                Uri uri = FileProvider.getUriForFile(activity, PlatformConfig.fileProvider, file);
                send.setType("image/*").putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                String text = web != null ? (web.getTitle() == null ? "" : web.getTitle() + "\n") + web.toUrl()
                        : image != null ? image.getUrl() : "";
                send.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            }
            activity.startActivity(send);
            // onResult fires as soon as the share intent has been started, even if the user then
            // backs out of the target app. Umeng reports the result only after the platform
            // answers.
            if (listener != null) listener.onResult(platform);
        } catch (Exception e) {
            if (listener != null) listener.onError(platform, new Throwable("share failed: " + e, e));
        }
    }
}
