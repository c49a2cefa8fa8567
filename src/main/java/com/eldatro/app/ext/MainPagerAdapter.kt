/*
 * Supplies the main screen's ViewPager2 with its four tab fragments, building a new one for each
 * position it asks for. Only the projects tab gets the activity reference, set right after
 * construction.
 */
package com.eldatro.app.ext

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.eldatro.app.MainActivity
import com.eldatro.app.ui.fragment.HomeNewFragment
import com.eldatro.app.ui.fragment.LiveFragment
import com.eldatro.app.ui.fragment.MyFragment
import com.eldatro.app.ui.fragment.ProFragment

/**
 * The four main tabs: 0 home, 1 projects, 2 live, 3 mine.
 */
class MainPagerAdapter(private val mainActivity: MainActivity) : FragmentStateAdapter(mainActivity) {

    override fun getItemCount(): Int = 4

    /**
     * Any position other than 0 to 2 falls to the last branch, so 3 and any out-of-range value
     * give MyFragment.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> HomeNewFragment()
        1 -> ProFragment().apply { mainActivity = this@MainPagerAdapter.mainActivity }
        2 -> LiveFragment()
        else -> MyFragment()
    }
}
