package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * The full project detail. banner, detail, intention, follow and good are var, so the screen can
 * change them after loading. good defaults to null and, when present, carries the project's live
 * rooms.
 */
data class ProDetailBean(
    val id: Int = 0,
    val project_name: String = "",
    val tel: String = "",
    val introduction: String = "",
    val intention_custmers: String = "",
    val show_investment: String = "",
    val project_city: String = "",
    val company_name: String = "",
    val establish_year: String = "",
    val home_page: String = "",
    var banner: String = "",
    var detail: String = "",
    val status: Int = 0,
    val prepay: String = "",
    val authent_bus: Int = 0,
    val authent_legal: Int = 0,
    val has_franchisee: Int = 0,
    var intention: Int = 0,
    var follow: Int = 0,
    var good: ProLiveBean? = null
) : Serializable
