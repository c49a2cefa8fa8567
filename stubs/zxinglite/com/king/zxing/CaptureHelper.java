// Stand-in for zxing-lite 1.x's CaptureHelper (com.king.zxing), written from the app's callers.
// There is no camera here: the picture comes from an image file handed to the static
// CaptureHelper.scanImage(File) (by the start command's camera input or a test). The code in it is
// decoded with ZXing core and delivered on the main thread to the scanning screen's
// OnCaptureCallback; an image handed in while no screen scans waits for the next onResume().
// The beep, vibrate, full-screen and vertical-code switches change nothing here.
package com.king.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class CaptureHelper {
    private static CaptureHelper scanning;
    private static String pending;

    private OnCaptureCallback callback;
    private boolean continuousScan;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, View ivTorch) {
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        this.callback = callback;
        return this;
    }

    public CaptureHelper playBeep(boolean playBeep) {
        return this;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        return this;
    }

    public CaptureHelper fullScreenScan(boolean fullScreenScan) {
        return this;
    }

    public CaptureHelper supportVerticalCode(boolean supportVerticalCode) {
        return this;
    }

    /** On: keeps scanning after a result; off: stops after the first one until the next onResume. */
    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    public void onCreate() {
    }

    public void onResume() {
        synchronized (CaptureHelper.class) {
            scanning = this;
        }
        deliverPending();
    }

    public void onPause() {
        synchronized (CaptureHelper.class) {
            if (scanning == this) scanning = null;
        }
    }

    public void onDestroy() {
        onPause();
    }

    /** No pinch zoom without a camera. */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * The camera's input: decodes the code in the image file and hands it to the scanning screen.
     * Returns the decoded text, or null when the image holds no readable code.
     */
    public static String scanImage(File image) {
        String text = decode(image);
        if (text != null) {
            synchronized (CaptureHelper.class) {
                pending = text;
            }
            new Handler(Looper.getMainLooper()).post(CaptureHelper::deliverPending);
        }
        return text;
    }

    private static void deliverPending() {
        CaptureHelper helper;
        String text;
        synchronized (CaptureHelper.class) {
            helper = scanning;
            text = pending;
            if (helper == null || text == null || helper.callback == null) return;
            pending = null;
            if (!helper.continuousScan) scanning = null;
        }
        helper.callback.onResultCallback(text);
    }

    private static String decode(File image) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        int[][] sizes = new int[1][];
        int[] pixels = pixels(image, sizes);
        if (pixels == null) return null;
        try {
            RGBLuminanceSource source = new RGBLuminanceSource(sizes[0][0], sizes[0][1], pixels);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (Exception notFound) {
            return null;
        }
    }

    /** The image's ARGB pixels: from BitmapFactory, or (where it gives no real pixels, as in a JVM) ImageIO. */
    private static int[] pixels(File image, int[][] size) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] px = new int[w * h];
            bitmap.getPixels(px, 0, w, 0, 0, w, h);
            for (int p : px) {
                if (p != px[0]) {
                    size[0] = new int[]{w, h};
                    return px;
                }
            }
        } catch (Exception | LinkageError noPixels) {
            // fall through to ImageIO
        }
        try {
            BufferedImage img = ImageIO.read(image);
            if (img == null) return null;
            size[0] = new int[]{img.getWidth(), img.getHeight()};
            return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
