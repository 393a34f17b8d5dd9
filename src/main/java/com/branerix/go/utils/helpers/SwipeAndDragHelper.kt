/*
 * ItemTouchHelper drives the calls: onMove for each step over another row, onSwiped once a row
 * leaves, and clearView when the gesture ends. Between them the helper keeps only the first start
 * and the latest target of a drag, and clearView resets both, so each drag reports at most one
 * drop. setSwipeable takes effect on the next swipe.
 */
package com.branerix.go.utils.helpers

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * ItemTouchHelper callback for the favourites and search lists: a long press drags a row (each step
 * reported by onViewMoved, the whole move by onViewDropped when the row is let go), a swipe reports
 * onViewSwiped. While swiping is switched off a swiped row is reported as onNonSwipeableItemTouched,
 * so the adapter can put it back.
 */
class SwipeAndDragHelper(private val contract: ActionCompletionContract) : ItemTouchHelper.Callback() {

    private var swipeable = true
    /**
     * NO_POSITION (-1) marks that no drag is under way.
     */
    private var dragFrom = RecyclerView.NO_POSITION
    private var dragTo = RecyclerView.NO_POSITION

    fun setSwipeable(swipeable: Boolean) {
        this.swipeable = swipeable
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Drag is allowed in all four directions, so rows can move in grids as well as lists;
        // swipe uses START and END, which follow layout direction.
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END
        // Swipe stays enabled when swipeable is false; the switch only changes which callback
        // onSwiped makes.
        return makeMovementFlags(dragFlags, ItemTouchHelper.START or ItemTouchHelper.END)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.adapterPosition
        // Only the first move sets the start: dragging from 2 over 3 to 4 calls onViewMoved(2, 3)
        // and (3, 4), then onViewDropped(2, 4).
        if (dragFrom == RecyclerView.NO_POSITION) dragFrom = from
        dragTo = target.adapterPosition
        contract.onViewMoved(from, dragTo)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (swipeable) {
            contract.onViewSwiped(viewHolder.adapterPosition)
        } else {
            contract.onNonSwipeableItemTouched(viewHolder.adapterPosition)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // A drag that returns to its start, such as 2 to 3 and back to 2, reports no drop, and a
        // plain swipe leaves both at -1.
        if (dragFrom != RecyclerView.NO_POSITION && dragTo != RecyclerView.NO_POSITION && dragFrom != dragTo) {
            contract.onViewDropped(dragFrom, dragTo)
        }
        dragFrom = RecyclerView.NO_POSITION
        dragTo = RecyclerView.NO_POSITION
    }

    interface ActionCompletionContract {
        fun onViewMoved(oldPosition: Int, newPosition: Int)
        fun onViewDropped(oldPosition: Int, newPosition: Int)
        fun onViewSwiped(position: Int)
        fun onNonSwipeableItemTouched(position: Int)
    }
}
