/*
 * Binds the certification_detail layout, whose FrameLayout root holds seven TextViews. inflate
 * creates the tree and passes its root to bind, which finds each TextView by id in a fixed order
 * and builds the binding only when all seven are present. After that, callers set text straight
 * through the public fields, and each one refers to the view found at bind time.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class CertificationDetailBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * All seven fields are TextViews, so each id in the layout must point to a TextView or a
   * subclass; a different view type fails in bind with a ClassCastException at the assignment.
   */
  @NonNull
  public final TextView txtAfterDate;

  @NonNull
  public final TextView txtBeforeDate;

  @NonNull
  public final TextView txtIssuerCN;

  @NonNull
  public final TextView txtMd5FingerPrint;

  @NonNull
  public final TextView txtSerialNumber;

  @NonNull
  public final TextView txtShaFingerPrint;

  @NonNull
  public final TextView txtSubjectCN;

  /**
   * Private so that only bind can build an instance, and it does so once every lookup has
   * succeeded.
   */
  private CertificationDetailBinding(@NonNull FrameLayout rootView, @NonNull TextView txtAfterDate,
      @NonNull TextView txtBeforeDate, @NonNull TextView txtIssuerCN,
      @NonNull TextView txtMd5FingerPrint, @NonNull TextView txtSerialNumber,
      @NonNull TextView txtShaFingerPrint, @NonNull TextView txtSubjectCN) {
    this.rootView = rootView;
    this.txtAfterDate = txtAfterDate;
    this.txtBeforeDate = txtBeforeDate;
    this.txtIssuerCN = txtIssuerCN;
    this.txtMd5FingerPrint = txtMd5FingerPrint;
    this.txtSerialNumber = txtSerialNumber;
    this.txtShaFingerPrint = txtShaFingerPrint;
    this.txtSubjectCN = txtSubjectCN;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CertificationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CertificationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.certification_detail, parent, false);
    // Attaching needs a non-null parent; with attachToParent false, parent only supplies layout
    // params to the inflater and may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CertificationDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in declaration order and stop at the first miss, e.g. if txtMd5FingerPrint is
    // absent the block exits with id holding its id, and txtSerialNumber, txtShaFingerPrint and
    // txtSubjectCN are never looked up.
    missingId: {
      id = R.id.txtAfterDate;
      TextView txtAfterDate = ViewBindings.findChildViewById(rootView, id);
      if (txtAfterDate == null) {
        break missingId;
      }

      id = R.id.txtBeforeDate;
      TextView txtBeforeDate = ViewBindings.findChildViewById(rootView, id);
      if (txtBeforeDate == null) {
        break missingId;
      }

      id = R.id.txtIssuerCN;
      TextView txtIssuerCN = ViewBindings.findChildViewById(rootView, id);
      if (txtIssuerCN == null) {
        break missingId;
      }

      id = R.id.txtMd5FingerPrint;
      TextView txtMd5FingerPrint = ViewBindings.findChildViewById(rootView, id);
      if (txtMd5FingerPrint == null) {
        break missingId;
      }

      id = R.id.txtSerialNumber;
      TextView txtSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtSerialNumber == null) {
        break missingId;
      }

      id = R.id.txtShaFingerPrint;
      TextView txtShaFingerPrint = ViewBindings.findChildViewById(rootView, id);
      if (txtShaFingerPrint == null) {
        break missingId;
      }

      id = R.id.txtSubjectCN;
      TextView txtSubjectCN = ViewBindings.findChildViewById(rootView, id);
      if (txtSubjectCN == null) {
        break missingId;
      }

      // Casts the root to FrameLayout, so a layout whose root is some other type fails here with a
      // ClassCastException.
      return new CertificationDetailBinding((FrameLayout) rootView, txtAfterDate, txtBeforeDate,
          txtIssuerCN, txtMd5FingerPrint, txtSerialNumber, txtShaFingerPrint, txtSubjectCN);
    }
    // Resolves the failing id to its resource name for the message, so the error names the view,
    // for example id/txtIssuerCN, rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
