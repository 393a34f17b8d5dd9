/*
 * Matches home models by site id; a null id matches only a null site id.
 */
package com.branerix.go.viewmodels

import com.branerix.go.models.HomeModel

internal class SiteIdMatcher(

        private val appId: String?

) :

        (HomeModel) -> Boolean {

    override fun invoke(it: HomeModel): Boolean {

        return it.siteId == appId

    }

}
