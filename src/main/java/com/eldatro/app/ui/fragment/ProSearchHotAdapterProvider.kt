/*
 * Function object that builds a new SearcHistoryAdapter on every call; the shared instance is
 * reused.
 */
package com.eldatro.app.ui.fragment

import com.eldatro.app.ui.adapter.SearcHistoryAdapter

class ProSearchHotAdapterProvider : () -> SearcHistoryAdapter {
    companion object {
        val instance = ProSearchHotAdapterProvider()
    }

    override fun invoke(): SearcHistoryAdapter = SearcHistoryAdapter()
}
