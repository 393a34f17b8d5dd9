/*
 * Shows a user's favorites in a RecyclerView and loads each row's icon with Glide, saving a bitmap
 * copy of that icon through FileService. Every position indexes filteredFavouritesList. The Filter
 * rebuilds that list from favoritesList by matching display names without regard to case, and
 * updateData replaces both lists. On the home screen at most six rows are visible, and the sixth
 * becomes a "See N more" row when the list has more than five entries. Clicks, drags, drops,
 * swipes and search results go to ActionCallBacks; the adapter never reorders or removes entries
 * in its own lists.
 */
package com.branerix.go.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.branerix.go.R
import com.branerix.go.extensions.setVisibilityFromBool
import com.branerix.go.models.FavoriteModel
import com.branerix.go.models.HomeModel
import com.branerix.go.repository.Repository.appsList
import com.branerix.go.repository.Repository.sharedPrefManger
import com.branerix.go.services.FileService
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper.getHomeModel
import com.branerix.go.utils.helpers.Helper.getIconResourceId
import com.branerix.go.utils.helpers.SwipeAndDragHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

import java.util.Locale

/**
 * actionCallBacks may be null, in which case every user action is silently ignored; isHome
 * switches on the six-row cap and the "see more" row.
 */
class FavoritesViewAdapter(
    val context: Context,
    private var favoritesList: ArrayList<FavoriteModel>,
    val isHome: Boolean,
    private val actionCallBacks: ActionCallBacks?
) : RecyclerView.Adapter<FavoritesViewAdapter.FavoriteHolder>(), SwipeAndDragHelper.ActionCompletionContract, Filterable {
    /**
     * The setter rebinds every row so the drag handles appear or disappear together.
     */
    var isEditAction = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Set in onViewMoved to the entry at the move's starting position.
     */
    private var targetFavoriteModel: FavoriteModel? = null
    /**
     * Stays null until setTouchHelper is called; touching a drag handle then only reports
     * onDrag(true) and no drag starts.
     */
    private var touchHelper: ItemTouchHelper? = null
    /**
     * A separate copy, so filtering never changes favoritesList; getItem and getItemCount both
     * read it.
     */
    var filteredFavouritesList: ArrayList<FavoriteModel> = ArrayList(favoritesList)

    fun setTouchHelper(touchHelper: ItemTouchHelper) {
        this.touchHelper = touchHelper
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FavoriteHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.layout_favorite_list_item, parent, false)
    )

    override fun onBindViewHolder(mHolder: FavoriteHolder, position: Int) {
        // On the home screen only the first six entries are shown; the sixth turns into "see more" when there are more
        if (position > 5 && isHome) {
            mHolder.reOrderImage.setVisibilityFromBool(false)
            mHolder.cLFavItem.visibility = View.GONE
            mHolder.cLFavMoreItem.visibility = View.GONE
        } else {
            mHolder.reOrderImage.setVisibilityFromBool(isEditAction)

            mHolder.cLFavItem.visibility = View.VISIBLE
            mHolder.cLFavMoreItem.visibility = View.GONE


            val item = getItem(position)
            // Runs on every bind of the first row, so the popup callback can fire more than once
            // as rows are recycled.
            if (position == 0) {
                actionCallBacks?.showMyFavoritesPopup(mHolder.imgFavorite)
            }
            if (item.applicationId != null) {
                // With the portal V2 flag the home model is looked up by logicalid, otherwise by
                // applicationId; the result is null when the chosen id field is null.
                val logicalId = if (sharedPrefManger.inforGoUsePortalV2) {
                    item.logicalid?.let {
                        getHomeModel(
                            appsList.value as ArrayList<HomeModel>,
                            it
                        )
                    }
                } else {
                    item.applicationId?.let { getHomeModel(
                        appsList.value as ArrayList<HomeModel>,
                        it
                    ) }
                }

                // The extension decides the path: for example, a URL ending in ".png" gives "png"
                // and takes the bitmap target, while ".svg" takes the drawable branch below.
                if (MimeTypeMap.getFileExtensionFromUrl(logicalId?.iconUrl.toString()) != "svg") {
                    logicalId?.let {
                        // The placeholder icon is picked from the model's logical id, so it shows
                        // until the download finishes.
                        val glideImg = Glide.with(context)
                            .asBitmap()
                            .load(logicalId.iconUrl)
                            .apply(
                                RequestOptions().placeholder(
                                    getIconResourceId(logicalId.logicalId)
                                )
                            )

                        val bitmapImageViewTarget: BitmapImageViewTarget =
                            object : BitmapImageViewTarget(mHolder.imgFavorite) {
                                override fun setResource(resource: Bitmap?) {
                                    super.setResource(resource)
                                    // A copy of the loaded bitmap is saved off the main thread,
                                    // since Glide may recycle its own once the row is rebound.
                                    // With the portal V2 flag it is keyed by logical id,
                                    // otherwise by site id, matching how the home model was
                                    // looked up above.
                                    val iconCopy = resource?.let { it.copy(it.config ?: Bitmap.Config.ARGB_8888, false) }
                                    // Runs in GlobalScope, so the save continues even if the row
                                    // is recycled or the screen closes.
                                    GlobalScope.launch {
                                        if (sharedPrefManger.inforGoUsePortalV2) {
                                            FileService.saveAppIconBitmap(logicalId.logicalId, iconCopy)

                                        } else {
                                            FileService.saveAppIconBitmap(logicalId.siteId, iconCopy)
                                        }
                                    }
                                }

                                // The fallback icon depends on whether the logical id contains
                                // "daf".
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    if (logicalId.logicalId.contains("daf")) {
                                        mHolder.imgFavorite.setImageResource(R.drawable.ic_idm_app_icon)
                                    } else {
                                        mHolder.imgFavorite.setImageResource(R.drawable.go_57)
                                    }
                                }
                            }

                        glideImg.into(bitmapImageViewTarget)
                    }
                } else {
                    logicalId?.let {
                        // The first load only displays the SVG; the coroutine below fetches it
                        // again at 100 by 100 pixels to get a drawable that can be turned into a
                        // bitmap.
                        Glide.with(context).load(logicalId.iconUrl).into(mHolder.imgFavorite)
                    }
                    GlobalScope.launch {
                        // Any exception from the blocking get() is logged and ends the coroutine,
                        // so nothing is saved for that row.
                        val imageValue: Drawable = try {
                            withContext(Dispatchers.IO) {
                                Glide.with(context).load(logicalId?.iconUrl).into(100, 100).get()
                            }
                        } catch (e: Exception) {
                            Timber.e(e, "FAVIMG: SVG icon could not be loaded for position $position")
                            return@launch
                        }
                        val bitmap = Utils.drawableToBitmap(imageValue)
                        // The storage key follows the same flag as the lookup: logical id under
                        // portal V2, site id otherwise.
                        if (sharedPrefManger.inforGoUsePortalV2) {
                            logicalId?.let {
                                FileService.saveAppIconBitmap(logicalId.logicalId, bitmap)

                            }
                        } else {
                            logicalId?.let {
                                FileService.saveAppIconBitmap(logicalId.siteId, bitmap)
                            }
                        }
                    }

                }
            } else {
                Timber.e("FAVIMG: ApplicationId is null for position $position")
            }
            Timber.d("FAVIMG: Image loading process completed for position $position")
            mHolder.favoriteName.text = item.displayname
            mHolder.favoriteDescription.text = item.applicationname
            // Visibility is set in both branches because a recycled holder may still carry GONE
            // from an earlier "Homepages" row.
            if (sharedPrefManger.inforGoUsePortalV2 && item.applicationname.equals("Homepages"))
                mHolder.favoriteDescription.setVisibility(View.GONE)
            else
                mHolder.favoriteDescription.setVisibility(View.VISIBLE)

            // The listener captures the position it was bound at; a later rebind replaces it.
            mHolder.itemView.setOnClickListener {
                actionCallBacks?.onClicked(getItem(position), false)
            }

            mHolder.itemView.setOnLongClickListener {
                actionCallBacks?.onLongClicked()
                true
            }

            // Returning true consumes every touch on the handle; only ACTION_DOWN starts the drag
            // through touchHelper.
            mHolder.reOrderImage.setOnTouchListener { _, e ->
                if (e.action == MotionEvent.ACTION_DOWN) {
                    actionCallBacks?.onDrag(true)
                    touchHelper?.startDrag(mHolder)
                }
                true
            }
            // Index 5 becomes the "more" row. With 9 favorites it reads "See 4 more" and indexes 6
            // to 8 are hidden by the first branch; with exactly 6 it reads "See 1 more".
            if (position == 5 && isHome && filteredFavouritesList.size > 5) {
                mHolder.cLFavItem.visibility = View.GONE
                mHolder.cLFavMoreItem.visibility = View.VISIBLE
                mHolder.tvFavMore.text = "See " + (filteredFavouritesList.size - 5) + " more"
                mHolder.cLFavMoreItem.setOnClickListener {
                    actionCallBacks?.onClicked(getItem(position), true)

                }
            }
        }
    }

    inner class FavoriteHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var favoriteName: TextView = itemView.findViewById(R.id.favoriteName)
        var favoriteDescription: TextView = itemView.findViewById(R.id.favoriteDescription)
        var imgFavorite: ImageView = itemView.findViewById(R.id.imgFavorite)
        var reOrderImage: ImageView = itemView.findViewById(R.id.image_drag)
        var cLFavItem: ConstraintLayout = itemView.findViewById(R.id.item_fav)
        var cLFavMoreItem: ConstraintLayout = itemView.findViewById(R.id.item_fav_more)
        var tvFavMore: TextView = itemView.findViewById(R.id.favMoreName)

    }

    /**
     * Replacing the list also drops any active filter, because the filtered copy is rebuilt from
     * the new list.
     */
    fun updateData(favouriteList: ArrayList<FavoriteModel>) {
        this.favoritesList = favouriteList
        filteredFavouritesList = ArrayList(favouriteList)
        notifyDataSetChanged()
    }

    private fun getItem(position: Int) = filteredFavouritesList[position]

    override fun getItemCount() = filteredFavouritesList.size

    /**
     * Only the on-screen order changes; the lists stay as they were until the owner handles
     * onReOrder after the drop.
     */
    override fun onViewMoved(oldPosition: Int, newPosition: Int) {
        if (filteredFavouritesList.size > 0) {
            targetFavoriteModel = filteredFavouritesList[oldPosition]
            notifyItemMoved(oldPosition, newPosition)
        }
    }

    /**
     * The drop ends the drag state and hands both positions to the callback to reorder the data.
     */
    override fun onViewDropped(oldPosition: Int, newPosition: Int) {
        actionCallBacks?.onDrag(false)
        actionCallBacks?.onReOrder(oldPosition, newPosition)
    }

    /**
     * Swiping the "more" row only rebinds it, which puts it back in place; any other row is passed
     * to onDelete, and favoriteId must be non-null there or the call throws.
     */
    override fun onViewSwiped(position: Int) {
        if (position == 5 && isHome&&filteredFavouritesList.size>5) {
            notifyItemChanged(position)
        } else {
            actionCallBacks?.onDelete(getItem(position).favoriteId!!)
            notifyDataSetChanged()
        }
    }

    /**
     * A touch on the "more" row opens the full list as a see-more click; the row is rebound in
     * every case to clear any partial swipe.
     */
    override fun onNonSwipeableItemTouched(position: Int) {
        if (position == 5 && isHome&&filteredFavouritesList.size>5) {
            actionCallBacks?.onClicked(getItem(position),true)
        }
        notifyItemChanged(position)
    }

    /**
     * performFiltering runs on a worker thread and publishResults on the main thread, as in the
     * standard Filter contract.
     */
    override fun getFilter() = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val constraintStr = constraint?.toString()?.lowercase(Locale.getDefault())

            // An empty or null query returns favoritesList itself rather than a copy; otherwise,
            // for example, "mail" matches a display name of "Email" after lowercasing.
            val list = if (constraintStr.isNullOrEmpty()) {
                favoritesList
            } else {
                ArrayList(
                    favoritesList.filter { it.displayname?.lowercase(Locale.getDefault())?.contains(constraintStr) == true }
                )
            }
            return FilterResults().apply { values = list }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // The result always holds an ArrayList from performFiltering, so this cast matches
            // what was stored there.
            filteredFavouritesList = results?.values as ArrayList<FavoriteModel>

            actionCallBacks?.onSearchDone(filteredFavouritesList, constraint)

            notifyDataSetChanged()
        }
    }

    /**
     * Callbacks the host implements to receive every action from the list; the adapter itself
     * never changes the data behind them.
     */
    interface ActionCallBacks {
        fun showMyFavoritesPopup(imgFavorite: ImageView)
        fun onClicked(favouriteModel: FavoriteModel, isSeeMore: Boolean)
        fun onDelete(favouriteId: String)
        fun onReOrder(oldPosition: Int, newPosition: Int)
        fun onLongClicked()
        fun onDrag(isDragging: Boolean)
        fun onSearchDone(filteredList: ArrayList<FavoriteModel>, searchText: CharSequence?)
    }
}
