/*
 * Gives typed access to the printer options layout: three text views, two image views and a
 * material button under a ConstraintLayout root. inflate creates the tree from the layout resource
 * and hands it to bind. bind alone looks up the six child views and constructs the object, failing
 * with the name of the first absent view. Once built, every public field points into the tree
 * returned by getRoot.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.branerix.go.R;

public final class FragmentPrinterViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView allPages;

  @NonNull
  public final ImageView ivDecrement;

  @NonNull
  public final ImageView ivIncrement;

  @NonNull
  public final AppCompatTextView numberOfCopies;

  @NonNull
  public final AppCompatTextView popupSelectPrinter;

  @NonNull
  public final MaterialButton printerOptionsCloseButton;

  /**
   * Private, so every instance passes through bind's lookups and carries only non-null views.
   */
  private FragmentPrinterViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView allPages, @NonNull ImageView ivDecrement,
      @NonNull ImageView ivIncrement, @NonNull AppCompatTextView numberOfCopies,
      @NonNull AppCompatTextView popupSelectPrinter,
      @NonNull MaterialButton printerOptionsCloseButton) {
    this.rootView = rootView;
    this.allPages = allPages;
    this.ivDecrement = ivDecrement;
    this.ivIncrement = ivIncrement;
    this.numberOfCopies = numberOfCopies;
    this.popupSelectPrinter = popupSelectPrinter;
    this.printerOptionsCloseButton = printerOptionsCloseButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root as a ConstraintLayout, the class bind cast it to.
    return rootView;
  }

  @NonNull
  public static FragmentPrinterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrinterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching is left to the explicit addView
    // below. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_printer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrinterViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource ID.
    int id;
    // Lookups run in a fixed order, and that order decides which ID is reported. If both
    // iv_decrement and iv_increment are absent, the message names iv_decrement, because it is
    // checked first and the block is left at once.
    missingId: {
      id = R.id.allPages;
      AppCompatTextView allPages = ViewBindings.findChildViewById(rootView, id);
      if (allPages == null) {
        break missingId;
      }

      id = R.id.iv_decrement;
      ImageView ivDecrement = ViewBindings.findChildViewById(rootView, id);
      if (ivDecrement == null) {
        break missingId;
      }

      id = R.id.iv_increment;
      ImageView ivIncrement = ViewBindings.findChildViewById(rootView, id);
      if (ivIncrement == null) {
        break missingId;
      }

      id = R.id.numberOfCopies;
      AppCompatTextView numberOfCopies = ViewBindings.findChildViewById(rootView, id);
      if (numberOfCopies == null) {
        break missingId;
      }

      id = R.id.popupSelectPrinter;
      AppCompatTextView popupSelectPrinter = ViewBindings.findChildViewById(rootView, id);
      if (popupSelectPrinter == null) {
        break missingId;
      }

      id = R.id.printerOptionsCloseButton;
      MaterialButton printerOptionsCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (printerOptionsCloseButton == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentPrinterViewBinding((ConstraintLayout) rootView, allPages, ivDecrement,
          ivIncrement, numberOfCopies, popupSelectPrinter, printerOptionsCloseButton);
    }
    // Only reached after a break, with id still holding the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
