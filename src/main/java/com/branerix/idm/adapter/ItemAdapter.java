/*
 * Shows a drag-reorderable list of media thumbnails, where each item pairs a stable id with a Uri.
 * The constructor keeps the layout and grab-handle settings, and each ViewHolder passes them to
 * the DragItemAdapter base. On bind, Glide loads the Uri into the thumbnail and getMimeType
 * decides whether the video label shows. A static drag flag on ImageReviewActivity decides whether
 * the delete icon shows. Deleting an item removes it from the shared item list, and the
 * IImageListener is told once the list is empty.
 */
package com.branerix.idm.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.branerix.idm.R;
import com.branerix.idm.activities.ImageReviewActivity;
import com.branerix.idm.helpers.listeners.IImageListener;
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.List;

public class ItemAdapter extends DragItemAdapter<Pair<Long, Uri>, ItemAdapter.ViewHolder> {

    /**
     * Layout inflated for each row and the view id used as the drag handle; both are read when
     * ViewHolders are created, so they must be set before the first onCreateViewHolder.
     */
    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;
    private Context mContext;
    private IImageListener mImageListener;


    public ItemAdapter(Context mContext, IImageListener mImageListener, List<Pair<Long, Uri>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        this.mContext = mContext;
        this.mImageListener = mImageListener;
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        // Stable ids come from getUniqueItemId, so the first value of each pair must be unique
        // within the list for the drag library to track items while they move.
        setHasStableIds(true);
        setItemList(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The base bind runs first so the drag library can set up the holder's drag state for this
        // position before the views are filled.
        super.onBindViewHolder(holder, position);

        Uri filePath = mItemList.get(position).second;
        Glide.with(mContext).load(filePath).apply(new RequestOptions().placeholder(R.drawable.ic_loading_thumbnail)).into(holder.mDocImage);

        // Any MIME type containing "video", such as video/mp4, shows the video label; a null type,
        // from an unknown extension or an unresolved content Uri, hides it.
        if(getMimeType(mContext, filePath)!=null && getMimeType(mContext, filePath).contains("video")){
            holder.tvVideo.setVisibility(View.VISIBLE);
        }
        else{
            holder.tvVideo.setVisibility(View.GONE);
        }

        // The flag is static and is read on every bind, so delete icons appear on all rows once a
        // drag has started and on none before that.
        if(ImageReviewActivity.mIsDragStarted){
            holder.mDeleteDoc.setVisibility(View.VISIBLE);
        }else {
            holder.mDeleteDoc.setVisibility(View.GONE);
        }

        holder.mDeleteDoc.setOnClickListener(v -> {
            mItemList.remove(position);
            notifyDataSetChanged();
            // When the last item is removed, the listener is told so the screen can show its empty
            // state.
            if(getItemCount()<=0){
                mImageListener.noDocumentsResetUI();
            }
        });

    }

    public String getMimeType(Context context, Uri uri) {
        String mimeType = null;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            mimeType = MAMContentResolverManagement.getType(context.getContentResolver(),uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl( uri.toString() );
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    @Override
    public long getUniqueItemId(int position) {
        // The first value of the pair is the stable id that setHasStableIds relies on.
        return mItemList.get(position).first;
    }

    public class ViewHolder extends DragItemAdapter.ViewHolder {

         public ImageView mDocImage;
        public ImageView mDeleteDoc;
        public TextView tvVideo;


        public ViewHolder(final View itemView) {
            // The adapter's grab handle id and long-press flag decide how this row can be dragged.
            super(itemView, mGrabHandleId, mDragOnLongPress);

            mDocImage = (ImageView) itemView.findViewById(R.id.ivDocumentImage);
            mDeleteDoc=itemView.findViewById(R.id.ivDeleteDoc);
            tvVideo=itemView.findViewById(R.id.tvVideo);
        }

        @Override
        public void onItemClicked(View view) {

        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true marks the long click as consumed.
            return true;
        }
    }
}
