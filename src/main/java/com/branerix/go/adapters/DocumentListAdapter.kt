/*
 * Shows a list of attachments in a RecyclerView, one swipeable row per item, and passes taps to an
 * optional ActionContract. Rows are inflated from images_list_item and bound by position from the
 * attachments list. In each row, the delete icon and the foreground container report the bound
 * Attachment to onRemove and onClick respectively.
 */
package com.branerix.go.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.branerix.go.R
import com.branerix.go.database.entities.Attachment
import com.branerix.go.views.SwipeMenuLayout

class DocumentListAdapter(
    private val attachments: ArrayList<Attachment>,
    private val actionContract: ActionContract?
) : RecyclerView.Adapter<DocumentListAdapter.ImagesListHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagesListHolder {
        return ImagesListHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.images_list_item, parent, false)
        )
    }

    override fun onBindViewHolder(mHolder: ImagesListHolder, position: Int) {
        val item = getItem(position)
        // Listeners are replaced on every bind and capture the item for this position, so a
        // recycled row always reports its current attachment rather than an earlier one.
        mHolder.mImgDelete.setOnClickListener {
            actionContract?.onRemove(item)
        }
        mHolder.viewContainer.setOnClickListener {
            actionContract?.onClick(item)
        }
        mHolder.title.text = item.fileName
        // The row root must be a SwipeMenuLayout. The nullable cast only admits null, so any other
        // root view type would throw ClassCastException here.
        val itemView = mHolder.itemView as SwipeMenuLayout?
        itemView?.setSwipeEnable(true)
        // Swiping and the bounce interpolators for opening and closing are set again on every
        // bind, so recycled rows behave the same as new ones.
        itemView?.setOpenInterpolator(BounceInterpolator())
        itemView?.setCloseInterpolator(BounceInterpolator())
    }

    override fun getItemCount(): Int {
        return attachments.size
    }

    private fun getItem(position: Int): Attachment {
        return attachments[position]
    }

    class ImagesListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.tv_title)
        var mImgDelete: ImageView = itemView.findViewById(R.id.imgDelete)
        var viewContainer: RelativeLayout = itemView.findViewById(R.id.layoutForeground)
    }

    /**
     * Callbacks for the two row actions. When the adapter is built with a null contract, both taps
     * do nothing.
     */
    interface ActionContract {
        fun onClick(attachment: Attachment)
        fun onRemove(attachment: Attachment)
    }
}
