/*
 * Keeps a pager that cannot be swiped and a bottom navigation bar in step with the shared page
 * index EventRepo.dashBoardPosition. onCreateView only finds the two views. onActivityCreated then
 * sets up the pager and the bar before it attaches the observers, so both views exist by the time
 * events arrive. Nav taps, the settings and about-environment bundles and the tooltip restart all
 * end by writing a page index, and the position observer turns that index into a pager move and a
 * nav check. Positions 3 and 4 have no nav item of their own and keep the third item checked.
 */
package com.branerix.go.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.branerix.go.R
import com.branerix.go.adapters.DashBoardViewPagerAdapter
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.views.LockableViewPager
import timber.log.Timber

class DashBoardFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance() =
            DashBoardFragment()
    }

    /**
     * Both views stay null until onCreateView runs, so every use goes through a safe call.
     */
    var dashBoardNavigation: BottomNavigationView? = null
    var dashBoardViewPage: LockableViewPager? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_dash_board, container, false)
        dashBoardViewPage = view.findViewById(R.id.viewPager)
        dashBoardNavigation = view.findViewById(R.id.navigation)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        addObservers()
    }

    /**
     * Nothing in this file makes the bar visible again.
     */
    fun hideBottomNavigationBar() {
        dashBoardNavigation?.visibility = View.GONE
    }

    private fun addObservers() {
        // The emitted value is ignored, so any post selects the apps item. That runs the nav
        // listener from initViews (page 1, position 1, action mode off) before guided help is
        // started.
        EventRepo.restartToolTip.observe(viewLifecycleOwner, { value ->
            dashBoardNavigation?.selectedItemId = R.id.menu_apps
            EventRepo.startGuidedHelp.postValue(true)
        })

        // Observed with the view lifecycle, so this observer is removed together with the view it
        // acts on.
        EventRepo.settingScreenArgs.observe(viewLifecycleOwner, {
            // Missing keys read as false, so a bundle with neither flag changes nothing. For
            // example, open_app_settings set to true moves to page 3, and the third nav item stays
            // checked.
            if (it.getBoolean("open_app_settings", false)) {
                dashBoardViewPage?.setCurrentItem(3)
                EventRepo.dashBoardPosition.postValue(3)
            } else if (it.getBoolean("close_app_settings", false)) {
                // Posting restartToolTip also triggers the observer above, which selects the apps
                // item again and posts startGuidedHelp.
                if (it.getBoolean("start_guided_help", false)) {
                    EventRepo.restartToolTip.postValue(true)
                    Timber.e("StartGuidedHelp True")
                    dashBoardViewPage?.setCurrentItem(1)
                    dashBoardNavigation?.selectedItemId = R.id.menu_apps
                    EventRepo.dashBoardPosition.postValue(1)

                } else {
                    EventRepo.dashBoardPosition.postValue(2)
                    dashBoardViewPage?.setCurrentItem(2)
                }

            }

        })
        EventRepo.aboutEnvironmentScreenArgs.observe(viewLifecycleOwner, {

            if (it.containsKey("open_about_environment") && it.getBoolean(
                    "open_about_environment",
                    false
                )
            ) {
                dashBoardViewPage?.setCurrentItem(4)
                EventRepo.dashBoardPosition.postValue(4)

            } else if (it.containsKey("close_about_environment") && it.getBoolean(
                    "close_about_environment",
                    false
                )
            ) {
                // The local guided-help setting picks the page to return to: page 1 when it is
                // enabled, page 2 otherwise.
                if (Repository.sharedPrefManger.isLocalEnabledGuidedHelp) {

                    dashBoardViewPage?.setCurrentItem(1)
                    EventRepo.dashBoardPosition.postValue(1)

                } else {
                    dashBoardViewPage?.setCurrentItem(2)
                    EventRepo.dashBoardPosition.postValue(2)

                }

            }

        })

        // Null is skipped. An index outside 0 to 4 still goes to the pager but leaves the nav
        // check unchanged.
        EventRepo.dashBoardPosition.observe(viewLifecycleOwner, {
            if (it != null) {
                dashBoardViewPage?.setCurrentItem(it)

                // This sets isChecked rather than selectedItemId so the nav listener does not run.
                // Running it would write 2 back over a posted 3 or 4.
                when (dashBoardViewPage?.currentItem) {
                    0 -> {
                        dashBoardNavigation?.menu?.getItem(0)?.isChecked = true
                    }
                    1 -> {
                        dashBoardNavigation?.menu?.getItem(1)?.isChecked = true
                    }
                    2 -> {
                        dashBoardNavigation?.menu?.getItem(2)?.isChecked = true
                    }
                    3 -> {
                        dashBoardNavigation?.menu?.getItem(2)?.isChecked = true
                    }
                    4 -> {
                        dashBoardNavigation?.menu?.getItem(2)?.isChecked = true
                    }
                }
            }
        })

    }

    private fun initViews() {
        // With swiping off, pages change only through the nav bar and the event observers.
        dashBoardViewPage?.setSwipeable(false)
        dashBoardViewPage?.adapter = DashBoardViewPagerAdapter(childFragmentManager)

        // A stored position outlives this view; when there is none, the apps page (1) is shown.
        if (EventRepo.dashBoardPosition.value == null) {
            dashBoardViewPage?.setCurrentItem(1)
        } else {
            dashBoardViewPage?.setCurrentItem(EventRepo.dashBoardPosition.value!!)
        }

        // The listener is attached only after this block, so setting selectedItemId here does not
        // move the pager. For example, a stored 3 selects menu_profile, stays on page 3 and writes
        // 3 back.
        when (dashBoardViewPage?.currentItem) {
            0 -> {
                dashBoardNavigation?.selectedItemId = R.id.menu_favourite
                EventRepo.dashBoardPosition.value = 0
                dashBoardNavigation?.menu?.getItem(0)?.isChecked = true
            }
            1 -> {
                dashBoardNavigation?.selectedItemId = R.id.menu_apps
                EventRepo.dashBoardPosition.value = 1
                dashBoardNavigation?.menu?.getItem(1)?.isChecked = true
            }
            2 -> {
                dashBoardNavigation?.selectedItemId = R.id.menu_profile
                EventRepo.dashBoardPosition.value = dashBoardViewPage?.currentItem

                dashBoardNavigation?.menu?.getItem(2)?.isChecked = true
            }
            3 -> {
                dashBoardNavigation?.selectedItemId = R.id.menu_profile
                EventRepo.dashBoardPosition.value = dashBoardViewPage?.currentItem
                dashBoardNavigation?.menu?.getItem(2)?.isChecked = true
            }
            4 -> {
                dashBoardNavigation?.selectedItemId = R.id.menu_profile
                EventRepo.dashBoardPosition.value = dashBoardViewPage?.currentItem

                dashBoardNavigation?.menu?.getItem(2)?.isChecked = true
            }
        }

        // Returning true marks the tapped item selected, and unknown ids return false. Only apps
        // and profile reset actionModeStatus, and profile always opens page 2.
        dashBoardNavigation?.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.menu_favourite -> {
                    dashBoardViewPage?.setCurrentItem(0)
                    EventRepo.dashBoardPosition.value = 0
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.menu_apps -> {
                    dashBoardViewPage?.setCurrentItem(1)
                    EventRepo.dashBoardPosition.value = 1
                    EventRepo.actionModeStatus.value = false
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.menu_profile -> {
                    dashBoardViewPage?.setCurrentItem(2)
                    EventRepo.dashBoardPosition.value = 2
                    EventRepo.actionModeStatus.value = false
                    return@setOnNavigationItemSelectedListener true
                }
                else -> {
                    return@setOnNavigationItemSelectedListener false
                }
            }
        }


    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }
}
