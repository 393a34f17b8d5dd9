/*
 * A mutable Serializable holder; the label stays null until assigned.
 */
package com.branerix.go.models

import java.io.Serializable

/**
 * One column of a Coleman table; its label is the column title.
 */
class ColumnsHeaderDataGroup : Serializable {
    var label: String? = null
}
