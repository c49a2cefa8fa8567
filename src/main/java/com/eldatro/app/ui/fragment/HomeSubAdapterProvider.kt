/*
 * Factory for HomeSubAdapter usable as a plain lambda; each call through invoke or createAdapter
 * builds a new adapter.
 */
package com.eldatro.app.ui.fragment

import com.eldatro.app.ui.adapter.HomeSubAdapter

class HomeSubAdapterProvider : () -> HomeSubAdapter {

    companion object {
        val instance = HomeSubAdapterProvider()
    }

    override fun invoke(): HomeSubAdapter = createAdapter()

    fun createAdapter(): HomeSubAdapter = HomeSubAdapter()
}
