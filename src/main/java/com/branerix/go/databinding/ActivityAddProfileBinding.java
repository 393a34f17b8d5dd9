/*
 * Binds the add-profile layout's thirteen child views, among them an email field, a continue
 * button, a progress bar and several images, to final public fields. inflate builds
 * R.layout.activity_add_profile and hands its root to bind, and bind can also be called on a root
 * inflated elsewhere. Unlike the other bindings here, the root is kept as a plain View, so any
 * root view type is accepted.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class ActivityAddProfileBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final EditText emailID;

  @NonNull
  public final TextView emailIdSupport;

  @NonNull
  public final ImageView imageClear;

  /**
   * Holds a ConstraintLayout; bind's generic lookup casts whatever view carries
   * R.id.imageScanProfile to that type, so a view of another type there fails with a
   * ClassCastException at the assignment.
   */
  @NonNull
  public final ConstraintLayout imageScanProfile;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgQR;

  @NonNull
  public final ImageView imgTextLogo;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final TextView txtConfigureProfile;

  @NonNull
  public final TextView txtOr;

  @NonNull
  public final TextView txtOrg;

  @NonNull
  public final TextView txtScan;

  /**
   * Reachable only from bind, so each argument has already been checked for null before it is
   * stored.
   */
  private ActivityAddProfileBinding(@NonNull View rootView, @NonNull Button btnContinue,
      @NonNull EditText emailID, @NonNull TextView emailIdSupport, @NonNull ImageView imageClear,
      @NonNull ConstraintLayout imageScanProfile, @NonNull ImageView imgClose,
      @NonNull ImageView imgQR, @NonNull ImageView imgTextLogo, @NonNull ProgressBar loginProgress,
      @NonNull TextView txtConfigureProfile, @NonNull TextView txtOr, @NonNull TextView txtOrg,
      @NonNull TextView txtScan) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.emailID = emailID;
    this.emailIdSupport = emailIdSupport;
    this.imageClear = imageClear;
    this.imageScanProfile = imageScanProfile;
    this.imgClose = imgClose;
    this.imgQR = imgQR;
    this.imgTextLogo = imgTextLogo;
    this.loginProgress = loginProgress;
    this.txtConfigureProfile = txtConfigureProfile;
    this.txtOr = txtOr;
    this.txtOrg = txtOrg;
    this.txtScan = txtScan;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent, so the root is left detached and without
    // parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_profile, parent, false);
    // The tree is attached only after inflation finishes and only on request; callers passing true
    // must also supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // A break from any check below skips the return and lands on the throw after the block, with
    // id still holding the id of the lookup that failed.
    missingId: {
      id = R.id.btnContinue;
      // findChildViewById searches the views below rootView, so each lookup is limited to this one
      // inflated tree even when other layouts reuse the same ids.
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.emailID;
      EditText emailID = ViewBindings.findChildViewById(rootView, id);
      if (emailID == null) {
        break missingId;
      }

      id = R.id.emailIdSupport;
      TextView emailIdSupport = ViewBindings.findChildViewById(rootView, id);
      if (emailIdSupport == null) {
        break missingId;
      }

      id = R.id.imageClear;
      ImageView imageClear = ViewBindings.findChildViewById(rootView, id);
      if (imageClear == null) {
        break missingId;
      }

      id = R.id.imageScanProfile;
      ConstraintLayout imageScanProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageScanProfile == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.imgQR;
      ImageView imgQR = ViewBindings.findChildViewById(rootView, id);
      if (imgQR == null) {
        break missingId;
      }

      id = R.id.imgTextLogo;
      ImageView imgTextLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgTextLogo == null) {
        break missingId;
      }

      id = R.id.loginProgress;
      ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      id = R.id.txtConfigureProfile;
      TextView txtConfigureProfile = ViewBindings.findChildViewById(rootView, id);
      if (txtConfigureProfile == null) {
        break missingId;
      }

      id = R.id.txtOr;
      TextView txtOr = ViewBindings.findChildViewById(rootView, id);
      if (txtOr == null) {
        break missingId;
      }

      id = R.id.txtOrg;
      TextView txtOrg = ViewBindings.findChildViewById(rootView, id);
      if (txtOrg == null) {
        break missingId;
      }

      id = R.id.txtScan;
      TextView txtScan = ViewBindings.findChildViewById(rootView, id);
      if (txtScan == null) {
        break missingId;
      }

      return new ActivityAddProfileBinding(rootView, btnContinue, emailID, emailIdSupport, imageClear,
          imageScanProfile, imgClose, imgQR, imgTextLogo, loginProgress, txtConfigureProfile, txtOr,
          txtOrg, txtScan);
    }
    // getResourceName converts the integer id into its resource name, whose entry part matches the
    // id used in the layout, such as emailID, so the message points at the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
