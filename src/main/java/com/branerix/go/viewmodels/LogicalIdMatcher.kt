/*
 * Matches home models by logical id; a null id matches only a null logical id.
 */
package com.branerix.go.viewmodels

import com.branerix.go.models.HomeModel

internal class LogicalIdMatcher(

        private val appId: String?

) :

        (HomeModel) -> Boolean {

    override fun invoke(it: HomeModel): Boolean {

        return it.logicalId == appId

    }

}
