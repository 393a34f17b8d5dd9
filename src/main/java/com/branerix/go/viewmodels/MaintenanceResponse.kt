/*
 * Parses the response's string form into the view model's IDM maintenance flag.
 */
package com.branerix.go.viewmodels

internal fun MainViewModel.applyMaintenanceResponse(maintenanceResp: Any) {

    isIDMApplicationUnderMaintenance = processMaintenanceResponse(
            maintenanceResp.toString()
    )

}
