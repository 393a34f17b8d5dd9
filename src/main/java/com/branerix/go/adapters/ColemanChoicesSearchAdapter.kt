package com.branerix.go.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branerix.go.R
import java.util.Locale

class ColemanChoicesSearchAdapter(
    private val mList: ArrayList<String>?,
    private val adapterCallBack: ColemanChoiceCallback
) :
    RecyclerView.Adapter<ColemanChoicesSearchAdapter.MyViewHolder>(), Filterable {
    private val mOriginalItemValues: ArrayList<String>?
    private var mDisplayedItemValues: ArrayList<String>? = null

    init {
        // Both fields start as the same list object; filtering only reassigns
        // mDisplayedItemValues, so mOriginalItemValues keeps every record for later searches.
        mOriginalItemValues = mList
        mDisplayedItemValues = mList
    }

    // create new views
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // inflates the layout_coleman_dropdown_item which will be used to provide a view for the individual items in the RecyclerView
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_coleman_dropdown_item, parent, false)
        )
    }

    // binds the data from the displayed list (mDisplayedItemValues) to the item view through the ViewHolder pattern
    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Reads from the displayed list, so position is an index into the filtered results, not
        // into the full list.
        val colemanChoiceItem = mDisplayedItemValues!![position]
        holder.tvColemanChoiceTitle.setText(colemanChoiceItem)
        holder.layoutViewItem.setOnClickListener {
            // The position passed back is the filtered position; with the list "Alpha, Beta"
            // filtered by "be", Beta is reported as position 0.
            adapterCallBack.onItemSelected(position, colemanChoiceItem)
        }
    }

    // total number of rows
    override fun getItemCount(): Int {
        // A null list gives zero rows instead of an exception.
        return if (mDisplayedItemValues == null) 0 else mDisplayedItemValues!!.size
    }

    /**
     * this method is used to filter the records based on user input
     * using a custom [Filter] (and its performFiltering method)
     * and publishing the results with its publishResults method.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint becomes the text "null" through toString, so it is matched
                // literally rather than treated as empty.
                val resultValues =
                    if (constraint.toString().isEmpty()) mOriginalItemValues as ArrayList<String> else {
                        // case-insensitive match of each record against the user input
                        val filteredList = ArrayList<String>()
                        for (row in mOriginalItemValues!!) {
                            // Both sides are lowercased with the default locale, so "Ber" matches
                            // "number" as a substring anywhere in the row.
                            if (row.lowercase(Locale.getDefault()).contains(constraint.toString().lowercase(Locale.getDefault()))
                            ) {
                                filteredList.add(row)
                            }
                        }
                        filteredList
                    }
                val filterResults = FilterResults()
                filterResults.values = resultValues
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Swaps in the list built by performFiltering on the UI thread, then redraws all
                // rows, since any number of items may have changed.
                mDisplayedItemValues = results?.values as ArrayList<String>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * View holder used when displaying records
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // init the item view's
        val tvColemanChoiceTitle: TextView
        val layoutViewItem: LinearLayout

        init {
            tvColemanChoiceTitle = itemView.findViewById(R.id.tvColemanChoiceName)
            layoutViewItem = itemView.findViewById(R.id.totalViewItem)
        }
    }

    /**
     * Interface used to notify the View that the user has selected a record from the list
     */
    interface ColemanChoiceCallback {
        /**
         * Called when the user selects a record
         */
        fun onItemSelected(position: Int, item: String?)
    }
}
