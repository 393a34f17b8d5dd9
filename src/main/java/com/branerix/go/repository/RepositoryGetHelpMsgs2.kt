/*
 * Holds a handler that takes a help response and ignores it.
 */
package com.branerix.go.repository

import retrofit2.Response

 val repositoryGetHelpMsgs2: (Response<String>) -> Unit = { helpResponse ->

}
