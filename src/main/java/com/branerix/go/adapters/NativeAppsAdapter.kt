/*
 * Shows native app rows, each loading its icon URL with Glide or falling back to a bundled icon,
 * and reports taps to an optional callback. nativeAppsList is the full source and filteredAppsList
 * is what is shown. Filtering always starts from the full list and matches the app name
 * case-insensitively. After updateData or a filter has run, the shown list is a copy, so later
 * in-place changes to the caller's list no longer appear.
 */
package com.branerix.go.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.branerix.go.R
import com.branerix.go.databinding.HomeItemListBinding
import com.branerix.go.models.NativeAppModel

/**
 * Lists the native (installed or installable) apps by name and icon, in the same row as the home
 * apps. A tap hands the app to ActionCallBacks.onClicked; getFilter narrows the list by name.
 */
class NativeAppsAdapter(
    private val mContext: Context,
    private val actionCallBacks: ActionCallBacks?,
    private var nativeAppsList: ArrayList<NativeAppModel>
) : RecyclerView.Adapter<NativeAppsAdapter.NativeAppHolder>(), Filterable {

    // The caller's list itself: HomeFragment refills it in place.
    private var filteredAppsList = nativeAppsList

    interface ActionCallBacks {
        fun onClicked(nativeAppModel: NativeAppModel)
    }

    class NativeAppHolder(val binding: HomeItemListBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NativeAppHolder {
        return NativeAppHolder(HomeItemListBinding.inflate(LayoutInflater.from(mContext), parent, false))
    }

    override fun onBindViewHolder(holder: NativeAppHolder, position: Int) {
        val item = filteredAppsList[position]
        // The more button of the shared home row layout is always hidden here.
        holder.binding.itemHomeMore.visibility = View.GONE
        holder.binding.homeItemName.text = item.appName
        // A null or empty icon URL shows the bundled app icon instead of a Glide load.
        if (item.appIcon.isNullOrEmpty()) {
            holder.binding.homeItemIcon.setImageResource(R.drawable.ic_idm_app_icon)
        } else {
            Glide.with(mContext).load(item.appIcon).into(holder.binding.homeItemIcon)
        }
        holder.binding.root.setOnClickListener {
            // The item is looked up again at click time by the holder's current position, not the
            // position it was bound at, so clicks follow later list changes.
            actionCallBacks?.onClicked(filteredAppsList[holder.bindingAdapterPosition])
        }
    }

    override fun getItemCount(): Int = filteredAppsList.size

    /**
     * Copies the given list twice, so the adapter shares no list with the caller, and any active
     * filter is reset to show every item.
     */
    fun updateData(appsList: ArrayList<NativeAppModel>) {
        nativeAppsList = ArrayList(appsList)
        filteredAppsList = ArrayList(nativeAppsList)
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val query = constraint?.toString()?.lowercase()
                val filterResults = FilterResults()
                // A null or empty query restores a copy of the full list. Example: the query
                // "Mail" becomes "mail" and keeps apps named "Team Mail" and "mailer". An app with
                // a null name never matches.
                filterResults.values = if (query.isNullOrEmpty()) {
                    ArrayList(nativeAppsList)
                } else {
                    ArrayList(nativeAppsList.filter { it.appName?.lowercase()?.contains(query) ?: false })
                }
                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // The cast holds because performFiltering always stores an ArrayList in values.
                filteredAppsList = results?.values as ArrayList<NativeAppModel>
                notifyDataSetChanged()
            }
        }
    }
}
