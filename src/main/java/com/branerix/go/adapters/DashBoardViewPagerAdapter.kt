/*
 * Supplies the five dashboard pages to a view pager. getCount fixes the page count at five, and
 * getItem builds a fresh fragment for each index, with FavouriteFragment at index 0 and
 * HomeFragment at index 1.
 */
package com.branerix.go.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.branerix.go.fragments.AboutEnvironmentFragment
import com.branerix.go.fragments.AppSettingsFragment
import com.branerix.go.fragments.FavouriteFragment
import com.branerix.go.fragments.HomeFragment
import com.branerix.go.fragments.ProfileFragment

class DashBoardViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return 5
    }

    /**
     * Any position outside 0..4 falls back to a HomeFragment, but getCount keeps the pager inside
     * that range.
     */
    override fun getItem(position: Int): Fragment {
        return when(position){
            0 -> FavouriteFragment.newInstance()
            1 -> HomeFragment.newInstance(false)
            2 -> ProfileFragment.newInstance()
            3 -> AppSettingsFragment.newInstance()
            4 -> AboutEnvironmentFragment.newInstance()
            else -> HomeFragment.newInstance(false)
        }
    }
}
