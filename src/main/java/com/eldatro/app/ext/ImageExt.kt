/*
 * Loads images into ImageView through Glide. Strings starting with "http" go through geturl's
 * HeaderGlideUrl, which carries a Referer header; other strings and null reach Glide unchanged.
 */
package com.eldatro.app.ext

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.eldatro.app.R
import com.eldatro.app.util.HeaderGlideUrl

/**
 * Returns null for null or empty input.
 */
fun geturl(url: String?): HeaderGlideUrl? {
    return if (url.isNullOrEmpty()) {
        null
    } else {
        HeaderGlideUrl(url) {
            buildRefererHeaders()
        }
    }
}

/**
 * Builds a new single-entry map on each call.
 */
private fun buildRefererHeaders(): Map<String, String> {
    val headers: MutableMap<String, String> = HashMap()
    headers["Referer"] = "https://api.imagehost.example"
    return headers
}

fun ImageView.loadGlide(uri: String?) {
    // Computed on every call but used only on the http branch.
    val glideUrl = geturl(uri);
    uri?.let { url ->
        if (url.startsWith("http")) {
            Glide.with(this).load(glideUrl).into(this)
        } else {
            Glide.with(this).load(uri).into(this)
        }
    } ?: Glide.with(this).load(uri).into(this)
}

/**
 * holder serves as placeholder, error and fallback, so a null uri, which Glide treats as a null
 * model, also shows it.
 */
fun ImageView.loadGlideDef(uri: String?, holder: Int=R.drawable.shape_e9e9e9) {
    val glideUrl = geturl(uri);
    val requestOptions = RequestOptions().placeholder(holder).error(holder)
            .fallback(holder)
    uri?.let { url ->
        if (url.startsWith("http")) {
            Glide.with(this).load(glideUrl).apply(requestOptions).into(this)
        } else {
            Glide.with(this).load(uri).apply(requestOptions).into(this)
        }
    } ?: Glide.with(this).load(uri).apply(requestOptions).into(this)
}


fun ImageView.loadRes(res: Int) {
    Glide.with(this).load(res).into(this)
}

fun ImageView.loadFile(path:String) {
    Glide.with(this).load(path).into(this)
}


/**
 * 加载网络图片，file路径
 */
fun ImageView.loadImage(uri: String?, holder: Int=R.drawable.shape_e9e9e9) {
    // Follows loadGlideDef step for step.
    val glideUrl = geturl(uri);
    val requestOptions = RequestOptions().placeholder(holder).error(holder)
            .fallback(holder)
    uri?.let { url ->
        if (url.startsWith("http")) {
            Glide.with(this).load(glideUrl).apply(requestOptions).into(this)
        } else {
            Glide.with(this).load(uri).apply(requestOptions).into(this)
        }
    } ?: Glide.with(this).load(uri).apply(requestOptions).into(this)
}
