package com.branerix.go.fragments

/**
 * Private top-level constants are file-private, so these do not clash with the same names in
 * SearchFragment.kt.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
