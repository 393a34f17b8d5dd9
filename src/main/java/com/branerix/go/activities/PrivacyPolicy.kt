/*
 * Shows a two-tab legal screen in which each tab is a WebPageFragment: one loads a remote privacy
 * page and the other loads a licence HTML file bundled in the app's assets. onMAMCreate inflates
 * the layout and finds the tab and pager views by resource name. It then fills a ViewPagerAdapter
 * with fragment and title pairs and attaches the adapter to the pager. Only after that does it
 * link the tabs to the pager, so the tabs are built from the adapter's page titles.
 */
package com.branerix.go.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.branerix.go.R
import com.branerix.go.fragments.WebPageFragment

class PrivacyPolicy : BaseActivity() {

    /**
     * Nullable because the view is assigned only in onMAMCreate, and findViewById returns null if
     * the looked-up id does not match a view in the layout.
     */
    var tabLayout : TabLayout? = null
    var viewPager : ViewPager? = null

    companion object {
        /**
         * Factory for the Intent that callers use to open this screen.
         */
        fun intent(context: Context): Intent = Intent(context, PrivacyPolicy::class.java)
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // The layout and its ids are not in the generated R class; they are looked up by name.
        setContentView(resources.getIdentifier("activity_privacy_policy", "layout", packageName))
        supportActionBar?.hide()

        tabLayout = findViewById(resources.getIdentifier("tab_layout", "id", packageName))
        viewPager = findViewById(resources.getIdentifier("privacy_pager", "id", packageName))
        // The fragment manager given here owns and attaches the page fragments; the adapter only
        // hands them out by position.
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(
            WebPageFragment.newInstance("https://www.vendor.example/about/privacy"),
            getString(R.string.label_privacy_terms)
        )
        adapter.addFragment(
            WebPageFragment.newInstance("file:///android_asset/end_user_licence_agreement.html"),
            getString(R.string.label_user_agrement)
        )
        // The adapter must be set before setupWithViewPager, which builds one tab per adapter page
        // using getPageTitle.
        viewPager?.adapter = adapter
        tabLayout?.setupWithViewPager(viewPager)
    }

    /**
     * Keeps two parallel lists, so index i holds both the fragment and the tab title for page i.
     */
    inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val mFragmentList: MutableList<Fragment> = ArrayList()
        private val mFragmentTitleList: MutableList<String> = ArrayList()
        /**
         * Returns the instance stored by addFragment; an out-of-range position throws
         * IndexOutOfBoundsException.
         */
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        /**
         * Appends to both lists together so they stay the same length; pages appear in the order
         * they are added.
         */
        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentTitleList[position]
        }
    }

}
