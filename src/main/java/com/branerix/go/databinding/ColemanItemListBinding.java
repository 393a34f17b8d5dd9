/*
 * Binds the coleman_item_list layout, whose root is a LinearLayout, to twelve typed fields.
 * inflate builds the tree from the layout and optionally adds it to a parent, then bind resolves
 * eleven children by id in declaration order. bind throws a NullPointerException naming the first
 * id that is absent. listItemLl is not looked up: it is the root view itself, so it and getRoot
 * return the same object.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

/**
 * Instances come only from bind, directly or through inflate, so every field is non-null and fixed
 * once an instance exists.
 */
public final class ColemanItemListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chartDataContainer;

  @NonNull
  public final ImageView chartImageView;

  @NonNull
  public final LinearLayout colemanMsgContainer;

  /**
   * Same object as rootView; it is taken from the root rather than found by id, so it is never
   * checked and can never be reported missing.
   */
  @NonNull
  public final LinearLayout listItemLl;

  @NonNull
  public final LinearLayout llColemanDate;

  @NonNull
  public final LinearLayout llColemanMsg;

  @NonNull
  public final LinearLayout llUserMsg;

  @NonNull
  public final LinearLayout tableDataContainer;

  @NonNull
  public final TextView tvColeman;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvUser;

  @NonNull
  public final CardView txtMsgContainer;

  private ColemanItemListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout chartDataContainer, @NonNull ImageView chartImageView,
      @NonNull LinearLayout colemanMsgContainer, @NonNull LinearLayout listItemLl,
      @NonNull LinearLayout llColemanDate, @NonNull LinearLayout llColemanMsg,
      @NonNull LinearLayout llUserMsg, @NonNull LinearLayout tableDataContainer,
      @NonNull TextView tvColeman, @NonNull TextView tvDate, @NonNull TextView tvUser,
      @NonNull CardView txtMsgContainer) {
    this.rootView = rootView;
    this.chartDataContainer = chartDataContainer;
    this.chartImageView = chartImageView;
    this.colemanMsgContainer = colemanMsgContainer;
    this.listItemLl = listItemLl;
    this.llColemanDate = llColemanDate;
    this.llColemanMsg = llColemanMsg;
    this.llUserMsg = llUserMsg;
    this.tableDataContainer = tableDataContainer;
    this.tvColeman = tvColeman;
    this.tvDate = tvDate;
    this.tvUser = tvUser;
    this.txtMsgContainer = txtMsgContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColemanItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColemanItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent; the
    // later addView is what attaches it, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.coleman_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColemanItemListBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.chartDataContainer;
      // Lookups search the views under rootView, not rootView itself, so each of these ids must
      // sit on a descendant of the root.
      LinearLayout chartDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (chartDataContainer == null) {
        break missingId;
      }

      id = R.id.chartImageView;
      ImageView chartImageView = ViewBindings.findChildViewById(rootView, id);
      if (chartImageView == null) {
        break missingId;
      }

      id = R.id.colemanMsgContainer;
      LinearLayout colemanMsgContainer = ViewBindings.findChildViewById(rootView, id);
      if (colemanMsgContainer == null) {
        break missingId;
      }

      // The root doubles as listItemLl, so this cast throws ClassCastException if the layout root
      // is not a LinearLayout, before the remaining lookups run.
      LinearLayout listItemLl = (LinearLayout) rootView;

      id = R.id.llColemanDate;
      LinearLayout llColemanDate = ViewBindings.findChildViewById(rootView, id);
      if (llColemanDate == null) {
        break missingId;
      }

      id = R.id.llColemanMsg;
      LinearLayout llColemanMsg = ViewBindings.findChildViewById(rootView, id);
      if (llColemanMsg == null) {
        break missingId;
      }

      id = R.id.llUserMsg;
      LinearLayout llUserMsg = ViewBindings.findChildViewById(rootView, id);
      if (llUserMsg == null) {
        break missingId;
      }

      id = R.id.tableDataContainer;
      LinearLayout tableDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (tableDataContainer == null) {
        break missingId;
      }

      id = R.id.tvColeman;
      TextView tvColeman = ViewBindings.findChildViewById(rootView, id);
      if (tvColeman == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvUser;
      TextView tvUser = ViewBindings.findChildViewById(rootView, id);
      if (tvUser == null) {
        break missingId;
      }

      id = R.id.txtMsgContainer;
      CardView txtMsgContainer = ViewBindings.findChildViewById(rootView, id);
      if (txtMsgContainer == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as listItemLl; the cast repeated here cannot
      // fail, because the same cast already succeeded above.
      return new ColemanItemListBinding((LinearLayout) rootView, chartDataContainer, chartImageView,
          colemanMsgContainer, listItemLl, llColemanDate, llColemanMsg, llUserMsg,
          tableDataContainer, tvColeman, tvDate, tvUser, txtMsgContainer);
    }
    // Example: with tvDate and tvUser both absent, tvDate is checked first, so id still holds
    // R.id.tvDate when the block is left and only tvDate is named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
