/*
 * Opens the Coleman choice drop-down search if start is true, else closes it.
 */
package com.branerix.go.activities

internal fun MainActivity.toggleColemanChoiceDropDownSearch(start: Boolean) {
    if (start) {
        openColemanChoiceDropDownSearch()
    } else {
        closeColemanChoiceDropDownSearch()
    }
}
