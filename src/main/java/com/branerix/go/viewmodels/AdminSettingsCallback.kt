/*
 * Turns a successful admin settings response body into a JSON object for the view model; any other
 * response is dropped.
 */
package com.branerix.go.viewmodels

import org.json.JSONObject

import retrofit2.Response

internal class AdminSettingsCallback(

        private val model: MainViewModel

) :

        (Response<String>?) -> Unit {

    override fun invoke(r: Response<String>?) {

        if (r?.isSuccessful == true) {

            val rs = JSONObject(r.body()!!)

            model.responseForAdminSettings(rs)

        }

    }

}
