/*
 * The constructor passes drag flags 0 and swipe flags START and END, so dragging never reaches
 * onMove, which returns false regardless. The contract is set after construction and is optional:
 * a swipe before setActionContract reports nothing.
 */
package com.branerix.go.utils.helpers

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * ItemTouchHelper callback for the recent-tabs tray: a row swiped to either side is reported to
 * the action contract with its position and direction; rows are not dragged.
 */
class SwipeHelper : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.START or ItemTouchHelper.END) {

    private var actionContract: ActionContract? = null

    fun setActionContract(actionContract: ActionContract) {
        this.actionContract = actionContract
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // direction is the ItemTouchHelper flag, START or END, which tells the receiver the side.
        actionContract?.onSwiped(viewHolder.adapterPosition, direction)
    }

    interface ActionContract {
        fun onSwiped(position: Int, direction: Int)
    }
}
