/*
 * Binds the layout_add_document_bottom_sheet layout, a ConstraintLayout root holding four
 * AppCompatTextView children, to typed fields. Both inflate overloads create the view tree and
 * route it through bind. bind finds each child by id under the root and builds the binding only
 * when all four exist; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class LayoutAddDocumentBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvDocumentsLibrary;

  @NonNull
  public final AppCompatTextView tvImageCapture;

  @NonNull
  public final AppCompatTextView tvPhotoVideoLibrary;

  @NonNull
  public final AppCompatTextView tvVideoCapture;

  private LayoutAddDocumentBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvDocumentsLibrary, @NonNull AppCompatTextView tvImageCapture,
      @NonNull AppCompatTextView tvPhotoVideoLibrary, @NonNull AppCompatTextView tvVideoCapture) {
    this.rootView = rootView;
    this.tvDocumentsLibrary = tvDocumentsLibrary;
    this.tvImageCapture = tvImageCapture;
    this.tvPhotoVideoLibrary = tvPhotoVideoLibrary;
    this.tvVideoCapture = tvVideoCapture;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAddDocumentBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no LayoutParams are made for the root, and it stays detached until the
    // caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAddDocumentBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it; the inflater
    // itself never attaches here.
    View root = inflater.inflate(R.layout.layout_add_document_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAddDocumentBottomSheetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      // Lookups use ViewBindings.findChildViewById, which searches the views under rootView, so a
      // matching id on the root itself does not count.
      id = R.id.tv_documents_library;
      AppCompatTextView tvDocumentsLibrary = ViewBindings.findChildViewById(rootView, id);
      if (tvDocumentsLibrary == null) {
        break missingId;
      }

      id = R.id.tv_image_capture;
      AppCompatTextView tvImageCapture = ViewBindings.findChildViewById(rootView, id);
      if (tvImageCapture == null) {
        break missingId;
      }

      id = R.id.tv_photo_video_library;
      AppCompatTextView tvPhotoVideoLibrary = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoVideoLibrary == null) {
        break missingId;
      }

      id = R.id.tv_video_capture;
      AppCompatTextView tvVideoCapture = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoCapture == null) {
        break missingId;
      }

      // The four views are passed in the same order as the checks above; the root must be a
      // ConstraintLayout for the cast to succeed.
      return new LayoutAddDocumentBottomSheetBinding((ConstraintLayout) rootView, tvDocumentsLibrary,
          tvImageCapture, tvPhotoVideoLibrary, tvVideoCapture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
