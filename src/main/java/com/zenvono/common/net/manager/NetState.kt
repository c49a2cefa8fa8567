package com.zenvono.common.net.manager

/** A change of the network: whether it is available now. */
class NetState(val isSuccess: Boolean = true)
