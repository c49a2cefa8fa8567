package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * Filter choices of the project list: cities, investment ranges and intention (person) ranges.
 */
data class ProFilterBean(
    val area: List<String> = listOf(),
    val money: List<String> = listOf(),
    val person: List<String> = listOf()
) : Serializable
