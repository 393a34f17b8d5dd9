package com.branerix.go.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branerix.go.R
import com.branerix.go.models.FilterFields
import com.branerix.go.models.Filters
import com.branerix.go.models.RowModel
import com.branerix.go.models.RowType

/**
 * The federated search's filter list: a facet group's title (TopHeader), its categories
 * (CatHeader) and their values (ProductRow) as check boxes. [selected] is the filter the checked
 * values make, per category, under the group's [type].
 */
class CheckBoxAdapter(private val context: Context, private var rows: List<RowModel>, private val type: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val selected: Filters
        get() = Filters(type, rows.filter { it.rowType == RowType.ProductRow && it.isChecked }.groupBy { it.category }
            .map { (category, checked) -> FilterFields(category, ArrayList(checked.map { it.text })) })

    fun setList(list: List<RowModel>) {
        rows = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = rows[position].rowType.id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == RowType.ProductRow.id) R.layout.fragment_search_filter_list_item
        else R.layout.fragment_search_filter_sub_list_item
        return object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        if (row.rowType == RowType.ProductRow) {
            val box = holder.itemView.findViewById<CheckBox>(R.id.cbSearchFilter)
            box.setOnCheckedChangeListener(null)
            box.text = row.text
            box.isChecked = row.isChecked
            box.setOnCheckedChangeListener { _, checked -> row.isChecked = checked }
        } else {
            // A group's title is in text, a category's name in category.
            holder.itemView.findViewById<TextView>(R.id.tvSearchFilterSub).text =
                if (row.rowType == RowType.TopHeader) row.text else row.category
        }
    }
}
