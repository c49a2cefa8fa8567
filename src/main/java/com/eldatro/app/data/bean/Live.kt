package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * A room's live status and start time, both kept as strings.
 */
data class Live(val status: String = "", val start_time: String = "") : Serializable
