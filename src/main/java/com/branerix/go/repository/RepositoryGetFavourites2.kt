/*
 * Holds a handler that takes a string and ignores it.
 */
package com.branerix.go.repository

val repositoryGetFavourites2: (String) -> Unit  = {
}
