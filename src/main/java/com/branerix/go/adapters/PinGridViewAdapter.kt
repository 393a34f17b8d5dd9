/*
 * A fixed twelve-key keypad. Each cell's position indexes keys, and the key string decides whether
 * the cell shows a digit, stays blank or shows the delete icon. The adapter keeps no entered PIN
 * and only forwards presses, so the callback owner builds and trims the PIN.
 */
package com.branerix.go.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.branerix.go.databinding.LayoutPinItemViewBinding

/**
 * The PIN keypad laid out in a 3-column grid: 1 to 9, an empty cell, 0 and the delete key. A digit
 * is reported through ActionCallBack.onNumberClicked, the delete key through onDeleteClicked.
 */
class PinGridViewAdapter(
    private val mContext: Context,
    private val actionCallBack: ActionCallBack
) : RecyclerView.Adapter<PinGridViewAdapter.PinHolder>() {

    /**
     * Order matters. In a 3-column grid, index 9 is the blank bottom-left cell, 10 is 0 and 11 is
     * delete.
     */
    private val keys = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE_KEY)

    interface ActionCallBack {
        fun onNumberClicked(number: String)
        fun onDeleteClicked()
    }

    class PinHolder(val binding: LayoutPinItemViewBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PinHolder {
        return PinHolder(LayoutPinItemViewBinding.inflate(LayoutInflater.from(mContext), parent, false))
    }

    override fun onBindViewHolder(holder: PinHolder, position: Int) {
        val key = keys[position]
        val isDelete = key == DELETE_KEY
        holder.binding.ivDel.visibility = if (isDelete) View.VISIBLE else View.GONE
        holder.binding.tvPinText.visibility =
            if (isDelete || key.isEmpty()) View.INVISIBLE else View.VISIBLE
        holder.binding.tvPinText.text = key
        holder.binding.tvPinText.setOnClickListener { actionCallBack.onNumberClicked(key) }
        holder.binding.ivDel.setOnClickListener { actionCallBack.onDeleteClicked() }
    }

    override fun getItemCount(): Int = keys.size

    companion object {
        private const val DELETE_KEY = "DEL"
    }
}
