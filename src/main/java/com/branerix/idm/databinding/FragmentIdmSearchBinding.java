/*
 * Binds the fragment_idm_search layout to typed fields for its seventeen child views, among them a
 * Toolbar, four EditText inputs and two NonScrollListView lists. Callers use inflate, which ends
 * in bind, or call bind on an existing root. bind resolves every child by id in a fixed order and
 * throws with the resource name of the first one missing; only then does it call the private
 * constructor. It shares some field names, such as btnSearch and scrRoot, with the create-shortcut
 * binding, but lstConditions here is listConditions there, and txtAttribute here is an EditText
 * where that binding has btnAttribute as a TextView.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;
import com.branerix.idm.utils.custom.NonScrollListView;

public final class FragmentIdmSearchBinding implements ViewBinding {
  /**
   * Private; this root LinearLayout is reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and assigned once from a lookup that bind has already checked for
   * null.
   */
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

  @NonNull
  public final NonScrollListView lstConditions;

  @NonNull
  public final NonScrollListView lstExistedConditions;

  @NonNull
  public final ScrollView scrRoot;

  /**
   * Typed as the androidx appcompat Toolbar; if the layout declared a different Toolbar class, the
   * assignment in bind would fail with ClassCastException.
   */
  @NonNull
  public final Toolbar searchToolbar;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final EditText txtAttribute;

  @NonNull
  public final EditText txtDocumentType;

  @NonNull
  public final EditText txtOperation;

  @NonNull
  public final EditText txtValue;

  /**
   * Only bind calls this, after all seventeen lookups succeed; it just copies the references.
   */
  private FragmentIdmSearchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull Button btnClearAll,
      @NonNull ImageButton btnNewCondition, @NonNull Button btnSaveShortcut,
      @NonNull Button btnSearch, @NonNull ImageView image, @NonNull TextView lblConditionsHeader,
      @NonNull TextView lblExistedConditionsHeader, @NonNull NonScrollListView lstConditions,
      @NonNull NonScrollListView lstExistedConditions, @NonNull ScrollView scrRoot,
      @NonNull Toolbar searchToolbar, @NonNull TextView titleTextView,
      @NonNull EditText txtAttribute, @NonNull EditText txtDocumentType,
      @NonNull EditText txtOperation, @NonNull EditText txtValue) {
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
    this.searchToolbar = searchToolbar;
    this.titleTextView = titleTextView;
    this.txtAttribute = txtAttribute;
    this.txtDocumentType = txtDocumentType;
    this.txtOperation = txtOperation;
    this.txtValue = txtValue;
  }

  /**
   * Returns the stored root, the same view that bind was given.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root detached.
   */
  @NonNull
  public static FragmentIdmSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIdmSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies the layout params while attach stays false; adding happens next, only when
    // asked for, and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_idm_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing child still throws even when the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentIdmSearchBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    missingId: {
      // id is reset before each lookup so that at a break it holds the failing one; with
      // btnNewCondition and txtValue both missing, the message names btnNewCondition because it is
      // checked first.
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

      id = R.id.searchToolbar;
      Toolbar searchToolbar = ViewBindings.findChildViewById(rootView, id);
      if (searchToolbar == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The four txt inputs are looked up as EditText, unlike the TextView btn fields that the
      // create-shortcut binding uses for the same roles.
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

      // The root must itself be a LinearLayout; any other type passes the child lookups but throws
      // ClassCastException at this cast.
      return new FragmentIdmSearchBinding((LinearLayout) rootView, bottomLayout, btnClearAll,
          btnNewCondition, btnSaveShortcut, btnSearch, image, lblConditionsHeader,
          lblExistedConditionsHeader, lstConditions, lstExistedConditions, scrRoot, searchToolbar,
          titleTextView, txtAttribute, txtDocumentType, txtOperation, txtValue);
    }
    // The name comes from the app resources in package:type/entry form, so the message identifies
    // the view by the name it has in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
