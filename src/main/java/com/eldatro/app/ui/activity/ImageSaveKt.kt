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
import java.io.FileNotFoundException
import java.io.FileOutputStream

//最简便的图片保存
fun View.savePic() {
    // Nothing is saved and no toast is shown when the view yields no bitmap.
    view2Bitmap()?.run {
        // The millisecond timestamp keeps file names distinct between saves, e.g.
        // "<app_name>_<millis>.png".
        if (saveImg(this, "${AppContext.getApp().getString(R.string.app_name)}_${System.currentTimeMillis()}.png",AppContext.getApp())) {
            AppContext.getApp().showToast("保存成功")
        } else {
            AppContext.getApp().showToast("保存失败")
        }
    }
}


fun saveImg(bmp: Bitmap, name: String,context: Context): Boolean {
    try {
        val dir = File(Environment.getExternalStorageDirectory().path) //创建一个文件夹对象，赋值为外部存储器
        if (!dir.exists()) {
            dir.mkdir()
        }
        // 获取SD卡路径
        val path = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"

        // 在SD卡中指定的路径创建一个文件对象
        val file = File("$path$name")
        val fos = BufferedOutputStream(FileOutputStream(file))
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos)
        fos.flush()
        fos.close()
        //发送广播以便于在图库中可以显示
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(file)
        context.sendBroadcast(intent)
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
        return false
    } finally {
        // The bitmap is recycled on every path, so callers must not use bmp after this call.
        bmp.recycle()
    }
    return true
}
