/*
 * Binds the views of the documents_list_item layout to typed public fields: a FrameLayout root
 * holding a CheckBox, three ImageViews, five TextViews and one plain View. Callers either inflate
 * the layout through one of the inflate overloads, both of which end in bind, or pass an already
 * inflated root straight to bind. bind looks up each child by id in a fixed order and builds the
 * instance only once all ten are found. The first missing view aborts the whole binding with a
 * NullPointerException naming its resource.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class DocumentsListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox cbSelect;

  @NonNull
  public final ImageView ivDocumentImage;

  @NonNull
  public final ImageView ivMoreOptions;

  @NonNull
  public final ImageView ivOfflineImage;

  @NonNull
  public final TextView tvBy;

  @NonNull
  public final TextView tvCheckInOut;

  @NonNull
  public final TextView tvCreated;

  @NonNull
  public final TextView tvDocumentName;

  @NonNull
  public final TextView tvDot;

  @NonNull
  public final View vSlectedDoc;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every argument.
   */
  private DocumentsListItemBinding(@NonNull FrameLayout rootView, @NonNull CheckBox cbSelect,
      @NonNull ImageView ivDocumentImage, @NonNull ImageView ivMoreOptions,
      @NonNull ImageView ivOfflineImage, @NonNull TextView tvBy, @NonNull TextView tvCheckInOut,
      @NonNull TextView tvCreated, @NonNull TextView tvDocumentName, @NonNull TextView tvDot,
      @NonNull View vSlectedDoc) {
    this.rootView = rootView;
    this.cbSelect = cbSelect;
    this.ivDocumentImage = ivDocumentImage;
    this.ivMoreOptions = ivMoreOptions;
    this.ivOfflineImage = ivOfflineImage;
    this.tvBy = tvBy;
    this.tvCheckInOut = tvCheckInOut;
    this.tvCreated = tvCreated;
    this.tvDocumentName = tvDocumentName;
    this.tvDot = tvDot;
    this.vSlectedDoc = vSlectedDoc;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, but passing parent still lets it build layout
    // params for the root; attaching is done by hand below when asked.
    View root = inflater.inflate(R.layout.documents_list_item, parent, false);
    if (attachToParent) {
      // parent is nullable in the signature, yet with attachToParent true a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentsListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cb_select;
      CheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.ivDocumentImage;
      ImageView ivDocumentImage = ViewBindings.findChildViewById(rootView, id);
      if (ivDocumentImage == null) {
        break missingId;
      }

      id = R.id.ivMoreOptions;
      ImageView ivMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreOptions == null) {
        break missingId;
      }

      id = R.id.ivOfflineImage;
      ImageView ivOfflineImage = ViewBindings.findChildViewById(rootView, id);
      if (ivOfflineImage == null) {
        break missingId;
      }

      id = R.id.tvBy;
      TextView tvBy = ViewBindings.findChildViewById(rootView, id);
      if (tvBy == null) {
        break missingId;
      }

      id = R.id.tvCheckInOut;
      TextView tvCheckInOut = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckInOut == null) {
        break missingId;
      }

      id = R.id.tvCreated;
      TextView tvCreated = ViewBindings.findChildViewById(rootView, id);
      if (tvCreated == null) {
        break missingId;
      }

      id = R.id.tvDocumentName;
      TextView tvDocumentName = ViewBindings.findChildViewById(rootView, id);
      if (tvDocumentName == null) {
        break missingId;
      }

      id = R.id.tvDot;
      TextView tvDot = ViewBindings.findChildViewById(rootView, id);
      if (tvDot == null) {
        break missingId;
      }

      id = R.id.vSlectedDoc;
      View vSlectedDoc = ViewBindings.findChildViewById(rootView, id);
      if (vSlectedDoc == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type fails here with
      // ClassCastException.
      return new DocumentsListItemBinding((FrameLayout) rootView, cbSelect, ivDocumentImage,
          ivMoreOptions, ivOfflineImage, tvBy, tvCheckInOut, tvCreated, tvDocumentName, tvDot,
          vSlectedDoc);
    }
    // Reached only through a break, with id still holding the last id tried. For example, if
    // cb_select is found but ivDocumentImage is not, the message names ivDocumentImage and none of
    // the later lookups run. getResourceName throws Resources.NotFoundException if the id is
    // unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
