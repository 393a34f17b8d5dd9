/*
 * Shows table cells in a RecyclerView, one title per cell. onCreateViewHolder picks a row or
 * header cell layout by view type, and onBindViewHolder writes the rowTitle of the model at that
 * position in filteredClubList. The Filter hands a list from performFiltering to publishResults,
 * which replaces filteredClubList and redraws. The row count is read from rowList.
 */
package com.branerix.go.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branerix.go.R
import com.branerix.go.models.RowsDataGroup
import com.branerix.go.models.TableDataModel

class ColemanTableViewAdapter(
    private val context: Context,
    private val tableDataModel: TableDataModel?,
    private val rowList: ArrayList<RowsDataGroup.CustomRowModel>
) : RecyclerView.Adapter<ColemanTableViewAdapter.ClubViewHolder>(), Filterable {
    /**
     * Starts as the same list object as rowList; publishResults replaces it.
     */
    private var filteredClubList: List<RowsDataGroup.CustomRowModel>? = rowList

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ClubViewHolder {
        val cellHolder: ClubViewHolder
        // TYPE_ROW gets the row cell layout; any other view type, such as TYPE_HEADER_ROW, gets
        // the header layout.
        if(viewType == TYPE_ROW) {
            val layoutView: View = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.layout_table_row_textview, viewGroup, false)
            cellHolder = ClubViewHolder(layoutView)

        }else {
            val layoutView: View = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.layout_table_header_textview, viewGroup, false)
            cellHolder = ClubViewHolder(layoutView)
        }
        return cellHolder

    }

    override fun onBindViewHolder(holder: ClubViewHolder, position: Int) {
        val club: RowsDataGroup.CustomRowModel = filteredClubList!![position]

        holder.txtName.text = club.rowTitle


    }

    companion object {
        private const val TYPE_HEADER_ROW = 1
        private const val TYPE_ROW = 0
    }

    override fun getItemCount(): Int {
        return rowList.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {

                charSequence.toString()

                val filterResults = FilterResults()
                // The result is the list currently shown, so publishing it keeps the same rows.
                filterResults.values = filteredClubList
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                // The cast requires values to be an ArrayList; notifyDataSetChanged then rebinds
                // every visible row.
                filteredClubList = filterResults.values as ArrayList<RowsDataGroup.CustomRowModel>
                notifyDataSetChanged()
            }
        }
    }

    inner class ClubViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Both cell layouts must contain a cellTitleRow view, since every holder looks it up.
         */
        var txtName: TextView = view.findViewById(R.id.cellTitleRow)

    }


}
