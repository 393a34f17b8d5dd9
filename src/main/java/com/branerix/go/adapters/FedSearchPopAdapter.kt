/*
 * Shows favorites in a RecyclerView with icons and supports click, long click, drag-to-reorder,
 * swipe-to-delete and text search. User actions are reported to an ActionCallBacks listener
 * instead of being applied to the data here. Two lists are kept: favoritesList holds the full set
 * and filteredFavouritesList holds the rows on screen. updateData resets both lists, while the
 * Filter rebuilds the displayed list from the full one. setTouchHelper must be called before the
 * drag handles can start a drag.
 */
package com.branerix.go.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.branerix.go.R
import com.branerix.go.extensions.setVisibilityFromBool
import com.branerix.go.models.FavoriteModel
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.utils.helpers.SwipeAndDragHelper

class FedSearchPopAdapter(
    val context: Context,
    private var favoritesList: ArrayList<FavoriteModel>,
    private val actionCallBacks: ActionCallBacks?,
) : RecyclerView.Adapter<FedSearchPopAdapter.FavoriteHolder>(), SwipeAndDragHelper.ActionCompletionContract,
    Filterable {

    /**
     * Null until setTouchHelper runs; until then, pressing a drag handle only notifies onDrag and
     * no drag starts.
     */
    private var touchHelper: ItemTouchHelper? = null
    /**
     * Rows actually displayed; initialised as a separate copy of favoritesList, so the two lists
     * start equal but are distinct objects.
     */
    private var filteredFavouritesList = ArrayList<FavoriteModel>()
    /**
     * Set to the item at the starting position on each move step.
     */
    private var targetFavoriteModel: FavoriteModel? = null
    /**
     * The setter rebinds every row so each drag handle's visibility follows the new value.
     */
    var isEditAction: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        filteredFavouritesList.addAll(favoritesList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteHolder {

        val layoutInflater = LayoutInflater.from(parent.context)
        val listItem = layoutInflater.inflate(R.layout.layout_favorite_list_item, parent, false)
        return FavoriteHolder(listItem)
    }

    override fun onBindViewHolder(mHolder: FavoriteHolder, position: Int) {
        // The drag handle is visible only in edit mode.
        mHolder.reOrderImage.setVisibilityFromBool(isEditAction)
        val item = getItem(position)

        //At the time of favorite list, first item to be displayed with touch coachmark
        if (position == 0) {
            // Runs each time the first row is bound, so the listener can receive this call more
            // than once as that row rebinds.
            actionCallBacks?.showMyFavoritesPopup(mHolder.imgFavorite)
        }
        if(item.applicationId != null ) {
            // The icon comes from the app in Repository.appsList matching applicationId; if there
            // is no match, or logicalId is null, nothing is set on the image view.
            val model = Helper.getHomeModel(Repository.appsList.value, item.applicationId!!)
            if(model != null) {
                val logicalId = model.logicalId
                var iconUrl = model.iconUrl
                logicalId?.let {
                    // A result of -1 means there is no bundled drawable for this logical id, so
                    // iconUrl is loaded with Glide and a placeholder is shown while it loads;
                    // otherwise the local resource is used.
                    if (Helper.getIconResourceId(it) == -1) {
                        iconUrl?.let {
                            Glide.with(context).load(it)
                                .apply(RequestOptions().placeholder(R.drawable.go_57))
                                .into(mHolder.imgFavorite)

                        }
                    } else {
                        mHolder.imgFavorite.setImageResource(Helper.getIconResourceId(it))

                    }
                }
            }
            }

        mHolder.favoriteName.text = item.displayname
        mHolder.favoriteDescription.text = item.applicationname
        mHolder.itemView.setOnClickListener {
            actionCallBacks?.onClicked(getItem(position))
        }
        mHolder.itemView.setOnLongClickListener {
            actionCallBacks?.onLongClicked()
            // Returning true consumes the long press.
            return@setOnLongClickListener true
        }
        // A press on the handle starts the drag at ACTION_DOWN, without waiting for a long press;
        // returning true consumes every event on the handle.
        mHolder.reOrderImage.setOnTouchListener { _: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                actionCallBacks?.onDrag(true)
                touchHelper?.startDrag(mHolder)
            }
            true
        }
    }

    /**
     * Stores the new list as the full set and copies it into the displayed list, which drops any
     * active filter until the filter runs again.
     */
    fun updateData(favouriteList: ArrayList<FavoriteModel>) {
        this.favoritesList = favouriteList
        this.filteredFavouritesList.clear()
        this.filteredFavouritesList.addAll(favouriteList)
        notifyDataSetChanged()
    }

    private fun getUrlWithHeaders(url: String): GlideUrl {
        return GlideUrl(
            url, LazyHeaders.Builder()
                .addHeader(
                    "Authorization",
                    "Bearer" + " " + SharedPrefManger.getInstance(context).accessToken
                )
                .build()
        )
    }

    inner class FavoriteHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var favoriteName: TextView = itemView.findViewById(R.id.favoriteName)
        var favoriteDescription: TextView = itemView.findViewById(R.id.favoriteDescription)
        var imgFavorite: ImageView = itemView.findViewById(R.id.imgFavorite)
        var reOrderImage: ImageView = itemView.findViewById(R.id.image_drag)
    }

    /**
     * Positions index the filtered list, not favoritesList.
     */
    private fun getItem(position: Int): FavoriteModel {
        return filteredFavouritesList[position]
    }

    override fun getItemCount(): Int {
        return filteredFavouritesList.size
    }

    /**
     * Only animates the move; neither list is reordered here, so changing the order of the data is
     * left to the listener's onReOrder.
     */
    override fun onViewMoved(oldPosition: Int, newPosition: Int) {
        if (filteredFavouritesList.size > 0) {
            targetFavoriteModel = filteredFavouritesList[oldPosition]
            notifyItemMoved(oldPosition, newPosition)
        }
    }

    /**
     * Ends the drag state, then passes the start and end positions to the listener.
     */
    override fun onViewDropped(oldPosition: Int, newPosition: Int) {
        actionCallBacks?.onDrag(false)
        actionCallBacks?.onReOrder(oldPosition, newPosition)
    }

    override fun onNonSwipeableItemTouched(position: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Deletion is passed to the listener by favoriteId; the lists are not changed here, so the
     * full rebind puts the swiped row back until updateData supplies new data.
     */
    override fun onViewSwiped(position: Int) {
        actionCallBacks?.onDelete(getItem(position).favoriteId)
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Matching is a case-insensitive substring test on displayname; for example, "ma"
             * matches "Mail" and "Email". Items with a null displayname never match a non-empty
             * query.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charSearch = constraint?.toString()?.lowercase()
                // An empty or null query returns a copy of favoritesList, so the two fields never
                // point to the same list.
                val filteredList: ArrayList<FavoriteModel> =
                    if (charSearch.isNullOrEmpty()) {
                        ArrayList(favoritesList)
                    } else {
                        //It applies filters & returns the filters list
                        ArrayList(favoritesList.filter {
                            (it.displayname?.lowercase()?.contains(charSearch) == true)
                        })
                    }

                val filterResults = FilterResults()
                filterResults.values = filteredList
                return filterResults
            }

            /**
             * Replaces the displayed list with the filter result, hands it and the query to the
             * listener, then rebinds all rows.
             */
            override fun publishResults(filterText: CharSequence?, filteredData: FilterResults?) {
                filteredFavouritesList = filteredData?.values as ArrayList<FavoriteModel>
                actionCallBacks?.onSearchDone(filteredFavouritesList, filterText)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Receives every user action; the adapter itself changes no data on drag, reorder or delete.
     */
    interface ActionCallBacks {
        fun onDrag(isDragging: Boolean)
        fun onReOrder(oldPosition: Int, newPosition: Int)
        fun onClicked(favouriteModel: FavoriteModel)
        fun onLongClicked()
        fun onDelete(favouriteId: String?)
        fun onSearchDone(filteredList: ArrayList<FavoriteModel>, searchText: CharSequence?)
        fun showMyFavoritesPopup(imgFavorite: ImageView)
    }

    fun setTouchHelper(touchHelper: ItemTouchHelper) {
        this.touchHelper = touchHelper
    }
}
