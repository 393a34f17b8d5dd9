/*
 * Lists help utterances as tappable text rows and reports the tapped row's position through
 * onClicked, which does nothing by default. Rows are read directly from the list given to the
 * constructor.
 */
package com.branerix.go.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.branerix.go.R
import com.branerix.go.models.HelpModel

import java.util.ArrayList

class HelpAdapter(
    private var colemanHelpList: ArrayList<HelpModel>,
    var onClicked: (Int) -> Unit = {},
) :
    RecyclerView.Adapter<HelpAdapter.HelpHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layout = inflater.inflate(R.layout.help_item_list, parent, false)
        return HelpHolder(layout)
    }

    override fun onBindViewHolder(holder: HelpHolder, position: Int) {

        val item = getItem(position)
        // Only the text view takes clicks, and it reports the position the row was bound at rather
        // than the item.
        holder.tvHelp.setOnClickListener {
            onClicked(position)
        }
        holder.tvHelp.text = item.utterance


    }

    inner class HelpHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var tvHelp: TextView = itemView.findViewById(R.id.tvHelp)

    }

    // Positions index colemanHelpList directly, with no filtering.
    private fun getItem(position: Int): HelpModel {
        return colemanHelpList[position]
    }

    override fun getItemCount(): Int {
        return colemanHelpList.size
    }
}
