package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * A list of business posts, empty when constructed without arguments.
 */
data class BusinessListBean(val data: List<BusinessBean> = listOf()) : Serializable
