/*
 * Starts activities with extras built by putExtras from key-value pairs, and finishes activities
 * with those pairs as a RESULT_OK result. The reified overloads turn TARGET into a KClass and pass
 * it on to the KClass forms. Every result request ends in the Intent overload, which attaches a
 * GhostFragment to the starter, gives it the next value of the shared sRequestCode counter, and
 * removes it once the callback has run. A null starter makes the result methods return without
 * starting anything.
 */
package com.zenvono.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.reflect.KClass

object ActivityMessenger {

    @PublishedApi internal var sRequestCode = 0
        set(value) {
            // 到达 Int 上限时回到 1
            field = if (value >= Int.MAX_VALUE) {
                1
            } else {
                value
            }
        }

    /**
     * The pairs become the result Intent's extras, which a startActivityForResult callback
     * receives.
     */
    fun finish(src: Activity, vararg params: Pair<String, Any>) {
        with(src) {
            setResult(Activity.RESULT_OK, putExtras(Intent(), *params))
            finish()
        }
    }

    /**
     * Returns null and finishes nothing when the fragment has no activity.
     */
    fun finish(src: Fragment, vararg params: Pair<String, Any>): Unit? {
        return src.activity?.let {
            finish(it, *params)
        }
    }

    inline fun <reified TARGET : Activity> startActivity(
        starter: FragmentActivity,
        vararg params: Pair<String, Any>
    ) {
        starter.startActivity(putExtras(Intent(starter, TARGET::class.java), *params))
    }

    inline fun <reified TARGET : Activity> startActivity(starter: Fragment, vararg params: Pair<String, Any>) {
        starter.startActivity(putExtras(Intent(starter.context, TARGET::class.java), *params))
    }

    inline fun <reified TARGET : Activity> startActivity(starter: Context, vararg params: Pair<String, Any>) {
        starter.startActivity(putExtras(Intent(starter, TARGET::class.java), *params))
    }

    fun startActivity(
        starter: FragmentActivity,
        target: KClass<out Activity>,
        vararg params: Pair<String, Any>
    ) {
        starter.startActivity(putExtras(Intent(starter, target.java), *params))
    }

    fun startActivity(
        starter: Fragment,
        target: KClass<out Activity>,
        vararg params: Pair<String, Any>
    ) {
        starter.startActivity(putExtras(Intent(starter.context, target.java), *params))
    }

    fun startActivity(
        starter: Context,
        target: KClass<out Activity>,
        vararg params: Pair<String, Any>
    ) {
        starter.startActivity(putExtras(Intent(starter, target.java), *params))
    }

    inline fun <reified TARGET : Activity> startActivityForResult(
        starter: FragmentActivity,
        vararg params: Pair<String, Any>,
        crossinline callback: (result: Intent?) -> Unit
    ) {
        startActivityForResult(starter, TARGET::class, *params, callback = callback)
    }

    inline fun <reified TARGET : Activity> startActivityForResult(
        starter: Fragment,
        vararg params: Pair<String, Any>,
        crossinline callback: (result: Intent?) -> Unit
    ) {
        // starter.activity may be null; the overload below then returns without starting anything.
        startActivityForResult(starter.activity, TARGET::class, *params, callback = callback)
    }

    inline fun startActivityForResult(
        starter: FragmentActivity?,
        target: KClass<out Activity>,
        vararg params: Pair<String, Any>,
        crossinline callback: (result: Intent?) -> Unit
    ) {
        // With no starter, the callback is never invoked.
        if (starter == null) {
            return
        }
        val intent = putExtras(Intent(starter, target.java), *params)
        startActivityForResult(starter, intent, callback)
    }

    inline fun startActivityForResult(
        starter: FragmentActivity?,
        intent: Intent, crossinline callback: (result: Intent?) -> Unit
    ) {
        if (starter == null) {
            return
        }
        val fragmentManager = starter.supportFragmentManager
        // 由无界面的 GhostFragment 接收结果，回调后将其移除
        val fragment = GhostFragment()
        // The counter is incremented before use, so the first request gets code 1.
        sRequestCode++
        fragment.startForResult(sRequestCode, intent) {
            callback(it)
            // commitAllowingStateLoss lets removal proceed even after the activity's state has
            // been saved.
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        fragmentManager.beginTransaction().add(fragment, GhostFragment::class.java.simpleName)
            .commitAllowingStateLoss()
    }
}
