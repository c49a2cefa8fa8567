package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * A page of project cards as ProData, with an empty list by default.
 */
data class ProjectListBean(val data: List<ProData> = listOf()) : Serializable
