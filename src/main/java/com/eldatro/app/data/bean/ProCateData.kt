package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * A project category: its id, kept as a string, and its name.
 */
data class ProCateData(val id: String = "", val cate_name: String = "") : Serializable
