package com.zenvono.common.ext

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar

fun Context.showToast(msg: String, duration: Int = Toast.LENGTH_SHORT) = Toast.makeText(this, msg, duration).show()

fun Fragment.showToast(msg: String) = requireContext().showToast(msg)

fun Fragment.showSnackBarMsg(msg: String) = Snackbar.make(requireView(), msg, Snackbar.LENGTH_SHORT).show()

fun Context.copyToClipboard(text: String) =
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("text", text))

fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

/** Opens the dialler with [phone] filled in. */
fun dialPhone(context: Context, phone: String) =
    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

fun getVersionName(context: Context): String =
    context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

@Suppress("DEPRECATION")
fun getVersionCode(context: Context): Int = context.packageManager.getPackageInfo(context.packageName, 0).versionCode

/** True unless this is a mainland China mobile number: 11 digits, starting 13-19. */
fun String.isInvalidPhone(): Boolean = !Regex("^1[3-9]\\d{9}$").matches(this)

/** True for a web address (http/https or bare domain). */
fun String.isValidUrl(): Boolean = Patterns.WEB_URL.matcher(this).matches()

/**
 * Lets a finished [activity] be collected: clears the views of it that the input method manager
 * still holds. Does nothing while the activity is alive (BaseFragment calls it on every pause).
 */
fun releaseActivity(activity: Activity?) {
    if (activity == null || !(activity.isFinishing || activity.isDestroyed)) return
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    for (name in arrayOf("mCurRootView", "mServedView", "mNextServedView")) {
        runCatching {
            val field = InputMethodManager::class.java.getDeclaredField(name).apply { isAccessible = true }
            if ((field.get(imm) as? View)?.context === activity) field.set(imm, null)
        }
    }
}

/** Whether [log], [logE] and the HTTP LogInterceptor write to the log. */
internal var logEnabled = true

fun setDebugEnabled(enabled: Boolean) {
    logEnabled = enabled
}

fun String.log(tag: String = "common") {
    if (logEnabled) Log.d(tag, this)
}

fun logE(msg: String, tag: String = "common") {
    if (logEnabled) Log.e(tag, msg)
}
