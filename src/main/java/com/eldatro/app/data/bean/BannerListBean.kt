/*
 * Banner list; each banner holds an image address and title.
 */
package com.eldatro.app.data.bean

import java.io.Serializable

data class BannerListBean(val data: List<BannerBean> = listOf()) : Serializable

data class BannerBean(val image: String = "", val title: String = "") : Serializable
