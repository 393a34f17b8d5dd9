/*
 * Names nine sign-out cases, ordered from MANUAL_SIGN_OUT at ordinal 0 to OTHER at ordinal 8.
 */
package com.branerix.go.models

enum class SignOutAction {
    MANUAL_SIGN_OUT,
    UN_ENROLLED,
    WRONG_USER,
    NO_COMPANY_PORTAL,
    MAM_FAILED,
    NOT_LICENCED,
    ROOT_DEVICE_BLOCKED,
    DENY_AUTH,
    OTHER
}
