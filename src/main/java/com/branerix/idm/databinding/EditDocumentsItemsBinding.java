/*
 * Binds the edit_documents_items layout to typed fields: a FrameLayout root with a Switch, an
 * EditText, an ImageView, two TextViews and a plain View. The root is also exposed as mainFrameLl.
 * The inflate overloads inflate the layout and pass the root to bind. bind looks up the six
 * children by id in a fixed order, takes mainFrameLl from the root without a lookup, and throws a
 * NullPointerException naming the first missing child.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class EditDocumentsItemsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Switch boolSwitch;

  @NonNull
  public final EditText etValue;

  /**
   * The same object as the root returned by getRoot, since bind assigns it from rootView rather
   * than searching by id.
   */
  @NonNull
  public final FrameLayout mainFrameLl;

  @NonNull
  public final ImageView selectArrow;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvValue;

  @NonNull
  public final View view;

  /**
   * Private; bind is the only caller, so each argument is a view found under the root or the root
   * itself.
   */
  private EditDocumentsItemsBinding(@NonNull FrameLayout rootView, @NonNull Switch boolSwitch,
      @NonNull EditText etValue, @NonNull FrameLayout mainFrameLl,
      @NonNull ImageView selectArrow, @NonNull TextView tvName, @NonNull TextView tvValue,
      @NonNull View view) {
    this.rootView = rootView;
    this.boolSwitch = boolSwitch;
    this.etValue = etValue;
    this.mainFrameLl = mainFrameLl;
    this.selectArrow = selectArrow;
    this.tvName = tvName;
    this.tvValue = tvValue;
    this.view = view;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditDocumentsItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditDocumentsItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only lets it build layout params, and attaching is done
    // below when asked.
    View root = inflater.inflate(R.layout.edit_documents_items, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditDocumentsItemsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.boolSwitch;
      Switch boolSwitch = ViewBindings.findChildViewById(rootView, id);
      if (boolSwitch == null) {
        break missingId;
      }

      id = R.id.etValue;
      EditText etValue = ViewBindings.findChildViewById(rootView, id);
      if (etValue == null) {
        break missingId;
      }

      // Taken directly from the root instead of looked up by id, so it cannot be missing and id is
      // left unchanged. This cast runs before the remaining lookups, so a non-FrameLayout root
      // throws ClassCastException here even if a later child is missing.
      FrameLayout mainFrameLl = (FrameLayout) rootView;

      id = R.id.selectArrow;
      ImageView selectArrow = ViewBindings.findChildViewById(rootView, id);
      if (selectArrow == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // mainFrameLl and the first argument are both the cast root, so the binding holds the same
      // view twice.
      return new EditDocumentsItemsBinding((FrameLayout) rootView, boolSwitch, etValue, mainFrameLl,
          selectArrow, tvName, tvValue, view);
    }
    // For example, if boolSwitch and etValue are found but selectArrow is not, id is
    // R.id.selectArrow, and that name is reported; mainFrameLl never affects the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
