package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * A project card in a list. follow is var so the follow state can be flipped locally, and charact
 * wraps charact_name.
 */
data class ProData(
    val id: Int = 0,
    val project_name: String = "",
    val introduction: String = "",
    val project_city: String = "",
    val intention_custmers: String = "",
    val show_investment: String = "",
    val home_page: String = "",
    val is_recommend: Int = 0,
    val charact: Charact = Charact(),
    var follow: Int = 0
) : Serializable

data class Charact(val charact_name: String = "") : Serializable
