/*
 * Supplies a newly built HomeAdapter on each call, through one shared provider instance.
 */
package com.eldatro.app.ui.fragment

import com.eldatro.app.ui.adapter.HomeAdapter

class ProSearchHomeAdapterProvider : () -> HomeAdapter {
    companion object {
        val instance = ProSearchHomeAdapterProvider()
    }

    override fun invoke(): HomeAdapter = HomeAdapter()
}
