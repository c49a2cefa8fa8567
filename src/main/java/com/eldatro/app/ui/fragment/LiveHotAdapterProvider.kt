/*
 * Supplies a newly built LiveHotAdapter on each call, through one shared provider instance.
 */
package com.eldatro.app.ui.fragment

import com.eldatro.app.ui.adapter.LiveHotAdapter

class LiveHotAdapterProvider : () -> LiveHotAdapter {
    companion object {
        val instance = LiveHotAdapterProvider()
    }

    override fun invoke(): LiveHotAdapter = LiveHotAdapter()
}
