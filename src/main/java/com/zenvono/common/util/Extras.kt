package com.zenvono.common.util

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Puts each pair into [intent] as an extra of the value's type; returns [intent]. */
fun putExtras(intent: Intent, vararg params: Pair<String, Any>): Intent {
    for ((key, value) in params) {
        when (value) {
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Extra \"$key\" of type ${value.javaClass.name} is not supported")
        }
    }
    return intent
}

fun Intent.withExtras(vararg params: Pair<String, Any>): Intent = putExtras(this, *params)

/** The intent extra [key] (or [default]), read when first used; assigning keeps the new value. */
fun <T> Activity.extra(key: String, default: T): ReadWriteProperty<Activity, T> =
    ExtraProperty(key, default) { intent?.extras }

/** The argument [key] (or [default]), read when first used; assigning keeps the new value. */
fun <T> Fragment.fragmentExtra(key: String, default: T): ReadWriteProperty<Fragment, T> =
    ExtraProperty(key, default) { arguments }

private class ExtraProperty<R, T>(
    private val key: String,
    private var value: T,
    private val extras: () -> Bundle?
) : ReadWriteProperty<R, T> {
    private var read = false

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun getValue(thisRef: R, property: KProperty<*>): T {
        if (!read) {
            read = true
            extras()?.get(key)?.let { value = it as T }
        }
        return value
    }

    override fun setValue(thisRef: R, property: KProperty<*>, value: T) {
        read = true
        this.value = value
    }
}
