/*
 * Shows a mixed list of three row kinds, chosen by each RowModel's rowType. The check state is
 * kept on the models themselves, so it survives view recycling. A check box change writes into its
 * row. The selected getter reads those rows back and groups the checked product rows by category
 * into one Filters for the repository given at construction. setList replaces the whole list and
 * redraws every row.
 */
package com.branerix.go.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.branerix.go.databinding.RowFirstBinding
import com.branerix.go.databinding.RowLayoutBinding
import com.branerix.go.databinding.RowSecondBinding
import com.branerix.go.models.FilterFields
import com.branerix.go.models.Filters
import com.branerix.go.models.RowModel
import com.branerix.go.models.RowType

/**
 * The federated search filter list: a header row for the facet type, a row per category and a
 * check box per value. selected gathers the checked values by category into the Filters sent with
 * the search, or null when nothing is checked.
 */
class CheckBoxAdapter(
    private val mContext: Context,
    private var rowList: ArrayList<RowModel>,
    private val repository: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Recomputed on every read. Example: checked rows (A, "x"), (B, "y") and (A, "z") give two
     * fields in first-seen category order: A with [x, z] and B with [y]. No checked product row
     * gives null rather than an empty Filters.
     */
    val selected: Filters?
        get() {
            val fields = rowList.filter { it.rowType == RowType.ProductRow && it.isChecked }
                .groupBy { it.category }
                .map { (category, rows) -> FilterFields(category, ArrayList(rows.map { it.text })) }
            return if (fields.isEmpty()) null else Filters(repository, fields)
        }

    fun setList(list: ArrayList<RowModel>) {
        rowList = list
        notifyDataSetChanged()
    }

    /**
     * The row type's id serves as the view type, so onCreateViewHolder can map it back to a
     * holder.
     */
    override fun getItemViewType(position: Int): Int = rowList[position].rowType.id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        // Any view type other than the two header ids becomes a product row.
        return when (viewType) {
            RowType.TopHeader.id -> TopHeaderHolder(RowFirstBinding.inflate(inflater, parent, false))
            RowType.CatHeader.id -> CategoryHolder(RowSecondBinding.inflate(inflater, parent, false))
            else -> ProductHolder(RowLayoutBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rowList[position]
        when (holder) {
            is TopHeaderHolder -> holder.binding.rowParentText.text = row.text
            is CategoryHolder -> holder.binding.rowSecondText.text = row.category
            is ProductHolder -> {
                // The old listener is detached before isChecked is set, so binding a recycled
                // holder does not write the new row's state into the row it showed before.
                holder.binding.productCheckbox.setOnCheckedChangeListener(null)
                holder.binding.productCheckbox.text = row.text
                holder.binding.productCheckbox.isChecked = row.isChecked
                // The listener captures this position's row object, so a change updates the same
                // model that selected reads later.
                holder.binding.productCheckbox.setOnCheckedChangeListener { _, isChecked ->
                    row.isChecked = isChecked
                }
            }
        }
    }

    override fun getItemCount(): Int = rowList.size

    class TopHeaderHolder(val binding: RowFirstBinding) : RecyclerView.ViewHolder(binding.root)

    class CategoryHolder(val binding: RowSecondBinding) : RecyclerView.ViewHolder(binding.root)

    class ProductHolder(val binding: RowLayoutBinding) : RecyclerView.ViewHolder(binding.root)
}
