/*
 * Binds the activity_help layout to its eight child views: continue and scan buttons, a QR code
 * image and a welcome image, two skip labels and two LinearLayout sections. The root is held as a
 * plain View, so bind makes no cast on it and accepts a root of any class. Both inflate overloads
 * pass through bind, which checks every child before any field is set.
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

public final class ActivityHelpBinding implements ViewBinding {
  /**
   * The field is typed View rather than a layout class, so getRoot returns View and callers that
   * need a ViewGroup must cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final Button btnScan;

  @NonNull
  public final ImageView imgQRcode;

  @NonNull
  public final ImageView imgWelcome;

  @NonNull
  public final TextView lblScanSkip;

  @NonNull
  public final TextView lblWelcomeSkip;

  @NonNull
  public final LinearLayout lilHelpQRScan;

  @NonNull
  public final LinearLayout lilHelpWelcome;

  private ActivityHelpBinding(@NonNull View rootView, @NonNull Button btnContinue,
      @NonNull Button btnScan, @NonNull ImageView imgQRcode, @NonNull ImageView imgWelcome,
      @NonNull TextView lblScanSkip, @NonNull TextView lblWelcomeSkip,
      @NonNull LinearLayout lilHelpQRScan, @NonNull LinearLayout lilHelpWelcome) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnScan = btnScan;
    this.imgQRcode = imgQRcode;
    this.imgWelcome = imgWelcome;
    this.lblScanSkip = lblScanSkip;
    this.lblWelcomeSkip = lblWelcomeSkip;
    this.lilHelpQRScan = lilHelpQRScan;
    this.lilHelpWelcome = lilHelpWelcome;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    missingId: {
      // Eight lookups run in a fixed order, and id always names the lookup in progress, so a break
      // reports the first absent view.
      id = R.id.btnContinue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnScan;
      Button btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.imgQRcode;
      ImageView imgQRcode = ViewBindings.findChildViewById(rootView, id);
      if (imgQRcode == null) {
        break missingId;
      }

      id = R.id.imgWelcome;
      ImageView imgWelcome = ViewBindings.findChildViewById(rootView, id);
      if (imgWelcome == null) {
        break missingId;
      }

      id = R.id.lblScanSkip;
      TextView lblScanSkip = ViewBindings.findChildViewById(rootView, id);
      if (lblScanSkip == null) {
        break missingId;
      }

      id = R.id.lblWelcomeSkip;
      TextView lblWelcomeSkip = ViewBindings.findChildViewById(rootView, id);
      if (lblWelcomeSkip == null) {
        break missingId;
      }

      id = R.id.lilHelpQRScan;
      // Both LinearLayout sections are found by id lookup like the other children, so each must
      // exist in the layout for binding to succeed.
      LinearLayout lilHelpQRScan = ViewBindings.findChildViewById(rootView, id);
      if (lilHelpQRScan == null) {
        break missingId;
      }

      id = R.id.lilHelpWelcome;
      LinearLayout lilHelpWelcome = ViewBindings.findChildViewById(rootView, id);
      if (lilHelpWelcome == null) {
        break missingId;
      }

      // rootView is stored as given; the only checks made are on the eight children.
      return new ActivityHelpBinding(rootView, btnContinue, btnScan, imgQRcode, imgWelcome,
          lblScanSkip, lblWelcomeSkip, lilHelpQRScan, lilHelpWelcome);
    }
    // For example, a layout with every view but lblScanSkip breaks out after the fifth lookup, and
    // the message names R.id.lblScanSkip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
