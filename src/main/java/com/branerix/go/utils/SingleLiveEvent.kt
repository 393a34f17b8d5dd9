package com.branerix.go.utils

/**
 * The go screens' one-shot LiveData: the same class as the IDM module's, which delivers each value once.
 */
typealias SingleLiveEvent<T> = com.branerix.idm.utils.SingleLiveEvent<T>
