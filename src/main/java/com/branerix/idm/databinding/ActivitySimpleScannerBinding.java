/*
 * Binds the activity_simple_scanner layout, whose RelativeLayout root holds a single required
 * CodeScannerView. inflate builds the tree and delegates to bind, which finds the scanner by id
 * before constructing the binding, so qrCodeScanner is never null once an instance exists.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.budiyev.android.codescanner.CodeScannerView;
import com.branerix.idm.R;

public final class ActivitySimpleScannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CodeScannerView qrCodeScanner;

  private ActivitySimpleScannerBinding(@NonNull RelativeLayout rootView,
      @NonNull CodeScannerView qrCodeScanner) {
    this.rootView = rootView;
    this.qrCodeScanner = qrCodeScanner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimpleScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimpleScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the parent's layout params on the root,
    // and the addView below attaches only when asked. A null parent must therefore come with
    // attachToParent false.
    View root = inflater.inflate(R.layout.activity_simple_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimpleScannerBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.qrCodeScanner;
      CodeScannerView qrCodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeScanner == null) {
        break missingId;
      }

      return new ActivitySimpleScannerBinding((RelativeLayout) rootView, qrCodeScanner);
    }
    // This point is reached only when the scanner lookup failed, and id still holds
    // R.id.qrCodeScanner, so the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
