package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * A project's live rooms; each room's live state may be null.
 */
data class ProLiveBean(val rooms: List<ProRoom> = listOf()) : Serializable

data class ProRoom(val room_id: Int = 0, var live: Live? = null) : Serializable
