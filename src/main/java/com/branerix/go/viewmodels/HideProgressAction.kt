/*
 * Callable object that sets the login model's showProgress value to false when invoked.
 */
package com.branerix.go.viewmodels

internal class HideProgressAction(private val model: LoginViewModel) : () -> Unit {

    override operator fun invoke() {

        model.showProgress.postValue(false)
    }
}
