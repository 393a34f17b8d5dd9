/*
 * Binds the fragment_create_shortcut layout to typed fields, so callers reach its seventeen child
 * views without doing their own lookups. Callers either use inflate, which ends in bind, or call
 * bind on a root that is already inflated. bind looks up each child by id in a fixed order and
 * throws at the first one that is absent, naming that id's resource. Only when every child is
 * found does the private constructor store the references; the binding holds no other state.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public final class FragmentCreateShortcutBinding implements ViewBinding {
  /**
   * The root view that bind received, cast to LinearLayout; it is exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This and each public field below is final and set once from a lookup result already checked
   * for null, so none of them is null on a constructed binding.
   */
  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView btnAttribute;

  @NonNull
  public final Button btnClearAll;

  @NonNull
  public final TextView btnDocType;

  @NonNull
  public final ImageView btnNew;

  @NonNull
  public final TextView btnOperation;

  @NonNull
  public final Button btnSaveShortcut;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final TextView btnValue;

  @NonNull
  public final EditText editValue;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView lblConditionsHeader;

  @NonNull
  public final TextView lblExistedConditionsHeader;

  @NonNull
  public final NonScrollListView listConditions;

  @NonNull
  public final NonScrollListView lstExistedConditions;

  @NonNull
  public final ScrollView scrRoot;

  @NonNull
  public final View viewValueLine;

  /**
   * Private, so the only way in is through bind, which calls this after every lookup has
   * succeeded; the arguments are therefore never null here.
   */
  private FragmentCreateShortcutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull TextView btnAttribute,
      @NonNull Button btnClearAll, @NonNull TextView btnDocType, @NonNull ImageView btnNew,
      @NonNull TextView btnOperation, @NonNull Button btnSaveShortcut, @NonNull Button btnSearch,
      @NonNull TextView btnValue, @NonNull EditText editValue, @NonNull ImageView image,
      @NonNull TextView lblConditionsHeader, @NonNull TextView lblExistedConditionsHeader,
      @NonNull NonScrollListView listConditions, @NonNull NonScrollListView lstExistedConditions,
      @NonNull ScrollView scrRoot, @NonNull View viewValueLine) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.btnAttribute = btnAttribute;
    this.btnClearAll = btnClearAll;
    this.btnDocType = btnDocType;
    this.btnNew = btnNew;
    this.btnOperation = btnOperation;
    this.btnSaveShortcut = btnSaveShortcut;
    this.btnSearch = btnSearch;
    this.btnValue = btnValue;
    this.editValue = editValue;
    this.image = image;
    this.lblConditionsHeader = lblConditionsHeader;
    this.lblExistedConditionsHeader = lblExistedConditionsHeader;
    this.listConditions = listConditions;
    this.lstExistedConditions = lstExistedConditions;
    this.scrRoot = scrRoot;
    this.viewValueLine = viewValueLine;
  }

  /**
   * Returns the same root object that bind was given, not a result of a new lookup.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root is left detached for the caller to
   * place.
   */
  @NonNull
  public static FragmentCreateShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the root gets layout params built from the parent,
    // while adding it is left to the next step; when attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_create_shortcut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing child throws even though the root may already
    // sit inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentCreateShortcutBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    // Control reaches the code after this block only through a break, since the block ends in a
    // return.
    missingId: {
      // Lookups run in field order and id is reassigned before each one, so the first absent view
      // is the one reported; if btnAttribute and image are both missing, the message names
      // btnAttribute.
      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btnAttribute;
      TextView btnAttribute = ViewBindings.findChildViewById(rootView, id);
      if (btnAttribute == null) {
        break missingId;
      }

      id = R.id.btnClearAll;
      Button btnClearAll = ViewBindings.findChildViewById(rootView, id);
      if (btnClearAll == null) {
        break missingId;
      }

      id = R.id.btnDocType;
      TextView btnDocType = ViewBindings.findChildViewById(rootView, id);
      if (btnDocType == null) {
        break missingId;
      }

      id = R.id.btnNew;
      ImageView btnNew = ViewBindings.findChildViewById(rootView, id);
      if (btnNew == null) {
        break missingId;
      }

      id = R.id.btnOperation;
      TextView btnOperation = ViewBindings.findChildViewById(rootView, id);
      if (btnOperation == null) {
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

      id = R.id.btnValue;
      TextView btnValue = ViewBindings.findChildViewById(rootView, id);
      if (btnValue == null) {
        break missingId;
      }

      id = R.id.editValue;
      EditText editValue = ViewBindings.findChildViewById(rootView, id);
      if (editValue == null) {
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

      id = R.id.listConditions;
      NonScrollListView listConditions = ViewBindings.findChildViewById(rootView, id);
      if (listConditions == null) {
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

      // Unlike the other lookups, this id's name differs from its field: view_value_line against
      // viewValueLine.
      id = R.id.view_value_line;
      View viewValueLine = ViewBindings.findChildViewById(rootView, id);
      if (viewValueLine == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups pass, so a root of another type
      // fails here with ClassCastException instead of the missing-view message.
      return new FragmentCreateShortcutBinding((LinearLayout) rootView, bottomLayout, btnAttribute,
          btnClearAll, btnDocType, btnNew, btnOperation, btnSaveShortcut, btnSearch, btnValue,
          editValue, image, lblConditionsHeader, lblExistedConditionsHeader, listConditions,
          lstExistedConditions, scrRoot, viewValueLine);
    }
    // getResourceName turns the saved id into a name of the form package:type/entry, so the
    // message shows a readable name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
