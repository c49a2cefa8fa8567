package com.eldatro.app.data.bean

import java.io.Serializable

/**
 * Post counts: all posts and the caller's own.
 */
data class BusinessNumBean(val all: Int = 0, val personal: Int = 0) : Serializable
