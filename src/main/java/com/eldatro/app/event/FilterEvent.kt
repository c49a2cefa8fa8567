package com.eldatro.app.event

/**
 * The filter picked on the project screen: city, investment range and intention range.
 */
data class FilterEvent(val area: String, val money: String, val person: String)
