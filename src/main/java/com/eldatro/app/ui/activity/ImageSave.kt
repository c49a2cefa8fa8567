/*
 * Renders a view to a bitmap, writes it as a PNG into DCIM/Camera on external storage, and
 * broadcasts a media scan so the image appears in the gallery. savePic names the file after the
 * app name plus the current time in milliseconds, calls saveImg and toasts the outcome. saveImg
 * recycles the bitmap in its finally block, so the caller must not use it afterwards.
 */
package com.eldatro.app.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.View

import com.zenvono.common.base.AppContext
import com.zenvono.common.ext.showToast
import com.eldatro.app.R
import com.eldatro.app.ext.view2Bitmap

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

//最简便的图片保存
fun View.savePic() {
    // If view2Bitmap gives null, nothing is saved and no toast is shown.
    view2Bitmap()?.run {
        if (saveImg(this, "${AppContext.getApp().getString(R.string.app_name)}_${System.currentTimeMillis()}.png",AppContext.getApp())) {
            AppContext.getApp().showToast("保存成功")
        } else {
            AppContext.getApp().showToast("保存失败")
        }
    }
}


fun saveImg(bmp: Bitmap, name: String,context: Context): Boolean {
    try {
        val dir = File(Environment.getExternalStorageDirectory().path, "DCIM/Camera") //创建一个文件夹对象：外部存储器的相机目录
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // 获取SD卡路径
        val path = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"

        // 在SD卡中指定的路径创建一个文件对象
        val file = File("$path$name")
        // The stream is closed however writing ends; the file is a PNG, as its name says.
        BufferedOutputStream(FileOutputStream(file)).use { fos ->
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
        }
        //发送广播以便于在图库中可以显示
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(file)
        context.sendBroadcast(intent)
    } catch (e: IOException) {
        e.printStackTrace()
        // Only IOException turns into false; any other exception still runs the finally block and
        // then propagates.
        return false
    } finally {
        bmp.recycle()
    }
    return true
}
