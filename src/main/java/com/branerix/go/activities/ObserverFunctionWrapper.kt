package com.branerix.go.activities

import androidx.lifecycle.Observer

/**
 * Wrapper that implements [Observer] and calls passed
 * callback on each call of observer's [Observer.onChanged].
 */
private class ObserverFunctionWrapper<T>(private val function: (T) -> Unit) : Observer<T> {

    /**
     * Every value change is forwarded directly to the wrapped function.
     */
    override fun onChanged(t: T) {
        function.invoke(t)
    }

    // wrappers around the same callback are considered equal
    override fun equals(other: Any?): Boolean =
        other is ObserverFunctionWrapper<*> && function == other.function

    /**
     * The hash comes from the function so that it stays consistent with equals, which compares
     * functions.
     */
    override fun hashCode(): Int = function.hashCode()
}
