/*
 * Displays federated search hits in a RecyclerView and picks the row layout from the logicalID the
 * adapter was built with, not from each hit. getItemViewType maps the two known logical IDs to
 * types 3 and 4 and every other ID to 0. onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder repeats the same logicalID test to cast the holder and bind it. Each holder
 * turns a hit's properties list into a name-to-value map and fills its text views from chosen
 * keys. Only the IDM and collaboration rows get click listeners, which pass the tapped hit and the
 * logicalID to itemClick.
 */
package com.branerix.go.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.branerix.go.R
import com.branerix.go.models.HitsFed
import com.branerix.go.utils.Utils

class FedSearchAdapter(
    private val mList: List<HitsFed>,
    private val logicalID: String? = null,
    private val itemClick: (HitsFed, String?) -> Unit
) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Type 0, which getItemViewType returns for any other logicalID, falls through to else and
        // gets a product row. That matches the ProductViewHolder cast in onBindViewHolder.
        return when (viewType) {
            1 -> CustomerViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_fedsearch_customer, parent, false)
            )
            2 -> ProductViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_fedsearch_product, parent, false)
            )
            3 -> IDMViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_fedsearch_idm, parent, false), itemClick
            )
            4 -> CollabViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_fedsearch_collab, parent, false), itemClick
            )
            else -> ProductViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_fedsearch_product, parent, false)
            )
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // These checks must stay in step with getItemViewType, because the holder was created from
        // that type. For example, the first ID yields type 3, an IDMViewHolder, so this cast
        // succeeds; a mismatch would throw ClassCastException.
        if (logicalID == "lid://infor.daf.daf") {
            (holder as IDMViewHolder).bind(position)

            // The listener reads mList at the bound position only when the tap happens, then hands
            // that hit and the logicalID to the holder's itemClick.
            holder.itemView.setOnClickListener {
                (holder as IDMViewHolder).itemClick.invoke(mList[position], logicalID)
            }
        } else if (logicalID == "lid://infor.social.1") {
            (holder as CollabViewHolder).bind(position)

            holder.itemView.setOnClickListener {
                (holder as CollabViewHolder).itemClick.invoke(mList[position], logicalID)
            }
        } else {
            (holder as ProductViewHolder).bind(position)
        }
    }

    private fun getItem(position: Int): HitsFed {
        return mList[position]
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    // The view type follows the logical ID of the searched application
    override fun getItemViewType(position: Int): Int {
        // Every position gets the same type, since the result depends only on logicalID.
        return if (logicalID == "lid://infor.daf.daf") 3
        else if (logicalID == "lid://infor.social.1") 4
        else 0
    }

    /**
     * Default row, used for type 0 and any other type not listed in onCreateViewHolder.
     */
    private inner class ProductViewHolder(itemView: View) : ViewHolder(itemView) {
        val productName: TextView = itemView.findViewById<View>(R.id.tv_fedresult_title) as TextView
        val objectType: TextView = itemView.findViewById<View>(R.id.tv_fedresult_type) as TextView
        val productDue: TextView = itemView.findViewById<View>(R.id.tv_fedresult_duedate) as TextView

        /**
         * Copies each property's name and value into a map for lookup by key. properties must be
         * non-null or the !! throws, and a later duplicate name overwrites an earlier one.
         */
        fun bind(position: Int) {
            val map = HashMap<Any?, Any?>()
            for (fed in mList[position].properties!!) {
                map.put(fed.name, fed.value)
            }

            productName.text =
                map["productName"] as CharSequence?

            val description = map["description"]
            val due = map["due"]

            // String templates print a missing key as the text null. For example, description
            // Widget with no due gives "Widget  null", with the two spaces kept.
            productDue.text = "$description  $due"
        }


    }

    /**
     * Customer row with name, email, number and address views, inflated for view type 1.
     */
    private inner class CustomerViewHolder(itemView: View) :
        ViewHolder(itemView) {
        val productName: TextView = itemView.findViewById<View>(R.id.tv_fedresult_ctitle) as TextView
        val objectType: TextView = itemView.findViewById<View>(R.id.tv_fedresult_ctype) as TextView
        val customerEmail: TextView =
            itemView.findViewById<View>(R.id.tv_fedresult_cemail) as TextView
        val customerNumber: TextView =
            itemView.findViewById<View>(R.id.tv_fedresult_cnumber) as TextView
        val customerAddress: TextView =
            itemView.findViewById<View>(R.id.tv_fedresult_caddr) as TextView

        fun bind(position: Int) {
            val map = HashMap<Any?, Any?>()

            val title = map["title"]

            val custName = map["name"]
            productName.text = "$title $custName"
            customerEmail.text = map["mail"].toString()

            customerNumber.text = map["number"].toString()

            customerAddress.text = map["address"].toString()
        }


    }

    /**
     * itemClick is stored on the holder so the listener set in onBindViewHolder can call it
     * through the cast holder.
     */
    private inner class IDMViewHolder(
        itemView: View, val itemClick: (HitsFed, String?) -> Unit
    ) :
        ViewHolder(itemView) {
        val docName: TextView = itemView.findViewById<View>(R.id.tv_fedresult_doctitle) as TextView
        val docType: TextView = itemView.findViewById<View>(R.id.tv_fedresult_doctype) as TextView
        val dType: TextView = itemView.findViewById<View>(R.id.tv_fedresult_dType) as TextView
        val size: TextView = itemView.findViewById<View>(R.id.tv_fedresult_dSize) as TextView

        /**
         * For each field, the value is shown when it is non-empty text; otherwise a placeholder is
         * shown: No Name for the resource name and NA for the other fields.
         */
        fun bind(position: Int) {
            val map = HashMap<Any?, Any?>()
            for (fed in mList[position].properties!!) {
                map.put(fed.name, fed.value)
            }

            // The cast throws if the value is present but is not text. A missing key yields null
            // and takes the placeholder branch.
            val customerName = map["RESOURCENAME"] as CharSequence?

            if (customerName != null && customerName.length != 0) {
                docName.text = map["RESOURCENAME"] as CharSequence?
            } else {
                docName.text = "No Name"
            }

            val mimeType = map["DOCUMENT_TYPE"] as CharSequence?

            if (mimeType != null && mimeType.length != 0) {
                docType.text = map["DOCUMENT_TYPE"] as CharSequence?
            } else {
                docType.text = "NA"
            }


            // dType reads the same DOCUMENT_TYPE key as docType, so both views always show the
            // same text.
            val dataType = map["DOCUMENT_TYPE"] as CharSequence?

            if (dataType != null && dataType.length != 0) {
                dType.text = map["DOCUMENT_TYPE"] as CharSequence?
            } else {
                dType.text = "NA"
            }

            // RESOURCESIZE is shown as stored, with no unit formatting, and an absent size shows
            // NA.
            val dataSize = map["RESOURCESIZE"] as CharSequence?

            if (dataSize != null && dataSize.length != 0) {
                size.text = map["RESOURCESIZE"] as CharSequence?
            } else {
                size.text = "NA"
            }


        }


    }

    /**
     * itemClick is stored here for the same reason as in IDMViewHolder, so the bind-time listener
     * can reach it.
     */
    private inner class CollabViewHolder(
        itemView: View, val itemClick: (HitsFed, String?) -> Unit
    ) :
        ViewHolder(itemView) {
        val collabName: TextView =
            itemView.findViewById<View>(R.id.tv_fedresult_collabTitle) as TextView
        val objectType: TextView =
            itemView.findViewById<View>(R.id.tv_fedresult_collabType) as TextView
        val userdId: TextView =
            itemView.findViewById<View>(R.id.tv_fedresult_collabUserId) as TextView
        val collabTime: TextView =
            itemView.findViewById<View>(R.id.tv_fedresult_collabTime) as TextView

        fun bind(position: Int) {
            val map = HashMap<Any?, Any?>()
            for (fed in mList[position].properties!!) {
                map.put(fed.name, fed.value)
            }

            collabName.text =
                map["description"] as CharSequence?

            val createDate = map["createddate"]

            // createddate must be present and must be a String, or the !! or the cast throws.
            // Utils.getReadableDate formats it with the argument 2.
            collabTime.text = (Utils.getReadableDate(createDate!! as String, 2))

            // feedtype must be present and must be text. TASK is tested first, ignoring case, so
            // "alert_new" gives Alert, while a value containing both words gives Task, and so does
            // any value containing neither.
            objectType.text = if ((map["feedtype"]!! as CharSequence)
                    .contains("TASK", true)
            ) {
                "Task"
            } else if ((map["feedtype"]!! as CharSequence)
                    .contains("ALERT", true)
            ) {
                "Alert"
            } else {
                "Task"
            }

            // A missing assignedpersonid sets null, which TextView displays as empty text.
            userdId.text = map["assignedpersonid"] as CharSequence?
        }


    }
}
