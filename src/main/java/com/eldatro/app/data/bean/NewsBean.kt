/*
 * A news article with an optional category. like_num and is_like are var, so the like state can be
 * changed in place after a like or unlike.
 */
package com.eldatro.app.data.bean

import java.io.Serializable

data class NewsBean(
    val id: Int = 0,
    val title: String = "",
    val image: String = "",
    val read_num: Int = 0,
    val created_at: String = "",
    val detail: String = "",
    val category: NewsCategory? = null,
    var like_num: Int = 0,
    var is_like: IsLike = IsLike()
) : Serializable

data class NewsCategory(val category: String = "") : Serializable
