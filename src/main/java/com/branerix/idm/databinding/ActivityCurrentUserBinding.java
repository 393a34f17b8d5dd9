/*
 * Binds the activity_current_user layout, whose LinearLayout root holds a continue button, a close
 * image, a circular user image, a welcome image and a skip label, all found by id in bind. Both
 * inflate overloads finish in bind, which checks the five lookups in a fixed order and builds the
 * holder only after all of them succeed.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityCurrentUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final CircleImageView imgUser;

  @NonNull
  public final ImageView imgWelcome;

  @NonNull
  public final TextView lblWelcomeSkip;

  @NonNull
  public final LinearLayout lilHelpWelcome;

  private ActivityCurrentUserBinding(@NonNull LinearLayout rootView, @NonNull Button btnContinue,
      @NonNull ImageView imgClose, @NonNull CircleImageView imgUser,
      @NonNull ImageView imgWelcome, @NonNull TextView lblWelcomeSkip,
      @NonNull LinearLayout lilHelpWelcome) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.imgClose = imgClose;
    this.imgUser = imgUser;
    this.imgWelcome = imgWelcome;
    this.lblWelcomeSkip = lblWelcomeSkip;
    this.lilHelpWelcome = lilHelpWelcome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCurrentUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCurrentUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_current_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCurrentUserBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    missingId: {
      // Lookups run in field order, and id is reassigned before each one, so after a break it
      // names exactly the view that was missing; for example, if imgClose is absent, id stays
      // R.id.imgClose and the exception reports that name.
      id = R.id.btnContinue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.imgUser;
      // CircleImageView comes from an outside library, and the generic lookup returns it typed, so
      // a view with this id but of another class fails with ClassCastException.
      CircleImageView imgUser = ViewBindings.findChildViewById(rootView, id);
      if (imgUser == null) {
        break missingId;
      }

      id = R.id.imgWelcome;
      ImageView imgWelcome = ViewBindings.findChildViewById(rootView, id);
      if (imgWelcome == null) {
        break missingId;
      }

      id = R.id.lblWelcomeSkip;
      TextView lblWelcomeSkip = ViewBindings.findChildViewById(rootView, id);
      if (lblWelcomeSkip == null) {
        break missingId;
      }

      // lilHelpWelcome is not searched for; the root itself is cast and stored, so this field and
      // getRoot return the same LinearLayout.
      LinearLayout lilHelpWelcome = (LinearLayout) rootView;

      return new ActivityCurrentUserBinding((LinearLayout) rootView, btnContinue, imgClose, imgUser,
          imgWelcome, lblWelcomeSkip, lilHelpWelcome);
    }
    // Only one missing view is reported, the first in lookup order, even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
