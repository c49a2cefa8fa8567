// Stand-in for zxing-lite 1.x's OnCaptureCallback (com.king.zxing): receives each decoded code.
package com.king.zxing;

public interface OnCaptureCallback {
    /** Returning true tells the helper the app has taken the result over. */
    boolean onResultCallback(String result);
}
