/*
 * Enumerates map action kinds: single and multiple locations, navigation, and address variants.
 */
package com.branerix.go.models

enum class MapActionType {
    SINGLE_LOCATION,
    MULTIPLE_LOCATIONS,
    MULTIPLE_LOCATIONS_ADDRESS,
    NAVIGATION,
    NAVIGATION_ADDRESS
}
