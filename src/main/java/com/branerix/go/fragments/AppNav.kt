/*
 * Names three navigation destinations: WORKSPACE, APPS and SEEAPPS.
 */
package com.branerix.go.fragments

enum class AppNav {
    WORKSPACE,
    APPS,
    SEEAPPS,
}
