package com.branerix.go.fragments

/**
 * Bundle key for the fragment's first argument.
 */
private const val ARG_PARAM1 = "param1"
