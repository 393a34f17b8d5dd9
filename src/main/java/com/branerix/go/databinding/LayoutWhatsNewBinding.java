package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

/**
 * A view binding class for the layout/layout_whats_new.xml layout file.
 *
 * Provides direct access to all the views inside the layout and the root view.
 */
public final class LayoutWhatsNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final Button btnWhatsNew;

  @NonNull
  public final ImageView imgFeature1;

  @NonNull
  public final ImageView imgFeature2;

  @NonNull
  public final ImageView imgFeature3;

  @NonNull
  public final ScrollView svWhatsNew;

  @NonNull
  public final TextView txtFeature1Desc;

  @NonNull
  public final TextView txtFeature1Title;

  @NonNull
  public final TextView txtFeature2Desc;

  @NonNull
  public final TextView txtFeature2Title;

  @NonNull
  public final TextView txtFeature3Desc;

  @NonNull
  public final TextView txtFeature3Title;

  @NonNull
  public final TextView txtWhatsNewTitle;

  private LayoutWhatsNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheet, @NonNull Button btnWhatsNew,
      @NonNull ImageView imgFeature1, @NonNull ImageView imgFeature2,
      @NonNull ImageView imgFeature3, @NonNull ScrollView svWhatsNew,
      @NonNull TextView txtFeature1Desc, @NonNull TextView txtFeature1Title,
      @NonNull TextView txtFeature2Desc, @NonNull TextView txtFeature2Title,
      @NonNull TextView txtFeature3Desc, @NonNull TextView txtFeature3Title,
      @NonNull TextView txtWhatsNewTitle) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.btnWhatsNew = btnWhatsNew;
    this.imgFeature1 = imgFeature1;
    this.imgFeature2 = imgFeature2;
    this.imgFeature3 = imgFeature3;
    this.svWhatsNew = svWhatsNew;
    this.txtFeature1Desc = txtFeature1Desc;
    this.txtFeature1Title = txtFeature1Title;
    this.txtFeature2Desc = txtFeature2Desc;
    this.txtFeature2Title = txtFeature2Title;
    this.txtFeature3Desc = txtFeature3Desc;
    this.txtFeature3Title = txtFeature3Title;
    this.txtWhatsNewTitle = txtWhatsNewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the views inside the corresponding layout file using the given inflater and
   * returns a new instance of this binding class.
   *
   * @param inflater the layout inflater to use to inflate the layout file.
   * @return a new instance of this binding class.
   */
  @NonNull
  public static LayoutWhatsNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the views inside the corresponding layout file, adding them as children of given parent, using the given inflater and
   * returns a new instance of this binding class.
   *
   * If given attachToParent {@code false}, the parent parameter is only used as a {@link ViewGroup.LayoutParams} provider.
   *
   * If given attachToParent {@code true}, the inflated views are added as children to the given parent.
   *
   * This is useful when inflating Views inside a {@link android.widget.ListView} or {@link android.widget.GridView}, for example.
   *
   * @param inflater the layout inflater to use to inflate the layout file.
   * @param parent the given parent to interpret the LayoutParams.
   * @param attachToParent whether to add the inflated views as children of the given parent.
   * @return a new instance of this binding class.
   */
  @NonNull
  public static LayoutWhatsNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_whats_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the an instance of this binding class to the instance of the layout file inflated earlier using the given root view.
   *
   * @param rootView the root view of the inflated layout file.
   * @return a new instance of this binding class.
   */
  @NonNull
  public static LayoutWhatsNewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Views are looked up in a fixed order and the first missing one aborts the whole bind; no
    // partial binding is ever returned.
    missingId: {
      // bottomSheet is the root view itself, so it needs no lookup and cannot be missing; the cast
      // fails if the root is not a ConstraintLayout.
      ConstraintLayout bottomSheet = (ConstraintLayout) rootView;

      id = R.id.btnWhatsNew;
      Button btnWhatsNew = ViewBindings.findChildViewById(rootView, id);
      if (btnWhatsNew == null) {
        break missingId;
      }

      id = R.id.imgFeature1;
      ImageView imgFeature1 = ViewBindings.findChildViewById(rootView, id);
      if (imgFeature1 == null) {
        break missingId;
      }

      id = R.id.imgFeature2;
      ImageView imgFeature2 = ViewBindings.findChildViewById(rootView, id);
      if (imgFeature2 == null) {
        break missingId;
      }

      id = R.id.imgFeature3;
      ImageView imgFeature3 = ViewBindings.findChildViewById(rootView, id);
      if (imgFeature3 == null) {
        break missingId;
      }

      id = R.id.svWhatsNew;
      ScrollView svWhatsNew = ViewBindings.findChildViewById(rootView, id);
      if (svWhatsNew == null) {
        break missingId;
      }

      id = R.id.txtFeature1Desc;
      TextView txtFeature1Desc = ViewBindings.findChildViewById(rootView, id);
      if (txtFeature1Desc == null) {
        break missingId;
      }

      id = R.id.txtFeature1Title;
      TextView txtFeature1Title = ViewBindings.findChildViewById(rootView, id);
      if (txtFeature1Title == null) {
        break missingId;
      }

      id = R.id.txtFeature2Desc;
      TextView txtFeature2Desc = ViewBindings.findChildViewById(rootView, id);
      if (txtFeature2Desc == null) {
        break missingId;
      }

      id = R.id.txtFeature2Title;
      TextView txtFeature2Title = ViewBindings.findChildViewById(rootView, id);
      if (txtFeature2Title == null) {
        break missingId;
      }

      id = R.id.txtFeature3Desc;
      TextView txtFeature3Desc = ViewBindings.findChildViewById(rootView, id);
      if (txtFeature3Desc == null) {
        break missingId;
      }

      id = R.id.txtFeature3Title;
      TextView txtFeature3Title = ViewBindings.findChildViewById(rootView, id);
      if (txtFeature3Title == null) {
        break missingId;
      }

      id = R.id.txtWhatsNewTitle;
      TextView txtWhatsNewTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtWhatsNewTitle == null) {
        break missingId;
      }

      // bottomSheet and rootView are the same object passed twice.
      return new LayoutWhatsNewBinding((ConstraintLayout) rootView, bottomSheet, btnWhatsNew,
          imgFeature1, imgFeature2, imgFeature3, svWhatsNew, txtFeature1Desc, txtFeature1Title,
          txtFeature2Desc, txtFeature2Title, txtFeature3Desc, txtFeature3Title, txtWhatsNewTitle);
    }
    // The resource name of the first missing view is resolved only on failure, keeping the success
    // path free of resource lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
