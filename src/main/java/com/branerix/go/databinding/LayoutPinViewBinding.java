/*
 * Binds a FrameLayout-rooted layout of fourteen views: close and forgot-PIN controls, four images,
 * two LinearLayout containers, a PinView, a logo image, a RecyclerView and three texts. inflate
 * produces the tree and bind looks each view up by id, in the order the fields are declared,
 * before the private constructor stores them all. Any single absent id aborts the whole binding
 * with an exception naming that id, so a layout variant that drops one view cannot be bound by
 * this class. The instance keeps only references and performs no lookup after construction.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;
import com.branerix.go.R;

public final class LayoutPinViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView actionClose;

  @NonNull
  public final AppCompatButton actionForgotPIN;

  /**
   * Four separate image fields, inputPIN1 to inputPIN4, are each looked up and required
   * individually; adding a fifth would need a new field, lookup and constructor argument.
   */
  @NonNull
  public final ImageView inputPIN1;

  @NonNull
  public final ImageView inputPIN2;

  @NonNull
  public final ImageView inputPIN3;

  @NonNull
  public final ImageView inputPIN4;

  @NonNull
  public final LinearLayout inputPINLayout;

  @NonNull
  public final PinView inputPassCodeViewer;

  @NonNull
  public final LinearLayout inputPasswordLayout;

  @NonNull
  public final ImageView pinCodeLogoImageview;

  @NonNull
  public final RecyclerView pinInputRecycler;

  @NonNull
  public final TextView textAttempts;

  @NonNull
  public final TextView textOpHintPIN;

  @NonNull
  public final TextView textOperation;

  private LayoutPinViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView actionClose,
      @NonNull AppCompatButton actionForgotPIN, @NonNull ImageView inputPIN1,
      @NonNull ImageView inputPIN2, @NonNull ImageView inputPIN3, @NonNull ImageView inputPIN4,
      @NonNull LinearLayout inputPINLayout, @NonNull PinView inputPassCodeViewer,
      @NonNull LinearLayout inputPasswordLayout, @NonNull ImageView pinCodeLogoImageview,
      @NonNull RecyclerView pinInputRecycler, @NonNull TextView textAttempts,
      @NonNull TextView textOpHintPIN, @NonNull TextView textOperation) {
    this.rootView = rootView;
    this.actionClose = actionClose;
    this.actionForgotPIN = actionForgotPIN;
    this.inputPIN1 = inputPIN1;
    this.inputPIN2 = inputPIN2;
    this.inputPIN3 = inputPIN3;
    this.inputPIN4 = inputPIN4;
    this.inputPINLayout = inputPINLayout;
    this.inputPassCodeViewer = inputPassCodeViewer;
    this.inputPasswordLayout = inputPasswordLayout;
    this.pinCodeLogoImageview = pinCodeLogoImageview;
    this.pinInputRecycler = pinInputRecycler;
    this.textAttempts = textAttempts;
    this.textOpHintPIN = textOpHintPIN;
    this.textOperation = textOperation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPinViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the frame comes back detached with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPinViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the frame itself; attaching happens below
    // only when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.layout_pin_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPinViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Fourteen checks run in sequence; the first missing id breaks out with id still set to it.
    // For example, with the four inputPIN images present but inputPINLayout absent, id equals
    // R.id.inputPINLayout and no later view is looked up.
    missingId: {
      id = R.id.actionClose;
      ImageView actionClose = ViewBindings.findChildViewById(rootView, id);
      if (actionClose == null) {
        break missingId;
      }

      id = R.id.actionForgotPIN;
      AppCompatButton actionForgotPIN = ViewBindings.findChildViewById(rootView, id);
      if (actionForgotPIN == null) {
        break missingId;
      }

      id = R.id.inputPIN1;
      ImageView inputPIN1 = ViewBindings.findChildViewById(rootView, id);
      if (inputPIN1 == null) {
        break missingId;
      }

      id = R.id.inputPIN2;
      ImageView inputPIN2 = ViewBindings.findChildViewById(rootView, id);
      if (inputPIN2 == null) {
        break missingId;
      }

      id = R.id.inputPIN3;
      ImageView inputPIN3 = ViewBindings.findChildViewById(rootView, id);
      if (inputPIN3 == null) {
        break missingId;
      }

      id = R.id.inputPIN4;
      ImageView inputPIN4 = ViewBindings.findChildViewById(rootView, id);
      if (inputPIN4 == null) {
        break missingId;
      }

      id = R.id.inputPINLayout;
      LinearLayout inputPINLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputPINLayout == null) {
        break missingId;
      }

      id = R.id.inputPassCodeViewer;
      // PinView comes from an external library; the view under this id must be that class or a
      // subclass, otherwise the assignment throws ClassCastException.
      PinView inputPassCodeViewer = ViewBindings.findChildViewById(rootView, id);
      if (inputPassCodeViewer == null) {
        break missingId;
      }

      id = R.id.input_password_layout;
      LinearLayout inputPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputPasswordLayout == null) {
        break missingId;
      }

      id = R.id.pin_code_logo_imageview;
      ImageView pinCodeLogoImageview = ViewBindings.findChildViewById(rootView, id);
      if (pinCodeLogoImageview == null) {
        break missingId;
      }

      id = R.id.pinInputRecycler;
      // Only the RecyclerView reference is stored here; no adapter or layout manager is set by
      // this class.
      RecyclerView pinInputRecycler = ViewBindings.findChildViewById(rootView, id);
      if (pinInputRecycler == null) {
        break missingId;
      }

      id = R.id.textAttempts;
      TextView textAttempts = ViewBindings.findChildViewById(rootView, id);
      if (textAttempts == null) {
        break missingId;
      }

      id = R.id.textOpHintPIN;
      TextView textOpHintPIN = ViewBindings.findChildViewById(rootView, id);
      if (textOpHintPIN == null) {
        break missingId;
      }

      id = R.id.textOperation;
      TextView textOperation = ViewBindings.findChildViewById(rootView, id);
      if (textOperation == null) {
        break missingId;
      }

      // The frame cast requires the layout's root element to be a FrameLayout or a subclass.
      return new LayoutPinViewBinding((FrameLayout) rootView, actionClose, actionForgotPIN,
          inputPIN1, inputPIN2, inputPIN3, inputPIN4, inputPINLayout, inputPassCodeViewer,
          inputPasswordLayout, pinCodeLogoImageview, pinInputRecycler, textAttempts, textOpHintPIN,
          textOperation);
    }
    // getResourceName turns the numeric id back into its full resource name for the message; the
    // failure surfaces as a NullPointerException, not an inflation error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
