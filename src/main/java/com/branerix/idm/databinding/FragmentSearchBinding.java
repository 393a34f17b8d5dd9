/*
 * Inflates the fragment_search layout and collects fifteen child views into one object. They are
 * four EditTexts, three Buttons and an ImageButton, two TextViews, two NonScrollListView lists, an
 * ImageView, a ScrollView and a LinearLayout. Both inflate overloads pass the new view to bind.
 * bind looks each id up in declaration order and either builds the binding through the private
 * constructor or throws, naming the first id it could not find. getRoot returns the LinearLayout
 * root.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;
import com.branerix.idm.utils.custom.NonScrollListView;

public final class FragmentSearchBinding implements ViewBinding {
  /**
   * The root is a LinearLayout, like bottomLayout, but it is a separate view; getRoot returns this
   * one with its narrowed LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final Button btnClearAll;

  @NonNull
  public final ImageButton btnNewCondition;

  @NonNull
  public final Button btnSaveShortcut;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView lblConditionsHeader;

  @NonNull
  public final TextView lblExistedConditionsHeader;

  /**
   * Typed as the project's NonScrollListView, so the view under lstConditions must be that class
   * or a subclass of it.
   */
  @NonNull
  public final NonScrollListView lstConditions;

  @NonNull
  public final NonScrollListView lstExistedConditions;

  @NonNull
  public final ScrollView scrRoot;

  @NonNull
  public final EditText txtAttribute;

  @NonNull
  public final EditText txtDocumentType;

  @NonNull
  public final EditText txtOperation;

  @NonNull
  public final EditText txtValue;

  /**
   * Private so that bind is the only way to get an instance; all fifteen lookups succeed first,
   * which is why every field can be NonNull.
   */
  private FragmentSearchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull Button btnClearAll,
      @NonNull ImageButton btnNewCondition, @NonNull Button btnSaveShortcut,
      @NonNull Button btnSearch, @NonNull ImageView image,
      @NonNull TextView lblConditionsHeader, @NonNull TextView lblExistedConditionsHeader,
      @NonNull NonScrollListView lstConditions, @NonNull NonScrollListView lstExistedConditions,
      @NonNull ScrollView scrRoot, @NonNull EditText txtAttribute,
      @NonNull EditText txtDocumentType, @NonNull EditText txtOperation,
      @NonNull EditText txtValue) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.btnClearAll = btnClearAll;
    this.btnNewCondition = btnNewCondition;
    this.btnSaveShortcut = btnSaveShortcut;
    this.btnSearch = btnSearch;
    this.image = image;
    this.lblConditionsHeader = lblConditionsHeader;
    this.lblExistedConditionsHeader = lblExistedConditionsHeader;
    this.lstConditions = lstConditions;
    this.lstExistedConditions = lstExistedConditions;
    this.scrRoot = scrRoot;
    this.txtAttribute = txtAttribute;
    this.txtDocumentType = txtDocumentType;
    this.txtOperation = txtOperation;
    this.txtValue = txtValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens in addView below, so the view is
    // added at most once.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this labeled block to the throw, with id left on the view that
    // was not found. For example, if btnSaveShortcut is missing, the fourth lookup breaks, the
    // message names btnSaveShortcut, and the eleven lookups after it are skipped.
    missingId: {
      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btnClearAll;
      Button btnClearAll = ViewBindings.findChildViewById(rootView, id);
      if (btnClearAll == null) {
        break missingId;
      }

      id = R.id.btnNewCondition;
      ImageButton btnNewCondition = ViewBindings.findChildViewById(rootView, id);
      if (btnNewCondition == null) {
        break missingId;
      }

      id = R.id.btnSaveShortcut;
      Button btnSaveShortcut = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveShortcut == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.lblConditionsHeader;
      TextView lblConditionsHeader = ViewBindings.findChildViewById(rootView, id);
      if (lblConditionsHeader == null) {
        break missingId;
      }

      id = R.id.lblExistedConditionsHeader;
      TextView lblExistedConditionsHeader = ViewBindings.findChildViewById(rootView, id);
      if (lblExistedConditionsHeader == null) {
        break missingId;
      }

      id = R.id.lstConditions;
      // findChildViewById is generic, so a view under this id that is not a NonScrollListView
      // fails with ClassCastException on this assignment rather than returning null.
      NonScrollListView lstConditions = ViewBindings.findChildViewById(rootView, id);
      if (lstConditions == null) {
        break missingId;
      }

      id = R.id.lstExistedConditions;
      NonScrollListView lstExistedConditions = ViewBindings.findChildViewById(rootView, id);
      if (lstExistedConditions == null) {
        break missingId;
      }

      id = R.id.scrRoot;
      ScrollView scrRoot = ViewBindings.findChildViewById(rootView, id);
      if (scrRoot == null) {
        break missingId;
      }

      id = R.id.txtAttribute;
      EditText txtAttribute = ViewBindings.findChildViewById(rootView, id);
      if (txtAttribute == null) {
        break missingId;
      }

      id = R.id.txtDocumentType;
      EditText txtDocumentType = ViewBindings.findChildViewById(rootView, id);
      if (txtDocumentType == null) {
        break missingId;
      }

      id = R.id.txtOperation;
      EditText txtOperation = ViewBindings.findChildViewById(rootView, id);
      if (txtOperation == null) {
        break missingId;
      }

      id = R.id.txtValue;
      EditText txtValue = ViewBindings.findChildViewById(rootView, id);
      if (txtValue == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException even when all
      // fifteen children were found.
      return new FragmentSearchBinding((LinearLayout) rootView, bottomLayout, btnClearAll,
          btnNewCondition, btnSaveShortcut, btnSearch, image, lblConditionsHeader,
          lblExistedConditionsHeader, lstConditions, lstExistedConditions, scrRoot, txtAttribute,
          txtDocumentType, txtOperation, txtValue);
    }
    // getResourceName turns the numeric id back into its package:type/name form, so the message
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
