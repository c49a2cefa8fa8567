package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * The project category list as ProCateData entries, empty by default.
 */
data class ProjectCateBean(val data: List<ProCateData> = listOf()) : Serializable
