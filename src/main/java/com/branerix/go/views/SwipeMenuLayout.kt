package com.branerix.go.views

import android.content.Context
import android.util.AttributeSet

/**
 * The app's swipe row: the idm module's SwipeMenuLayout under the name the go layouts use, so one
 * row layout serves both modules.
 */
open class SwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.branerix.idm.utils.custom.SwipeMenuLayout(context, attrs)
