/*
 * Renders text as QR code bitmaps with ZXing. Each method encodes the text into a BitMatrix,
 * copies it row by row into an int pixel array with one color per module state, and builds a
 * Bitmap from it. The first two also put the bitmap into the given ImageView and fix its size at
 * 500 or 700 pixels. createQrBitmap takes the size from the caller and uses no margin. Encoding
 * failures give null instead of a bitmap.
 */
package com.eldatro.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.util.EnumMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 二维码工具
 */
public class QrCodeUtil {
    private static final String LOG_TAG = "TAG";
    public   static Bitmap generateQrCode(Context mContext,String val, ImageView imgQrCode) {
        try {
            // 需要引入core包
            com.google.zxing.qrcode.QRCodeWriter writer = new com.google.zxing.qrcode.QRCodeWriter();
            Log.i(LOG_TAG, "生成的文本：" + val);
            // Null or empty text shows a toast and returns null before the real encoding; mContext
            // is used only for that toast.
            if (val == null || "".equals(val) || val.length() < 1) {
                Toast.makeText(mContext, "请输入文字哦！", Toast.LENGTH_SHORT).show();
                return null;
            }
            //把输入的文本转为二维码
            writer.encode(val, BarcodeFormat.QR_CODE, 500, 500);
            Hashtable<EncodeHintType, String> hashtable = new Hashtable<>();
            // The character-set hint makes the encoder use UTF-8 for the text.
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //生成二维码
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(val, BarcodeFormat.QR_CODE, 500, 500, hashtable);
            int[] pixels = new int[500 * 500];
            for (int y = 0; y < 500; y++) {
                for (int x = 0; x < 500; x++) {
                    if (matrix.get(x, y)) {
                        // Index y * 500 + x lays the rows end to end; set modules become opaque
                        // black and the rest opaque white.
                        pixels[y * 500 + x] = 0xff000000; // black pixel
                    } else {
                        pixels[y * 500 + x] = 0xffffffff; // white pixel
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, 500, 0, 0, 500, 500);
            //设置图片
            imgQrCode.setImageBitmap(bitmap);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
    //大二维码
    public static Bitmap generateLargeQrCode(Context mContext, String codeContent, ImageView imgQRCode) {
        Bitmap mBitmap = null;
        try {
            com.google.zxing.MultiFormatWriter writer = new com.google.zxing.MultiFormatWriter();
            com.google.zxing.common.BitMatrix bitMatrix = null;

            // No hints are passed here, so the encoder's default character set and margin apply.
            bitMatrix = writer.encode(codeContent, BarcodeFormat.QR_CODE, 700, 700);
            int[] pixels = new int[700 * 700];
            for (int y = 0; y < 700; y++) {
                for (int x = 0; x < 700; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Dark modules are written as 0x00000000 and light ones as opaque white;
                        // the RGB_565 config below keeps no alpha channel.
                        pixels[y * 700 + x] = 0x00000000;
                    } else {
                        pixels[y * 700 + x] = 0xffffffff;
                    }
                }
            }
            mBitmap = Bitmap.createBitmap(pixels, 0, 700, 700, 700,
                    Bitmap.Config.RGB_565);
            //设置图片
            imgQRCode.setImageBitmap(mBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // ZXing throws IllegalArgumentException for input such as empty contents; that case
            // returns null before any image is set.
            return null;
        }
        return mBitmap;

    }
    public static Bitmap createQrBitmap(String content, final int size) throws WriterException {
        if (content == null) {
            return null;
        }
        Map<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);
        // A margin of 0 drops the quiet zone, so the modules reach the edges of the bitmap.
        hintMap.put(EncodeHintType.MARGIN, 0);
        com.google.zxing.MultiFormatWriter qrWriter = new com.google.zxing.MultiFormatWriter();
        com.google.zxing.common.BitMatrix byteMatrix = null;
        try {
            // Any encoding failure is logged and returns null, so the declared WriterException
            // never leaves this method.
            byteMatrix = qrWriter.encode(content, BarcodeFormat.QR_CODE, size, size, hintMap);
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
        // 二维矩阵转为一维像素数组,也就是一直横着排了
        int matrixW = byteMatrix.getWidth();
        int matrixH = byteMatrix.getHeight();

        int[] pixels = new int[matrixW * matrixH];
        int pos;
        for (int y = 0; y < matrixH; y++) {
            // pos is the start of row y in the flat array, so pixel (x, y) lands at y * matrixW +
            // x.
            pos = y * matrixW;
            for (int x = 0; x < matrixW; x++) {
                pixels[pos + x] = byteMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrixW, matrixH, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixW, 0, 0, matrixW, matrixH);
        return bitmap;
    }
}
