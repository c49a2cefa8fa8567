/*
 * Factory for HomeLiveAdapter usable as a plain lambda; invoke and createAdapter both return a new
 * adapter on every call.
 */
package com.eldatro.app.ui.fragment

import com.eldatro.app.ui.adapter.HomeLiveAdapter

class HomeLiveAdapterProvider : () -> HomeLiveAdapter {

    companion object {
        val instance = HomeLiveAdapterProvider()
    }

    override fun invoke(): HomeLiveAdapter = createAdapter()

    fun createAdapter(): HomeLiveAdapter = HomeLiveAdapter()
}
