package com.branerix.go.views

import android.content.Context
import android.util.AttributeSet

/**
 * The idm module's SwipeMenuRecyclerView under the name the go layouts use.
 */
open class SwipeMenuRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.branerix.idm.utils.custom.SwipeMenuRecyclerView(context, attrs)
