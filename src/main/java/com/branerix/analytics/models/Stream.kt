/*
 * Holds one application with its recorded application events and views, both starting empty.
 */
package com.branerix.analytics.models

data class Stream(
    var application: Application,
    var applicationEvents: ArrayList<ApplicationEvent> = arrayListOf(),
    var views: ArrayList<View> = arrayListOf(),
)
