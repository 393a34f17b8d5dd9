/*
 * Uses the same row layout and callback pattern as the settings list, for choosing a profile.
 * Swiping is turned off for every row when it is created. Checking a row reports it and then
 * redraws every row from the models. The list is the adapter's own copy and is replaced through
 * clear and addAll.
 */
package com.branerix.go.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.branerix.go.models.ServerSettingModel
import com.branerix.idm.databinding.ServerSettingsItemMainBinding

/**
 * Lists the server profiles offered to the user (from the e-mail lookup) so that one can be chosen:
 * checking a row reports its position to SettingsFragmentListCallbacks and redraws the list, so only
 * the chosen profile stays checked. The rows do not swipe.
 */
class ServerSettingFragmentAdapter :
    RecyclerView.Adapter<ServerSettingFragmentAdapter.ProfileHolder>() {

    interface SettingsFragmentListCallbacks {
        fun onDeleteFragmentProfileItem(position: Int)
        fun onFragmentProfileItemClicked(position: Int)
        fun onFragmentProfileItemChecked(position: Int)
    }

    private val profilesList = ArrayList<ServerSettingModel>()
    private var settingsListCallbacks: SettingsFragmentListCallbacks? = null

    fun setSettingsListCallbacks(callbacks: SettingsFragmentListCallbacks) {
        settingsListCallbacks = callbacks
    }

    fun clear() {
        profilesList.clear()
        notifyDataSetChanged()
    }

    fun addAll(models: List<ServerSettingModel>) {
        profilesList.addAll(models)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileHolder {
        val binding =
            ServerSettingsItemMainBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Set once per created view; recycled rows keep the setting.
        binding.root.setSwipeEnable(false)
        return ProfileHolder(binding)
    }

    override fun onBindViewHolder(holder: ProfileHolder, position: Int) {
        val model = profilesList[position]
        val content = holder.binding.smContentView
        content.txtName.text = model.profileName
        content.txtAddress.text = model.ionHostUrl
        content.imgCheck.setOnCheckedChangeListener(null)
        content.imgCheck.isChecked = model.isChecked
        // Only a check is acted on. An uncheck is left as the user set it until the next redraw,
        // whereas the settings list restores the box at once.
        content.imgCheck.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                settingsListCallbacks?.onFragmentProfileItemChecked(holder.bindingAdapterPosition)
                // The full redraw rebinds every box from isChecked, so the callback has to update
                // isChecked on the models first; otherwise the new check is undone.
                notifyDataSetChanged()
            }
        }
        content.root.setOnClickListener {
            settingsListCallbacks?.onFragmentProfileItemClicked(holder.bindingAdapterPosition)
        }
        holder.binding.smMenuView.imgDelete.setOnClickListener {
            settingsListCallbacks?.onDeleteFragmentProfileItem(holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int = profilesList.size

    class ProfileHolder(val binding: ServerSettingsItemMainBinding) :
        RecyclerView.ViewHolder(binding.root)
}
