/*
 * Shows a grid of launcher entries, web apps as HomeModelItem and native apps as
 * NativeAppModelItem, from a deduplicated copy of itemList called filteredAppsList. The update
 * methods rebuild that copy and refresh the list, and the search filter replaces it with matches.
 * On the home screen, the row at limitValue turns into a "See N more" tile and later rows are
 * blanked. Icons come through Glide, and home icons are also saved through FileService under
 * logicalId or siteId, depending on the portal V2 preference. Clicks and search results go back
 * through ActionCallBacks.
 */
package com.branerix.go.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.branerix.go.R
import com.branerix.go.models.HomeModel
import com.branerix.go.models.ModelItem
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.services.FileService
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * itemList is the caller's list, kept by reference, so updateData and addClearNativeApps clear and
 * refill that same object.
 */
class ModelItemAdapter(
    private val mContext: Context,
    private val actionCallBacks: ActionCallBacks?,
    private var itemList: ArrayList<ModelItem>,
    private val isHome: Boolean,
    private val isWorkSpace: Boolean = false
) :
    RecyclerView.Adapter<ModelItemAdapter.HomeViewHolder>(), Filterable {

    /**
     * Holds what is actually displayed. Every position that binding and clicks use refers to this
     * list, not to itemList.
     */
    private var filteredAppsList: ArrayList<ModelItem> = ArrayList()
    /**
     * Index of the "See more" tile when isHome is set. With 10 items and a limit of 6, rows 0-5
     * show apps, row 6 reads "See 4 more", and rows 7-9 have both layouts gone.
     */
    private var limitValue: Int = 6
    /**
     * Set to the icon of the row bound at position 0. Nothing else in this class reads it.
     */
    private var firstImageView: ImageView? = null

    override fun getItemCount() = filteredAppsList.size

    /**
     * Each row has two alternative layouts, the app entry and the "more" tile. Binding always sets
     * the visibility of both, because holders are recycled.
     */
    inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var appName: TextView = itemView.findViewById(R.id.homeItemName)
        var listItemLL: ConstraintLayout = itemView.findViewById(R.id.item_home_app)
        var listItemMore: ConstraintLayout = itemView.findViewById(R.id.item_home_more)
        var tvSeeMore: TextView = itemView.findViewById(R.id.homeMoreName)
        var appImage: ImageView = itemView.findViewById(R.id.homeItemIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.home_item_list, parent, false)
        return HomeViewHolder(view)
    }

    /**
     * The only values getItemViewType returns. They are matched by the sealed ModelItem subtype,
     * not by layout, since both types inflate the same layout.
     */
    companion object {
        private const val TYPE_HOME = 1
        private const val TYPE_NATIVE_APP = 2
    }

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        when (holder.itemViewType) {
            TYPE_HOME -> {
                val itemModel = getItem(position) as ModelItem.HomeModelItem
                // Rows past the tile are blanked by hiding both inner layouts. The item view
                // itself keeps its layout params from any earlier bind.
                if (position > limitValue && isHome) {
                    holder.listItemLL.visibility = View.GONE
                    holder.listItemMore.visibility = View.GONE
                } else {
                    val model = itemModel.homeModel
                    holder.listItemLL.visibility = View.VISIBLE
                    holder.listItemMore.visibility = View.GONE
                    holder.appName.text = model.productName
                    setInboxNotificationBadge(holder, model)

                    // A null hide counts as visible. Hidden rows get 0x0 params so they take no
                    // space, and visible ones must be reset because the holder may have been
                    // hidden before.
                    if (model.hide != null && model.hide!!) {
                        holder.itemView.visibility = View.GONE
                        holder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
                    } else {
                        holder.itemView.visibility = View.VISIBLE
                        holder.itemView.layoutParams =
                            RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                    }

                    // The lambda looks up the item by the bound position when it is clicked, so it
                    // reads whatever filteredAppsList holds at that index then.
                    holder.listItemLL.setOnClickListener {
                        actionCallBacks?.onClicked(getItem(position), false, isWorkSpace, true)
                    }
                    // The guided-help event is posted only when its value is exactly false. A null
                    // value is left alone, and so is true, which keeps rebinding row 0 from
                    // posting again.
                    if (position == 0) {
                        firstImageView = holder.appImage
                        if (EventRepo.startGuidedHelp.value == false) EventRepo.startGuidedHelp.postValue(
                            true
                        )

                    }
                    if (model.iconUrl != null) {
                        val fileType = MimeTypeMap.getFileExtensionFromUrl(model.iconUrl.toString())
                        when (fileType) {
                            "svg" -> {
                                // The view shows the SVG directly. A separate 100x100 request is
                                // then blocked on with get() on the IO dispatcher, so the icon can
                                // be cached as a bitmap.
                                Glide.with(mContext).load(model.iconUrl).into(holder.appImage)
                                // Rasterize the SVG off the main thread and cache it as a bitmap
                                GlobalScope.launch {
                                    try {
                                        val imageValue: Drawable = withContext(Dispatchers.IO) {
                                            Glide.with(mContext).load(model.iconUrl).into(100, 100)
                                                .get()
                                        }
                                        val bitmap = Utils.drawableToBitmap(imageValue)

                                        if (Repository.sharedPrefManger.inforGoUsePortalV2) {
                                            FileService.saveAppIconBitmap(model.logicalId, bitmap)
                                        } else {
                                            FileService.saveAppIconBitmap(model.siteId, bitmap)
                                        }
                                    } catch (e: Exception) {
                                        // Any load, conversion or save failure is only logged. The
                                        // displayed icon is not affected.
                                        Timber.e(e)
                                    }
                                }
                            }
                            else -> {
                                // Non-SVG icons load as bitmaps into AppIconTarget. It displays
                                // and saves the result, and it picks a fallback drawable if
                                // loading fails.
                                Glide.with(mContext)
                                    .asBitmap()
                                    .load(model.iconUrl)
                                    .apply(
                                        RequestOptions().placeholder(
                                            Helper.getIconResourceId(model.logicalId)
                                        )
                                    )
                                    .into(AppIconTarget(model, holder, holder.appImage))
                            }
                        }
                    }

                    // The tile replaces the app at position limitValue, after its icon load has
                    // already started. N counts this row and every row after it.
                    if (position == limitValue && isHome) {
                        holder.listItemLL.visibility = View.GONE
                        holder.listItemMore.visibility = View.VISIBLE
                        holder.tvSeeMore.text =
                            "See " + (filteredAppsList.size - limitValue) + " more"
                        holder.listItemMore.setOnClickListener {
                            actionCallBacks?.onClicked(itemModel, true, isWorkSpace, true)
                        }
                    }
                }
            }
            TYPE_NATIVE_APP -> {
                val itemModel = getItem(position) as ModelItem.NativeAppModelItem
                // Native rows use the same limit and tile rules as home rows.
                if (position > limitValue && isHome) {
                    holder.listItemLL.visibility = View.GONE
                    holder.listItemMore.visibility = View.GONE
                } else {
                    val model = itemModel.nativeAppModel
                    holder.listItemLL.visibility = View.VISIBLE
                    holder.listItemMore.visibility = View.GONE
                    holder.appName.text = model.appName

                    holder.listItemLL.isClickable = true
                    holder.listItemLL.setOnClickListener {
                        actionCallBacks?.onClicked(getItem(position), false, false, false)
                    }

                    // Only a ".png" extension triggers a load. Any other non-null URL leaves the
                    // image view with whatever the recycled holder last showed.
                    if (model.appIcon != null) {
                        val fileType = MimeTypeMap.getFileExtensionFromUrl(model.appIcon.toString())
                        when (fileType) {
                            "png" -> {
                                Glide.with(mContext)
                                    .asBitmap()
                                    .load(model.appIcon)
                                    .apply(RequestOptions().placeholder(R.drawable.ic_nativeapp))
                                    .into(holder.appImage)
                            }
                        }
                    } else {
                        holder.appImage.setImageResource(R.drawable.ic_idm_app_icon)
                    }

                    if (position == limitValue && isHome) {
                        holder.listItemLL.visibility = View.GONE
                        holder.listItemMore.visibility = View.VISIBLE
                        holder.tvSeeMore.text =
                            "See " + (filteredAppsList.size - limitValue) + " more"
                        holder.listItemMore.setOnClickListener {
                            // Native tiles pass isHomeModel false, but the click on a native app
                            // row above also passes isWorkSpace false.
                            actionCallBacks?.onClicked(itemModel, true, isWorkSpace, false)
                        }
                    }
                }
            }
            else -> {
                // getItemViewType only yields the two types above, so this branch guards against
                // new ModelItem subtypes.
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    /**
     * The blue dot needs all three conditions, including a case-insensitive "inbox" in logicalId.
     * Otherwise the drawable is cleared, so a recycled holder does not keep another row's dot.
     */
    private fun setInboxNotificationBadge(holder: HomeViewHolder, model: HomeModel) {
        if (Repository.sharedPrefManger.isInboxNotificationEnabled && model.logicalId.contains("inbox", true) && Repository.sharedPrefManger.inforGoUsePortalV2) {
            holder.appName.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_notification_dot_blue, 0)
        } else holder.appName.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            0,
            0
        )
    }

    private fun getItem(position: Int) = filteredAppsList[position]

    /**
     * Replaces the contents of itemList, dedups them into filteredAppsList, and then applies the
     * new limit before a full refresh, so the tile index matches the new data.
     */
    fun updateData(appsList: ArrayList<ModelItem>, limitValue: Int) {
        itemList.clear()
        itemList.addAll(appsList)
        filteredAppsList.clear()
        filteredAppsList.addAll(removeDuplicates(itemList))
        this.limitValue = limitValue
        notifyDataSetChanged()
    }

    /**
     * Marks the inbox and notification-center rows when either notification preference is on. It
     * never sets the flag back to false.
     */
    fun updateInboxItemData() {
        var pos = 0
        for (i in 0 until filteredAppsList.size) {
            if(getItemViewType(i) == TYPE_HOME) {
                val homeModelItem = filteredAppsList[i] as ModelItem.HomeModelItem
                if (homeModelItem.homeModel.logicalId.contains("lid://infor.inbox") || homeModelItem.homeModel.logicalId.contains(
                        "lid://infor.notificationcenter.iondesk"
                    )
                ) {
                    if (Repository.sharedPrefManger.isInboxNotificationEnabled || Repository.sharedPrefManger.isNCAppNotificationEnabled) {
                        homeModelItem.homeModel.isNotificationEnable = true
                    }
                    pos = i
                    Timber.e("Message: Item Updated ")
                }

            }
        }
        // Only the last matching index is refreshed. With no match, pos stays 0 and row 0 is
        // refreshed.
        notifyItemChanged(pos)
    }

    /**
     * Appends to the existing itemList before deduplicating, so items already there win over new
     * duplicates.
     */
    fun addNativeApps(appsList: ArrayList<ModelItem>) {
        itemList.addAll(appsList)
        filteredAppsList.clear()
        filteredAppsList.addAll(removeDuplicates(itemList))
        Timber.e("ModelItemAdapter add native NotifyDataSetChanged")
        notifyDataSetChanged()
    }

    /**
     * Same as updateData, except that limitValue is left unchanged.
     */
    fun addClearNativeApps(appsList: ArrayList<ModelItem>) {
        itemList.clear()
        itemList.addAll(appsList)
        filteredAppsList.clear()
        filteredAppsList.addAll(removeDuplicates(itemList))
        Timber.e("ModelItemAdapter add clear native NotifyDataSetChanged")
        notifyDataSetChanged()
    }

    /**
     * Keeps the first item for each siteGuid or appGuid and preserves order. The ids share one
     * set, so a home and a native item with the same id collide, and items with a null id after
     * the first are dropped.
     */
    private fun removeDuplicates(appsList: ArrayList<ModelItem>): ArrayList<ModelItem> {
        val set: HashSet<String?> = HashSet()
        val list: ArrayList<ModelItem> = ArrayList()

        appsList.forEach { item ->
            val id = when (item) {
                is ModelItem.HomeModelItem -> item.homeModel.siteGuid
                is ModelItem.NativeAppModelItem -> item.nativeAppModel.appGuid
            }

            if (set.add(id)) {
                list.add(item)
            }
        }

        return list
    }

    /**
     * Decided by the item's subtype, so the view type follows the list content.
     */
    override fun getItemViewType(position: Int): Int {
        val item = filteredAppsList[position]
        return when (item) {
            is ModelItem.HomeModelItem -> TYPE_HOME
            is ModelItem.NativeAppModelItem -> TYPE_NATIVE_APP
        }
    }

    /**
     * Matching runs against the full itemList. An empty or null query returns the full list
     * without duplicates instead.
     */
    override fun getFilter() = object : Filter() {
        // Lowercases the query and strips spaces, and names get the same treatment: "My App"
        // becomes "myapp" and matches "My Apps Hub". Items with a null name never match.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val searchQuery = constraint?.toString()?.lowercase(Locale.getDefault())?.replace(" ", "")
            val filteredList = if (searchQuery.isNullOrEmpty()) {
                removeDuplicates(itemList)
            } else {
                // A non-empty query scans itemList directly, without removeDuplicates, so
                // duplicate entries can both appear in the results.
                itemList.filter { item ->
                    when (item) {
                        is ModelItem.HomeModelItem -> item.homeModel.productName?.let {
                            it.lowercase(
                                Locale.getDefault()
                            ).replace(" ", "")
                        }?.contains(searchQuery)
                        is ModelItem.NativeAppModelItem -> item.nativeAppModel.appName?.let {
                            it.lowercase(
                                Locale.getDefault()
                            ).replace(" ", "")
                        }?.contains(searchQuery)
                    } == true
                }.toCollection(ArrayList())
            }

            val filterResults = FilterResults()
            filterResults.values = filteredList
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // The results are assigned to filteredAppsList, so the filter's list becomes the one
            // the adapter displays until the next update or filter.
            filteredAppsList = results?.values as ArrayList<ModelItem>
            // The callback runs before notifyDataSetChanged, with the new list and the raw query.
            actionCallBacks?.onSearchDone(filteredAppsList, constraint)
            notifyDataSetChanged()
        }
    }

    interface ActionCallBacks {
        /**
         * isSeeMore is true only for the "more" tile. isHomeModel tells web-app clicks from
         * native-app clicks.
         */
        fun onClicked(
            homeModel: ModelItem,
            isSeeMore: Boolean,
            isWorkSpace: Boolean,
            isHomeModel: Boolean
        )

        fun onSearchDone(filteredList: ArrayList<ModelItem>, searchText: CharSequence?)
    }

}
