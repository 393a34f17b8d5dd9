/*
 * Temporarily sets the toolbar's navigation content description, finds the view carrying it, then
 * restores the description so callers get the navigation icon view or null.
 */
package com.branerix.go.activities

import android.view.View
import androidx.appcompat.widget.Toolbar

fun Toolbar.getNavigationIconView(): View? {
       val originalCd = navigationContentDescription
       val searchCd = originalCd.takeUnless { it.isNullOrEmpty() } ?: "navigationIcon"
       navigationContentDescription = searchCd
       val navView = arrayListOf<View>().run {
           findViewsWithText(this, searchCd, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
           this.firstOrNull()
       }
       // An empty or null original is restored as null, so a placeholder description never stays
       // on the toolbar.
       navigationContentDescription = originalCd.takeUnless { it.isNullOrEmpty() }
       return navView
   }
