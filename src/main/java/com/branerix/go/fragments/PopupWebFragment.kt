package com.branerix.go.fragments

/**
 * Argument key under which the page address is passed.
 */
private const val ARG_URL = "URL"
