/*
 * Binds the create_document_activity layout, whose FrameLayout root holds eleven child views of
 * mixed types, among them layouts, a horizontal scroller, an image and four TextViews. inflate
 * creates the view tree and bind checks each id in a fixed order, building the binding only when
 * all are found. Each field's declared type must match the real view class in the layout, since
 * the lookup result is cast to it on assignment.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class CreateDocumentActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout attributesLayout;

  /**
   * Held as a HorizontalScrollView, so the layout's view with this id must be that class or a
   * subclass.
   */
  @NonNull
  public final HorizontalScrollView hsvMultipleDoc;

  @NonNull
  public final ImageView ivDocumentImage;

  @NonNull
  public final LinearLayout llMultipleDoc;

  @NonNull
  public final LinearLayout llSingleDocLayout;

  /**
   * A RelativeLayout here, while the camera binding's rlProgressBar is a FrameLayout; each
   * binding's type follows its own layout, so code shared between screens cannot assume one type.
   */
  @NonNull
  public final RelativeLayout rlProgressBar;

  /**
   * Typed as FrameLayout, so only FrameLayout methods are available through this field without a
   * cast.
   */
  @NonNull
  public final FrameLayout selectDocumentType;

  @NonNull
  public final TextView tvDocValue;

  @NonNull
  public final TextView tvDocumentName;

  @NonNull
  public final TextView tvDocumentOtherType;

  @NonNull
  public final TextView tvDocumentSize;

  /**
   * Only bind calls this, after all eleven lookups returned non-null.
   */
  private CreateDocumentActivityBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout attributesLayout, @NonNull HorizontalScrollView hsvMultipleDoc,
      @NonNull ImageView ivDocumentImage, @NonNull LinearLayout llMultipleDoc,
      @NonNull LinearLayout llSingleDocLayout, @NonNull RelativeLayout rlProgressBar,
      @NonNull FrameLayout selectDocumentType, @NonNull TextView tvDocValue,
      @NonNull TextView tvDocumentName, @NonNull TextView tvDocumentOtherType,
      @NonNull TextView tvDocumentSize) {
    this.rootView = rootView;
    this.attributesLayout = attributesLayout;
    this.hsvMultipleDoc = hsvMultipleDoc;
    this.ivDocumentImage = ivDocumentImage;
    this.llMultipleDoc = llMultipleDoc;
    this.llSingleDocLayout = llSingleDocLayout;
    this.rlProgressBar = rlProgressBar;
    this.selectDocumentType = selectDocumentType;
    this.tvDocValue = tvDocValue;
    this.tvDocumentName = tvDocumentName;
    this.tvDocumentOtherType = tvDocumentOtherType;
    this.tvDocumentSize = tvDocumentSize;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateDocumentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateDocumentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the returned view is the layout root that bind expects;
    // parent, if given, only shapes the layout params.
    View root = inflater.inflate(R.layout.create_document_activity, parent, false);
    // With attachToParent true, parent must not be null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateDocumentActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Stops at the first missing id in this order, e.g. if attributesLayout and hsvMultipleDoc are
    // found but ivDocumentImage is not, id holds ivDocumentImage's id and the remaining eight
    // lookups are skipped.
    missingId: {
      id = R.id.attributesLayout;
      LinearLayout attributesLayout = ViewBindings.findChildViewById(rootView, id);
      if (attributesLayout == null) {
        break missingId;
      }

      id = R.id.hsvMultipleDoc;
      HorizontalScrollView hsvMultipleDoc = ViewBindings.findChildViewById(rootView, id);
      if (hsvMultipleDoc == null) {
        break missingId;
      }

      id = R.id.ivDocumentImage;
      ImageView ivDocumentImage = ViewBindings.findChildViewById(rootView, id);
      if (ivDocumentImage == null) {
        break missingId;
      }

      id = R.id.llMultipleDoc;
      LinearLayout llMultipleDoc = ViewBindings.findChildViewById(rootView, id);
      if (llMultipleDoc == null) {
        break missingId;
      }

      id = R.id.llSingleDocLayout;
      LinearLayout llSingleDocLayout = ViewBindings.findChildViewById(rootView, id);
      if (llSingleDocLayout == null) {
        break missingId;
      }

      id = R.id.rlProgressBar;
      RelativeLayout rlProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressBar == null) {
        break missingId;
      }

      id = R.id.selectDocumentType;
      FrameLayout selectDocumentType = ViewBindings.findChildViewById(rootView, id);
      if (selectDocumentType == null) {
        break missingId;
      }

      id = R.id.tvDocValue;
      TextView tvDocValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDocValue == null) {
        break missingId;
      }

      id = R.id.tvDocumentName;
      TextView tvDocumentName = ViewBindings.findChildViewById(rootView, id);
      if (tvDocumentName == null) {
        break missingId;
      }

      id = R.id.tvDocumentOtherType;
      TextView tvDocumentOtherType = ViewBindings.findChildViewById(rootView, id);
      if (tvDocumentOtherType == null) {
        break missingId;
      }

      id = R.id.tvDocumentSize;
      TextView tvDocumentSize = ViewBindings.findChildViewById(rootView, id);
      if (tvDocumentSize == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws a ClassCastException.
      return new CreateDocumentActivityBinding((FrameLayout) rootView, attributesLayout,
          hsvMultipleDoc, ivDocumentImage, llMultipleDoc, llSingleDocLayout, rlProgressBar,
          selectDocumentType, tvDocValue, tvDocumentName, tvDocumentOtherType, tvDocumentSize);
    }
    // Reached only through a break, with id naming the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
