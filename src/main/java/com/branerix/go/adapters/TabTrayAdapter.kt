/*
 * Binds session rows and forwards selection, close and help-popup events to an optional
 * EventListener. tabsList is the full set and filteredTabsList is what is shown. An empty query
 * shows tabsList itself, while a non-empty query shows a new filtered list, and every filter
 * result is also reported through onSearchDone. setFilteredTabsList swaps the shown list without a
 * redraw, so the caller has to notify the adapter itself. updateData replaces both lists and
 * redraws.
 */
package com.branerix.go.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.branerix.go.database.entities.Session
import com.branerix.go.databinding.TabSessionLayoutBinding

/**
 * Shows the recent app sessions (tabs) with their title and page snapshot. A tap selects the
 * session, the close icon clears it, and getFilter narrows the tabs by title; the first row's close
 * icon is handed to showSingleHelpPopUp as the guided-help target.
 */
class TabTrayAdapter(
    private val mContext: Context,
    private var tabsList: ArrayList<Session>
) : RecyclerView.Adapter<TabTrayAdapter.TabHolder>(), Filterable {

    // The caller's own list is shown until a query filters it, so its notifyDataSetChanged shows its changes.
    private var filteredTabsList = tabsList
    /**
     * Null until setEventListener is called; until then every event is dropped.
     */
    private var eventListener: EventListener? = null

    interface EventListener {
        fun showSingleHelpPopUp(position: Int, session: Session, view: ImageView)
        fun onSearchDone(tabsList: ArrayList<Session>, query: CharSequence?)
        fun onClear(position: Int, session: Session)
        fun onSelect(position: Int, session: Session)
    }

    /**
     * noPreview is captured when the holder is created, before any Glide load, so it keeps the
     * layout's placeholder for every later bind.
     */
    class TabHolder(val binding: TabSessionLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        // The preview the layout shows for a session without a snapshot
        val noPreview: Drawable? = binding.tabPreview.drawable
    }

    fun setEventListener(listener: EventListener) {
        eventListener = listener
    }

    fun setFilteredTabsList(list: ArrayList<Session>) {
        // No notification is sent here; the caller has to notify the adapter after swapping the
        // list.
        filteredTabsList = list
    }

    fun updateData(list: ArrayList<Session>) {
        tabsList = list
        filteredTabsList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabHolder {
        return TabHolder(TabSessionLayoutBinding.inflate(LayoutInflater.from(mContext), parent, false))
    }

    override fun onBindViewHolder(holder: TabHolder, position: Int) {
        val session = filteredTabsList[position]
        holder.binding.tabTitle.text = session.title
        // For an empty previewUrl, any Glide load on the recycled view is cleared before the
        // placeholder is restored, so an older snapshot cannot land on this row.
        if (session.previewUrl.isNotEmpty()) {
            Glide.with(mContext).load(session.previewUrl).into(holder.binding.tabPreview)
        } else {
            Glide.with(mContext).clear(holder.binding.tabPreview)
            holder.binding.tabPreview.setImageDrawable(holder.noPreview)
        }
        // Called on every bind of position 0, including rebinds after scrolling or a redraw, so
        // the listener may be asked more than once.
        if (position == 0) {
            eventListener?.showSingleHelpPopUp(position, session, holder.binding.tabClose)
        }
        holder.binding.tabLayout.setOnClickListener {
            // The session passed is the one captured at bind time; the position is the holder's
            // current one at click time.
            eventListener?.onSelect(holder.bindingAdapterPosition, session)
        }
        holder.binding.tabClose.setOnClickListener {
            eventListener?.onClear(holder.bindingAdapterPosition, session)
        }
    }

    override fun getItemCount(): Int = filteredTabsList.size

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val query = constraint?.toString()?.lowercase()
                val filterResults = FilterResults()
                // Example: the query "Mail" becomes "mail" and keeps titles "Inbox - Mail" and
                // "mailbox". An empty or null query returns tabsList itself, so the shown list
                // shares the source list again.
                filterResults.values = if (query.isNullOrEmpty()) {
                    tabsList
                } else {
                    ArrayList(tabsList.filter { it.title.lowercase().contains(query) })
                }
                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                filteredTabsList = results?.values as ArrayList<Session>
                // onSearchDone receives the same list object that is now shown, before the redraw.
                eventListener?.onSearchDone(filteredTabsList, constraint)
                notifyDataSetChanged()
            }
        }
    }
}
