package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * A list of news articles as NewsBean, empty by default.
 */
data class NewsListBean(val data: List<NewsBean> = listOf()) : Serializable
