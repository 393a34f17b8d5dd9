/*
 * Holds its own copy of the profiles, filled through clear and addAll. Each profile is bound to a
 * swipe row whose content shows the name and host and whose menu holds the delete button. Every
 * interaction is passed up as the holder's current adapter position. That position only means the
 * same profile when the owner's list has the same order as this copy. removeItem drops a single
 * row with a removal notification instead of redrawing all rows.
 */
package com.branerix.go.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.branerix.go.models.ServerSettingModel
import com.branerix.idm.databinding.ServerSettingsItemMainBinding

/**
 * Lists the stored server profiles (name and ION API host) in swipe rows. A tap on a row, its check
 * box or its delete button is reported by position to SettingsListCallbacks, which stores the
 * change and rebuilds the list.
 */
class ServerSettingAdapter : RecyclerView.Adapter<ServerSettingAdapter.SettingHolder>() {

    interface SettingsListCallbacks {
        fun onDeleteItem(position: Int)
        fun onItemChecked(position: Int)
        fun onItemClicked(position: Int)
    }

    private val settingsList = ArrayList<ServerSettingModel>()
    /**
     * Null until setSettingsListCallbacks is called; until then taps and checks report nothing.
     */
    private var settingsListCallbacks: SettingsListCallbacks? = null

    fun setSettingsListCallbacks(callbacks: SettingsListCallbacks) {
        settingsListCallbacks = callbacks
    }

    fun clear() {
        settingsList.clear()
        notifyDataSetChanged()
    }

    fun addAll(models: List<ServerSettingModel>) {
        settingsList.addAll(models)
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        // position must be in range or removeAt throws; the rows after it move up by one.
        settingsList.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingHolder {
        return SettingHolder(
            ServerSettingsItemMainBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: SettingHolder, position: Int) {
        val model = settingsList[position]
        val content = holder.binding.smContentView
        content.txtName.text = model.profileName
        content.txtAddress.text = model.ionHostUrl
        // The listener is removed first so that binding a recycled row does not report a check.
        content.imgCheck.setOnCheckedChangeListener(null)
        content.imgCheck.isChecked = model.isChecked
        // Unchecking redraws the row from its model, whose isChecked was not changed here, so the
        // box turns back on.
        content.imgCheck.setOnCheckedChangeListener { _, isChecked ->
            // The default profile cannot be unchecked; only checking another one replaces it.
            if (isChecked) settingsListCallbacks?.onItemChecked(holder.bindingAdapterPosition)
            else notifyItemChanged(holder.bindingAdapterPosition)
        }
        // A tap on the row content, as opposed to the swipe menu, reports a plain click.
        content.root.setOnClickListener {
            settingsListCallbacks?.onItemClicked(holder.bindingAdapterPosition)
        }
        holder.binding.smMenuView.imgDelete.setOnClickListener {
            settingsListCallbacks?.onDeleteItem(holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int = settingsList.size

    class SettingHolder(val binding: ServerSettingsItemMainBinding) :
        RecyclerView.ViewHolder(binding.root)
}
