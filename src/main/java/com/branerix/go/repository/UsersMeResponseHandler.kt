/*
 * Reads the first user in a successful response, picks an identifier for that user, turns their
 * group memberships into role lists and flags, and stores the results in shared preferences before
 * posting two events. The identifier falls back from ifsPersonId to userName to id while the
 * current value passes the email check. The chosen value is written into the caller's ref and
 * passed to the callback. On failure it reports the error and resets only the IDM flag.
 */
package com.branerix.go.repository

import com.branerix.go.extensions.isValidEmail
import com.branerix.go.models.UserResponse
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

/**
 * Handles the /usersme response: resolves the IFS person id (writing it into
 * [ifsPersonId]), builds and persists the roles context object, the user GUID,
 * the IDM-user / coleman flags, fires the related LiveData events, and invokes the
 * [onRequestComplete] callback with the resolved IFS person id.
 */
internal fun handleUsersMeResponse(
    response: Response<UserResponse>?,
    ifsPersonId: Ref.ObjectRef<String?>,
    onRequestComplete: (String?) -> Unit
) {

    if (response != null && response.isSuccessful) {
        Timber.e("usersme+ ${response.body().toString()}")
        var element = response.body()?.response?.userlist?.firstOrNull()
        ifsPersonId.element = element?.ifsPersonId
        // Each fallback runs only while the value still passes isValidEmail, so an email-shaped
        // ifsPersonId becomes userName, and an email-shaped userName becomes id; the id is kept as
        // is.
        if (ifsPersonId.element.isValidEmail()) ifsPersonId.element = element?.userName
        if (ifsPersonId.element.isValidEmail()) ifsPersonId.element = element?.id

        var userRolesList: ArrayList<String> = ArrayList()
        var sortedList: String
        val userFooFuncRolesList: ArrayList<String> = ArrayList()

        var idmUser: Boolean = false
        var colemanUser: Boolean = false

        element?.groups?.forEach {
            sortedList = it.display
            // Only groups of type "Security Role" feed the role list and the IDM and coleman
            // flags.
            if (it.type == "Security Role") {
                // These checks match substrings and ignore case, so any display containing "idm"
                // sets the IDM flag.
                if (sortedList.contains("IDM", ignoreCase = true) || sortedList.contains(
                        "SystemAdministrator",
                        ignoreCase = true
                    )
                ) {
                    idmUser = true
                }

                if (sortedList.lowercase().contains("coleman")) {
                    Timber.e("Coleman Role Available ${ifsPersonId.element}")
                    colemanUser = true
                }

                userRolesList.add(sortedList)
            }
        }

        val userRoles = JSONObject()
        userRoles.put("roles", JSONArray(userRolesList))
        userRoles.put("functionalRoles", JSONArray(userFooFuncRolesList))

        // add trial flag
        // v2 trial mode flag evaluation
        val portalRoles = element?.groups?.map {
            it.display.lowercase()
        } ?: arrayListOf()


        var trialRoles :ArrayList<String> = arrayListOf("portal-user", "portal-contentadministrator", "infor-systemadministrator", "mingleadministrator")

        trialRoles= trialRoles.map{it.lowercase()} as ArrayList<String>

        // Unlike the role list, this check uses groups of every type and needs the lowercased
        // display to equal a trial name exactly.
        val filteredRoles = portalRoles.filter {
            trialRoles.contains(it)
        }


        // No groups, or no exact match, turns trial mode off.
        Repository.sharedPrefManger.isV2TrialModeEnabled = filteredRoles.isNotEmpty()

        Timber.e("Analytics Context Object: $userRoles")
        Repository.sharedPrefManger.rolesContextObject = null
        Repository.sharedPrefManger.rolesContextObject = userRoles.toString()
        Repository.sharedPrefManger.isUserColemanEnabled = colemanUser

        // This is written after all fallbacks, so it holds the value the callback receives.
        Repository.sharedPrefManger.ifsUserGUID = ifsPersonId.element
        // broadcast coleman role update
        EventRepo.colemanRoleUpdated.postValue(true)

        Repository.sharedPrefManger.isIDMUser = idmUser
        EventRepo.idmUserRoleUpdated.postValue(true)

    } else {
        Repository.errorResponse(response?.code(), response?.errorBody()?.string())
        // On this path the coleman and trial flags keep their earlier stored values.
        Repository.sharedPrefManger.isIDMUser = false
    }

    // On the failure path the ref was never written, so the callback gets whatever value it held
    // on entry.
    onRequestComplete.invoke(ifsPersonId.element)
}
