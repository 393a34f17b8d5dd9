/*
 * Binds the images_list_item layout, whose root is the app's SwipeMenuLayout, to six child views.
 * Four of their ids come from this app's R and two from the com.branerix.idm resource class.
 * inflate builds the view tree and calls bind. bind looks up each id in turn, breaking to a
 * NullPointerException that names the first absent one. Only when all six are found does it cast
 * the root and construct the instance.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;
import com.branerix.go.views.SwipeMenuLayout;

public final class ImagesListItemBinding implements ViewBinding {
  /**
   * Typed as SwipeMenuLayout, so the inflated layout's root must be that class or the cast in bind
   * fails.
   */
  @NonNull
  private final SwipeMenuLayout rootView;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final RelativeLayout layoutForeground;

  @NonNull
  public final FrameLayout smContentView;

  @NonNull
  public final LinearLayout smMenuView;

  @NonNull
  public final TextView tvTitle;

  private ImagesListItemBinding(@NonNull SwipeMenuLayout rootView, @NonNull ImageView imgDelete,
      @NonNull ImageView ivDownload, @NonNull RelativeLayout layoutForeground,
      @NonNull FrameLayout smContentView, @NonNull LinearLayout smMenuView,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgDelete = imgDelete;
    this.ivDownload = ivDownload;
    this.layoutForeground = layoutForeground;
    this.smContentView = smContentView;
    this.smMenuView = smMenuView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImagesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the layout root for bind. If attachToParent is true, parent
    // must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.images_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagesListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order and stop at the first null. For example, a layout lacking both
      // imgDelete and tv_title reports only imgDelete.
      id = R.id.imgDelete;
      ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      // The id is iv_download while the field is ivDownload; only the R.id name matters for the
      // lookup.
      id = R.id.iv_download;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.layoutForeground;
      RelativeLayout layoutForeground = ViewBindings.findChildViewById(rootView, id);
      if (layoutForeground == null) {
        break missingId;
      }

      // smContentView and smMenuView come from the com.branerix.idm resource class, not this app's R,
      // so those ids are defined in that library's resources.
      id = com.branerix.idm.R.id.smContentView;
      FrameLayout smContentView = ViewBindings.findChildViewById(rootView, id);
      if (smContentView == null) {
        break missingId;
      }

      id = com.branerix.idm.R.id.smMenuView;
      LinearLayout smMenuView = ViewBindings.findChildViewById(rootView, id);
      if (smMenuView == null) {
        break missingId;
      }

      // tv_title is the last lookup, so a failure here means the five earlier ids were all found.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast runs only after all lookups succeed. A root of another class throws
      // ClassCastException, not the missing-view error.
      return new ImagesListItemBinding((SwipeMenuLayout) rootView, imgDelete, ivDownload,
          layoutForeground, smContentView, smMenuView, tvTitle);
    }
    // id holds whichever R.id was assigned last, from either resource class, and getResourceName
    // resolves both through the same Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
