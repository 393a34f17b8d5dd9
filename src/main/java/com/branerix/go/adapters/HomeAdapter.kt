/*
 * Shows a list of HomeModel entries in a RecyclerView and lets the user search it by product name.
 * Data comes in through the constructor or updateData into mAppsArray; the filter builds
 * filteredAppsList from it, and that filtered list is the one the adapter counts, binds and passes
 * to callbacks. On the home screen, position 5 becomes a "See N more" row and later positions have
 * both inner layouts hidden. Icons loaded by Glide are also saved through FileService in
 * background coroutines, keyed by logicalId or siteId depending on a preference flag.
 */
package com.branerix.go.adapters

import android.content.Context
import android.graphics.Bitmap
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
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.branerix.go.R
import com.branerix.go.models.HomeModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.services.FileService
import com.branerix.go.utils.Utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class HomeAdapter(val mContext: Context, private val actionCallBacks: ActionCallBacks?, private var mAppsArray: ArrayList<HomeModel>, private val isHome:Boolean, private val isWorkSpace:Boolean = true) :
    RecyclerView.Adapter<HomeAdapter.AppsViewHolder>(), Filterable {
    /**
     * Backing list for getItemCount and getItem. publishResults replaces the whole reference, and
     * after an empty search it is the same object as mAppsArray.
     */
    private var filteredAppsList = ArrayList<HomeModel>()

    init {
        // The constructor list is copied as is; duplicate removal only happens in updateData.
        filteredAppsList.addAll(mAppsArray)
    }

    override fun getItemCount(): Int {
        return filteredAppsList.size
    }

    /**
     * Each row carries two alternative layouts, the app row and the see-more row, and
     * onBindViewHolder decides which one is visible.
     */
    class AppsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var appName: TextView = itemView.findViewById(R.id.homeItemName)
        var listItemLL: ConstraintLayout =  itemView.findViewById(R.id.item_home_app)
        var listItemMore: ConstraintLayout =  itemView.findViewById(R.id.item_home_more)
        var tvSeeMore: TextView = itemView.findViewById(R.id.homeMoreName)
        var appImage: ImageView = itemView.findViewById(R.id.homeItemIcon)
    }

    /**
     * onClicked gets isSeeMore true only from the see-more row. onSearchDone receives the filtered
     * list after each filter pass.
     */
    interface ActionCallBacks {
        fun onClicked(homeModel: HomeModel, isSeeMore:Boolean, isWorkSpace: Boolean)
        fun onSearchDone(filteredList: ArrayList<HomeModel>, searchText: CharSequence?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppsViewHolder {
        val item = LayoutInflater.from(mContext)
            .inflate(R.layout.home_item_list, parent, false)
        return AppsViewHolder(item)
    }

    /**
     * With 9 items on the home screen, positions 0 to 4 bind as app rows, position 5 shows "See 4
     * more", and positions 6 to 8 show neither layout. When isHome is false, every position binds
     * as a normal row.
     */
    override fun onBindViewHolder(mHolder: AppsViewHolder, position: Int) {
        if (position>5 && isHome) {
            mHolder.listItemLL.visibility = View.GONE
            mHolder.listItemMore.visibility = View.GONE
        } else {
            val item = getItem(position)
            mHolder.listItemLL.visibility = View.VISIBLE
            mHolder.listItemMore.visibility = View.GONE
            mHolder.appName.text =item.productName

            // Layout params are set on every bind, in both branches, because holders are recycled.
            // Without the else branch, a holder that was collapsed to 0x0 for a hidden item would
            // stay collapsed when reused for a visible one.
            if (item.hide != null && item.hide == true) {
                mHolder.itemView.visibility = View.GONE
                mHolder.itemView.layoutParams = RecyclerView.LayoutParams(
                    0,
                    0
                )
            } else {
                mHolder.itemView.visibility = View.VISIBLE
                mHolder.itemView.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            // The item is looked up again when the row is clicked, so the click reads whatever
            // filteredAppsList holds at that position at that moment.
            mHolder.listItemLL.setOnClickListener {
                actionCallBacks?.onClicked(getItem(position), false, isWorkSpace)
            }

            // The built-in icon is only a starting image; if the item has an iconUrl, Glide
            // replaces it below. The guided help flag is posted only when its current value is
            // exactly false, so null or true leaves it unchanged.
            if (position == 0) {
                mHolder.appImage.setImageResource(R.drawable.ic_idm_app_icon)
                if (EventRepo.startGuidedHelp.value == false) {
                    EventRepo.startGuidedHelp.postValue(true)
                }
            }

           item.iconUrl?.let {
               // An address ending in "icon.svg" goes to the svg branch; any other extension goes
               // through the bitmap target.
               val extension = MimeTypeMap.getFileExtensionFromUrl(item.iconUrl.toString())
                if(extension != "svg")
                {
                    Glide.with(mContext).asBitmap().load(item.iconUrl)
                        .into(object : BitmapImageViewTarget(mHolder.appImage) {
                            override fun setResource(resource: Bitmap?) {
                                super.setResource(resource)
                                // The save works on an immutable copy rather than on the bitmap
                                // handed to the ImageView. If the bitmap has no config, ARGB_8888
                                // is used, and a null resource passes null on to the save.
                                val iconCopy = resource?.let { it.copy(it.config ?: Bitmap.Config.ARGB_8888, false) }
                                // GlobalScope is not tied to the view or the screen, so the save
                                // keeps running after the row is recycled.
                                GlobalScope.launch {
                                    if (Repository.sharedPrefManger.inforGoUsePortalV2) {
                                        FileService.saveAppIconBitmap(item.logicalId, iconCopy)
                                    } else {
                                        FileService.saveAppIconBitmap(
                                            item.siteId,
                                            iconCopy
                                        )
                                    }
                                }
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                Timber.e("Failed load $position")
                                // The fallback icon depends on whether logicalId contains "daf".
                                if (item.logicalId.contains("daf")) {
                                    mHolder.appImage.setImageResource(R.drawable.ic_idm_app_icon)
                                } else {
                                    mHolder.appImage.setImageResource(R.drawable.go_57)
                                }
                            }
                        })
                }else{
                    // The svg is shown directly, and a second load at 100x100 pixels runs on the
                    // IO dispatcher. The blocking get() is needed there to obtain a drawable,
                    // which is then turned into a bitmap for saving.
                    Glide.with(mContext)
                        .load(item.iconUrl)
                        .into(mHolder.appImage)

                    GlobalScope.launch {
                        try {
                        // Load the svg icon off the main thread so it can be cached as a bitmap
                        val imageValueDrawable = withContext(Dispatchers.IO) {
                            Glide.with(mContext)
                                .load(item.iconUrl)
                                .into(100, 100)
                                .get()
                        }
                        val bitmap = Utils.drawableToBitmap(imageValueDrawable)
                        if (Repository.sharedPrefManger.inforGoUsePortalV2) {
                            FileService.saveAppIconBitmap(item.logicalId, bitmap)
                        } else {
                            FileService.saveAppIconBitmap(
                                item.siteId,
                                bitmap
                            )
                        }
                        } catch (e: Exception) {
                            // Any failure while caching is only logged, so the row keeps the image
                            // already displayed.
                            Timber.e(e, "Failed to cache svg icon $position")
                        }
                    }
                }
            }
            // This overrides the app row set up above, although icon loading has already started
            // for this item. Example: 8 filtered items give "See 3 more". The count includes this
            // sixth item itself.
            if (position == 5 && isHome) {
                mHolder.listItemLL.visibility = View.GONE
                mHolder.listItemMore.visibility = View.VISIBLE
                mHolder.tvSeeMore.text = "See ${filteredAppsList.size - 5} more"
                mHolder.listItemMore.setOnClickListener {
                    actionCallBacks?.onClicked(item, true, isWorkSpace)
                }
            }
        }
    }

    /**
     * Positions refer to the current search result, not to mAppsArray.
     */
    private fun getItem(position: Int) = filteredAppsList[position]

    /**
     * Replaces both lists and redraws everything. Any active search text no longer applies until
     * the filter runs again.
     */
    fun updateData(appsList: ArrayList<HomeModel>) {
        mAppsArray = removeDuplicates(appsList) as ArrayList<HomeModel>
        filteredAppsList.clear()
        filteredAppsList.addAll(mAppsArray)
        notifyDataSetChanged()
    }

    /**
     * Keeps the first item for each siteGuid. For example, [A(g1), B(g2), C(g1)] becomes [A, B].
     * HashSet accepts a single null, so only the first item with a null siteGuid survives.
     */
    private fun removeDuplicates(list: ArrayList<HomeModel>): List<HomeModel> {
        val set = HashSet<String?>()
        val newList = ArrayList<HomeModel>()
        for (item in list) {
            if (set.add(item.siteGuid)) {
                newList.add(item)
            }
        }
        return newList
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread. The
     * match is a case-insensitive substring test: "mail" matches "Email Hub", and an item with a
     * null productName never matches. An empty or null constraint returns mAppsArray itself rather
     * than a copy.
     */
    override fun getFilter(): Filter? {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString: String? = constraint?.toString()?.lowercase()
                val filteredList: ArrayList<HomeModel> = if (charString.isNullOrEmpty()) {
                    mAppsArray
                } else {
                    ArrayList(mAppsArray.filter { app ->
                        app.productName?.lowercase()?.contains(charString) ?: false
                    })
                }
                val filterResults = FilterResults()
                filterResults.values = filteredList
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // The adapter's list is swapped first, so the callback and the redraw both see the
                // new result.
                filteredAppsList = results?.values as ArrayList<HomeModel>
                actionCallBacks?.onSearchDone(filteredAppsList, constraint)
                notifyDataSetChanged()
            }
        }
    }

}
