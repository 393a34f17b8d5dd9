package com.branerix.go.adapters

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.branerix.go.R
import com.branerix.go.models.HomeModel
import com.branerix.go.repository.Repository
import com.branerix.go.services.FileService

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Bitmap target that caches the loaded icon on disk and shows a local fallback when loading fails.
 */
class AppIconTarget(
    private val homeModel: HomeModel,
    private val holder: ModelItemAdapter.HomeViewHolder,
    imageView: ImageView
) :
    BitmapImageViewTarget(imageView) {

    /**
     * The bitmap is displayed first. A copy is saved in a coroutine, since Glide may recycle its
     * own once the row is rebound, keyed by logicalId with portal V2 and by siteId otherwise.
     */
    override fun setResource(resource: Bitmap?) {
        super.setResource(resource)
        val iconCopy = resource?.let { it.copy(it.config ?: Bitmap.Config.ARGB_8888, false) }
        GlobalScope.launch {
            if (Repository.sharedPrefManger.inforGoUsePortalV2) {
                FileService.saveAppIconBitmap(homeModel.logicalId, iconCopy)
            } else {
                FileService.saveAppIconBitmap(homeModel.siteId, iconCopy)
            }
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)

        // Items whose logicalId contains "daf" get the IDM icon; all others get the generic app
        // icon.
        if (homeModel.logicalId.contains("daf")) {
            holder.appImage.setImageResource(R.drawable.ic_idm_app_icon)
        } else {
            holder.appImage.setImageResource(R.drawable.go_57)
        }
    }
}
