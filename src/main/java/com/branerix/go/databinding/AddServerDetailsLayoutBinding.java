/*
 * Wraps the view tree inflated from R.layout.add_server_details_layout and exposes each required
 * child view as a typed, non-null final field. Callers use one of two routes. inflate inflates the
 * layout, optionally adds it to a parent, and passes the root to bind. bind can also be called
 * directly on a tree that is already inflated. bind looks up every child by ID under the root and
 * hands them all to the private constructor. If any child is missing, bind throws before an
 * instance exists, so a returned binding holds every view. The root FrameLayout is held twice, as
 * rootView and as settingsMainContent.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.branerix.go.R;

/**
 * Instances never change after construction, and only bind creates them, so every public field
 * refers to a view found under the same root when bind ran.
 */
public final class AddServerDetailsLayoutBinding implements ViewBinding {
  /**
   * Top-level view of the inflated layout, returned by getRoot. bind gets it by casting the view
   * it was given, so it is the same object as settingsMainContent.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Separate from tvClearall: the two are looked up under different IDs, and both must exist for
   * bind to succeed.
   */
  @NonNull
  public final TextView clearData;

  /**
   * The eM-prefixed EditText fields and the edit-prefixed ones below are distinct views under
   * distinct IDs, and bind requires all fourteen.
   */
  @NonNull
  public final EditText eMAuthorizationEndpoint;

  @NonNull
  public final EditText eMClientID;

  @NonNull
  public final EditText eMClientSecret;

  @NonNull
  public final EditText eMEnvironmentVariable;

  @NonNull
  public final EditText eMIONApiHostAddress;

  @NonNull
  public final EditText eMProfileName;

  @NonNull
  public final EditText eMRevocationEndpoint;

  @NonNull
  public final EditText eMSecurityAuthorization;

  @NonNull
  public final EditText eMTenantId;

  @NonNull
  public final EditText eMTokenEndpoint;

  @NonNull
  public final EditText editAuthorizationUrl;

  @NonNull
  public final EditText editIONApiUrl;

  @NonNull
  public final EditText editProfileName;

  @NonNull
  public final EditText editTenantID;

  /**
   * The only CheckBox in the binding. Its checked state lives in the view itself; the binding
   * stores only the reference.
   */
  @NonNull
  public final CheckBox ignoreRememberAuthProviderChoice;

  @NonNull
  public final LinearLayout layoutAuthorizationEndpoint;

  @NonNull
  public final LinearLayout layoutAuthorizationUrl;

  @NonNull
  public final LinearLayout layoutClientId;

  @NonNull
  public final LinearLayout layoutClientSecret;

  @NonNull
  public final LinearLayout layoutEnvironmentVariable;

  @NonNull
  public final LinearLayout layoutIONApiHostAddress;

  @NonNull
  public final LinearLayout layoutIONApiUrl;

  /**
   * layoutProfileName and layoutProfilename differ only in letter case but map to two separate
   * R.id entries, each looked up on its own. Renaming one in the layout without the other makes
   * bind fail on whichever ID no longer matches.
   */
  @NonNull
  public final LinearLayout layoutProfileName;

  @NonNull
  public final LinearLayout layoutProfilename;

  @NonNull
  public final LinearLayout layoutRevocationEndpoint;

  @NonNull
  public final LinearLayout layoutSecurityAuthorization;

  /**
   * Another case-only pair: layoutTenantID and layoutTenantId are two views under two IDs, and
   * both must be present.
   */
  @NonNull
  public final LinearLayout layoutTenantID;

  @NonNull
  public final LinearLayout layoutTenantId;

  @NonNull
  public final LinearLayout layoutTokenEndpoint;

  /**
   * Declared as RelativeLayout, unlike the LinearLayout containers around it. The view found under
   * this ID must be a RelativeLayout or a subclass, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final RelativeLayout layoutWait;

  @NonNull
  public final LinearLayout manualLayout;

  @NonNull
  public final LinearLayout scanLayout;

  /**
   * Not looked up by ID. bind assigns it by casting the root view, so it can never be missing and
   * always equals rootView.
   */
  @NonNull
  public final FrameLayout settingsMainContent;

  @NonNull
  public final TextView testConnection;

  @NonNull
  public final TextInputLayout textInputAuthorizationEndpoint;

  @NonNull
  public final TextInputLayout textInputAuthorizationUrl;

  @NonNull
  public final TextInputLayout textInputClientID;

  @NonNull
  public final TextInputLayout textInputClientSecret;

  @NonNull
  public final TextInputLayout textInputEnvironmentVariable;

  @NonNull
  public final TextInputLayout textInputIONApiHostAddress;

  @NonNull
  public final TextInputLayout textInputIONApiUrl;

  /**
   * textInputProfileName/textInputProfilename and textInputTenantID/textInputTenantId are further
   * case-only pairs, each a separate TextInputLayout under its own ID.
   */
  @NonNull
  public final TextInputLayout textInputProfileName;

  @NonNull
  public final TextInputLayout textInputProfilename;

  @NonNull
  public final TextInputLayout textInputRevocationEndpoint;

  @NonNull
  public final TextInputLayout textInputSecurityAuthorization;

  @NonNull
  public final TextInputLayout textInputTenantID;

  @NonNull
  public final TextInputLayout textInputTenantId;

  @NonNull
  public final TextInputLayout textInputTokenEndpoint;

  @NonNull
  public final TextView tvClearall;

  /**
   * Bound from the snake-case ID tv_scan_a_qrcode, unlike every other field in this class, whose
   * ID has the same name as the field.
   */
  @NonNull
  public final TextView tvScanAQrcode;

  /**
   * Private, so bind is the only caller. Many parameters share a type, so swapping two EditText or
   * LinearLayout arguments at the call in bind would still compile and silently tie fields to the
   * wrong views. The argument order there must follow this parameter list exactly.
   */
  private AddServerDetailsLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView clearData,
      @NonNull EditText eMAuthorizationEndpoint, @NonNull EditText eMClientID,
      @NonNull EditText eMClientSecret, @NonNull EditText eMEnvironmentVariable,
      @NonNull EditText eMIONApiHostAddress, @NonNull EditText eMProfileName,
      @NonNull EditText eMRevocationEndpoint, @NonNull EditText eMSecurityAuthorization,
      @NonNull EditText eMTenantId, @NonNull EditText eMTokenEndpoint,
      @NonNull EditText editAuthorizationUrl, @NonNull EditText editIONApiUrl,
      @NonNull EditText editProfileName, @NonNull EditText editTenantID,
      @NonNull CheckBox ignoreRememberAuthProviderChoice,
      @NonNull LinearLayout layoutAuthorizationEndpoint,
      @NonNull LinearLayout layoutAuthorizationUrl, @NonNull LinearLayout layoutClientId,
      @NonNull LinearLayout layoutClientSecret, @NonNull LinearLayout layoutEnvironmentVariable,
      @NonNull LinearLayout layoutIONApiHostAddress, @NonNull LinearLayout layoutIONApiUrl,
      @NonNull LinearLayout layoutProfileName, @NonNull LinearLayout layoutProfilename,
      @NonNull LinearLayout layoutRevocationEndpoint,
      @NonNull LinearLayout layoutSecurityAuthorization, @NonNull LinearLayout layoutTenantID,
      @NonNull LinearLayout layoutTenantId, @NonNull LinearLayout layoutTokenEndpoint,
      @NonNull RelativeLayout layoutWait, @NonNull LinearLayout manualLayout,
      @NonNull LinearLayout scanLayout, @NonNull FrameLayout settingsMainContent,
      @NonNull TextView testConnection,
      @NonNull TextInputLayout textInputAuthorizationEndpoint,
      @NonNull TextInputLayout textInputAuthorizationUrl, @NonNull TextInputLayout textInputClientID,
      @NonNull TextInputLayout textInputClientSecret,
      @NonNull TextInputLayout textInputEnvironmentVariable,
      @NonNull TextInputLayout textInputIONApiHostAddress,
      @NonNull TextInputLayout textInputIONApiUrl, @NonNull TextInputLayout textInputProfileName,
      @NonNull TextInputLayout textInputProfilename,
      @NonNull TextInputLayout textInputRevocationEndpoint,
      @NonNull TextInputLayout textInputSecurityAuthorization,
      @NonNull TextInputLayout textInputTenantID, @NonNull TextInputLayout textInputTenantId,
      @NonNull TextInputLayout textInputTokenEndpoint, @NonNull TextView tvClearall,
      @NonNull TextView tvScanAQrcode) {
    this.rootView = rootView;
    this.clearData = clearData;
    this.eMAuthorizationEndpoint = eMAuthorizationEndpoint;
    this.eMClientID = eMClientID;
    this.eMClientSecret = eMClientSecret;
    this.eMEnvironmentVariable = eMEnvironmentVariable;
    this.eMIONApiHostAddress = eMIONApiHostAddress;
    this.eMProfileName = eMProfileName;
    this.eMRevocationEndpoint = eMRevocationEndpoint;
    this.eMSecurityAuthorization = eMSecurityAuthorization;
    this.eMTenantId = eMTenantId;
    this.eMTokenEndpoint = eMTokenEndpoint;
    this.editAuthorizationUrl = editAuthorizationUrl;
    this.editIONApiUrl = editIONApiUrl;
    this.editProfileName = editProfileName;
    this.editTenantID = editTenantID;
    this.ignoreRememberAuthProviderChoice = ignoreRememberAuthProviderChoice;
    this.layoutAuthorizationEndpoint = layoutAuthorizationEndpoint;
    this.layoutAuthorizationUrl = layoutAuthorizationUrl;
    this.layoutClientId = layoutClientId;
    this.layoutClientSecret = layoutClientSecret;
    this.layoutEnvironmentVariable = layoutEnvironmentVariable;
    this.layoutIONApiHostAddress = layoutIONApiHostAddress;
    this.layoutIONApiUrl = layoutIONApiUrl;
    this.layoutProfileName = layoutProfileName;
    this.layoutProfilename = layoutProfilename;
    this.layoutRevocationEndpoint = layoutRevocationEndpoint;
    this.layoutSecurityAuthorization = layoutSecurityAuthorization;
    this.layoutTenantID = layoutTenantID;
    this.layoutTenantId = layoutTenantId;
    this.layoutTokenEndpoint = layoutTokenEndpoint;
    this.layoutWait = layoutWait;
    this.manualLayout = manualLayout;
    this.scanLayout = scanLayout;
    this.settingsMainContent = settingsMainContent;
    this.testConnection = testConnection;
    this.textInputAuthorizationEndpoint = textInputAuthorizationEndpoint;
    this.textInputAuthorizationUrl = textInputAuthorizationUrl;
    this.textInputClientID = textInputClientID;
    this.textInputClientSecret = textInputClientSecret;
    this.textInputEnvironmentVariable = textInputEnvironmentVariable;
    this.textInputIONApiHostAddress = textInputIONApiHostAddress;
    this.textInputIONApiUrl = textInputIONApiUrl;
    this.textInputProfileName = textInputProfileName;
    this.textInputProfilename = textInputProfilename;
    this.textInputRevocationEndpoint = textInputRevocationEndpoint;
    this.textInputSecurityAuthorization = textInputSecurityAuthorization;
    this.textInputTenantID = textInputTenantID;
    this.textInputTenantId = textInputTenantId;
    this.textInputTokenEndpoint = textInputTokenEndpoint;
    this.tvClearall = tvClearall;
    this.tvScanAQrcode = tvScanAQrcode;
  }

  /**
   * Meets ViewBinding.getRoot with the narrower FrameLayout return type; this is the same view
   * that was passed to bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_* attributes on the layout's root element have no parent to
   * build LayoutParams from and are dropped. The view is left detached.
   */
  @NonNull
  public static AddServerDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. When it is true, parent.addView is
   * called, and a null parent throws NullPointerException.
   */
  @NonNull
  public static AddServerDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the inflated root itself rather than
    // parent. A non-null parent is still used to build LayoutParams for that root.
    View root = inflater.inflate(R.layout.add_server_details_layout, parent, false);
    // Attaching by hand after inflation keeps root, not parent, as the view bind receives.
    // addView(root) places it as the last child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a child is missing, bind throws here, after the root may already have been added to
    // parent.
    return bind(root);
  }

  /**
   * Accepts the root of an inflated add_server_details_layout tree. rootView must be a
   * FrameLayout, and each child must exist with a type assignable to its field. Example: if
   * R.id.eMClientID is absent, the lookups succeed through eMAuthorizationEndpoint. id is then
   * left holding R.id.eMClientID, and the method throws with that ID's name.
   */
  @NonNull
  public static AddServerDetailsLayoutBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one breaks out and is reported by ID.
    int id;
    // The labeled block gives every failure a single exit. Success returns from inside the block,
    // so control reaches the throw only through a break.
    missingId: {
      // id is set before each lookup so that, when a lookup returns null, id still names the view
      // that was missing.
      id = R.id.clearData;
      // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself,
      // so an ID placed on the root element would not be found here.
      TextView clearData = ViewBindings.findChildViewById(rootView, id);
      if (clearData == null) {
        break missingId;
      }

      id = R.id.eMAuthorizationEndpoint;
      // The generic lookup result is cast to the declared type on assignment. A view of a
      // different class under this ID therefore throws ClassCastException instead of taking the
      // missing-view path.
      EditText eMAuthorizationEndpoint = ViewBindings.findChildViewById(rootView, id);
      if (eMAuthorizationEndpoint == null) {
        break missingId;
      }

      id = R.id.eMClientID;
      EditText eMClientID = ViewBindings.findChildViewById(rootView, id);
      if (eMClientID == null) {
        break missingId;
      }

      id = R.id.eMClientSecret;
      EditText eMClientSecret = ViewBindings.findChildViewById(rootView, id);
      if (eMClientSecret == null) {
        break missingId;
      }

      id = R.id.eMEnvironmentVariable;
      EditText eMEnvironmentVariable = ViewBindings.findChildViewById(rootView, id);
      if (eMEnvironmentVariable == null) {
        break missingId;
      }

      id = R.id.eMIONApiHostAddress;
      EditText eMIONApiHostAddress = ViewBindings.findChildViewById(rootView, id);
      if (eMIONApiHostAddress == null) {
        break missingId;
      }

      id = R.id.eMProfileName;
      EditText eMProfileName = ViewBindings.findChildViewById(rootView, id);
      if (eMProfileName == null) {
        break missingId;
      }

      id = R.id.eMRevocationEndpoint;
      EditText eMRevocationEndpoint = ViewBindings.findChildViewById(rootView, id);
      if (eMRevocationEndpoint == null) {
        break missingId;
      }

      id = R.id.eMSecurityAuthorization;
      EditText eMSecurityAuthorization = ViewBindings.findChildViewById(rootView, id);
      if (eMSecurityAuthorization == null) {
        break missingId;
      }

      id = R.id.eMTenantId;
      EditText eMTenantId = ViewBindings.findChildViewById(rootView, id);
      if (eMTenantId == null) {
        break missingId;
      }

      id = R.id.eMTokenEndpoint;
      EditText eMTokenEndpoint = ViewBindings.findChildViewById(rootView, id);
      if (eMTokenEndpoint == null) {
        break missingId;
      }

      id = R.id.editAuthorizationUrl;
      EditText editAuthorizationUrl = ViewBindings.findChildViewById(rootView, id);
      if (editAuthorizationUrl == null) {
        break missingId;
      }

      id = R.id.editIONApiUrl;
      EditText editIONApiUrl = ViewBindings.findChildViewById(rootView, id);
      if (editIONApiUrl == null) {
        break missingId;
      }

      id = R.id.editProfileName;
      EditText editProfileName = ViewBindings.findChildViewById(rootView, id);
      if (editProfileName == null) {
        break missingId;
      }

      id = R.id.editTenantID;
      EditText editTenantID = ViewBindings.findChildViewById(rootView, id);
      if (editTenantID == null) {
        break missingId;
      }

      id = R.id.ignoreRememberAuthProviderChoice;
      CheckBox ignoreRememberAuthProviderChoice = ViewBindings.findChildViewById(rootView, id);
      if (ignoreRememberAuthProviderChoice == null) {
        break missingId;
      }

      id = R.id.layoutAuthorizationEndpoint;
      LinearLayout layoutAuthorizationEndpoint = ViewBindings.findChildViewById(rootView, id);
      if (layoutAuthorizationEndpoint == null) {
        break missingId;
      }

      id = R.id.layoutAuthorizationUrl;
      LinearLayout layoutAuthorizationUrl = ViewBindings.findChildViewById(rootView, id);
      if (layoutAuthorizationUrl == null) {
        break missingId;
      }

      id = R.id.layoutClientId;
      LinearLayout layoutClientId = ViewBindings.findChildViewById(rootView, id);
      if (layoutClientId == null) {
        break missingId;
      }

      id = R.id.layoutClientSecret;
      LinearLayout layoutClientSecret = ViewBindings.findChildViewById(rootView, id);
      if (layoutClientSecret == null) {
        break missingId;
      }

      id = R.id.layoutEnvironmentVariable;
      LinearLayout layoutEnvironmentVariable = ViewBindings.findChildViewById(rootView, id);
      if (layoutEnvironmentVariable == null) {
        break missingId;
      }

      id = R.id.layoutIONApiHostAddress;
      LinearLayout layoutIONApiHostAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutIONApiHostAddress == null) {
        break missingId;
      }

      id = R.id.layoutIONApiUrl;
      LinearLayout layoutIONApiUrl = ViewBindings.findChildViewById(rootView, id);
      if (layoutIONApiUrl == null) {
        break missingId;
      }

      id = R.id.layoutProfileName;
      LinearLayout layoutProfileName = ViewBindings.findChildViewById(rootView, id);
      if (layoutProfileName == null) {
        break missingId;
      }

      // Looked up separately from layoutProfileName above; both IDs must resolve even though the
      // names differ only in case.
      id = R.id.layoutProfilename;
      LinearLayout layoutProfilename = ViewBindings.findChildViewById(rootView, id);
      if (layoutProfilename == null) {
        break missingId;
      }

      id = R.id.layoutRevocationEndpoint;
      LinearLayout layoutRevocationEndpoint = ViewBindings.findChildViewById(rootView, id);
      if (layoutRevocationEndpoint == null) {
        break missingId;
      }

      id = R.id.layoutSecurityAuthorization;
      LinearLayout layoutSecurityAuthorization = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecurityAuthorization == null) {
        break missingId;
      }

      id = R.id.layoutTenantID;
      LinearLayout layoutTenantID = ViewBindings.findChildViewById(rootView, id);
      if (layoutTenantID == null) {
        break missingId;
      }

      id = R.id.layoutTenantId;
      LinearLayout layoutTenantId = ViewBindings.findChildViewById(rootView, id);
      if (layoutTenantId == null) {
        break missingId;
      }

      id = R.id.layoutTokenEndpoint;
      LinearLayout layoutTokenEndpoint = ViewBindings.findChildViewById(rootView, id);
      if (layoutTokenEndpoint == null) {
        break missingId;
      }

      id = R.id.layoutWait;
      RelativeLayout layoutWait = ViewBindings.findChildViewById(rootView, id);
      if (layoutWait == null) {
        break missingId;
      }

      id = R.id.manualLayout;
      LinearLayout manualLayout = ViewBindings.findChildViewById(rootView, id);
      if (manualLayout == null) {
        break missingId;
      }

      id = R.id.scanLayout;
      LinearLayout scanLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanLayout == null) {
        break missingId;
      }

      // Cast from rootView with no lookup, between the scanLayout and testConnection checks. If
      // rootView is not a FrameLayout, this throws ClassCastException here, after the earlier
      // lookups have already succeeded.
      FrameLayout settingsMainContent = (FrameLayout) rootView;

      id = R.id.testConnection;
      TextView testConnection = ViewBindings.findChildViewById(rootView, id);
      if (testConnection == null) {
        break missingId;
      }

      id = R.id.textInputAuthorizationEndpoint;
      TextInputLayout textInputAuthorizationEndpoint = ViewBindings.findChildViewById(rootView, id);
      if (textInputAuthorizationEndpoint == null) {
        break missingId;
      }

      id = R.id.textInputAuthorizationUrl;
      TextInputLayout textInputAuthorizationUrl = ViewBindings.findChildViewById(rootView, id);
      if (textInputAuthorizationUrl == null) {
        break missingId;
      }

      id = R.id.textInputClientID;
      TextInputLayout textInputClientID = ViewBindings.findChildViewById(rootView, id);
      if (textInputClientID == null) {
        break missingId;
      }

      id = R.id.textInputClientSecret;
      TextInputLayout textInputClientSecret = ViewBindings.findChildViewById(rootView, id);
      if (textInputClientSecret == null) {
        break missingId;
      }

      id = R.id.textInputEnvironmentVariable;
      TextInputLayout textInputEnvironmentVariable = ViewBindings.findChildViewById(rootView, id);
      if (textInputEnvironmentVariable == null) {
        break missingId;
      }

      id = R.id.textInputIONApiHostAddress;
      TextInputLayout textInputIONApiHostAddress = ViewBindings.findChildViewById(rootView, id);
      if (textInputIONApiHostAddress == null) {
        break missingId;
      }

      id = R.id.textInputIONApiUrl;
      TextInputLayout textInputIONApiUrl = ViewBindings.findChildViewById(rootView, id);
      if (textInputIONApiUrl == null) {
        break missingId;
      }

      id = R.id.textInputProfileName;
      TextInputLayout textInputProfileName = ViewBindings.findChildViewById(rootView, id);
      if (textInputProfileName == null) {
        break missingId;
      }

      id = R.id.textInputProfilename;
      TextInputLayout textInputProfilename = ViewBindings.findChildViewById(rootView, id);
      if (textInputProfilename == null) {
        break missingId;
      }

      id = R.id.textInputRevocationEndpoint;
      TextInputLayout textInputRevocationEndpoint = ViewBindings.findChildViewById(rootView, id);
      if (textInputRevocationEndpoint == null) {
        break missingId;
      }

      id = R.id.textInputSecurityAuthorization;
      TextInputLayout textInputSecurityAuthorization = ViewBindings.findChildViewById(rootView, id);
      if (textInputSecurityAuthorization == null) {
        break missingId;
      }

      id = R.id.textInputTenantID;
      TextInputLayout textInputTenantID = ViewBindings.findChildViewById(rootView, id);
      if (textInputTenantID == null) {
        break missingId;
      }

      id = R.id.textInputTenantId;
      TextInputLayout textInputTenantId = ViewBindings.findChildViewById(rootView, id);
      if (textInputTenantId == null) {
        break missingId;
      }

      id = R.id.textInputTokenEndpoint;
      TextInputLayout textInputTokenEndpoint = ViewBindings.findChildViewById(rootView, id);
      if (textInputTokenEndpoint == null) {
        break missingId;
      }

      id = R.id.tvClearall;
      TextView tvClearall = ViewBindings.findChildViewById(rootView, id);
      if (tvClearall == null) {
        break missingId;
      }

      // Passing this check means every required child was found, so the constructor below receives
      // no null argument.
      id = R.id.tv_scan_a_qrcode;
      TextView tvScanAQrcode = ViewBindings.findChildViewById(rootView, id);
      if (tvScanAQrcode == null) {
        break missingId;
      }

      // The arguments match the constructor's parameter list one for one. settingsMainContent is
      // the same object as the cast rootView passed first.
      return new AddServerDetailsLayoutBinding((FrameLayout) rootView, clearData,
          eMAuthorizationEndpoint, eMClientID, eMClientSecret, eMEnvironmentVariable,
          eMIONApiHostAddress, eMProfileName, eMRevocationEndpoint, eMSecurityAuthorization,
          eMTenantId, eMTokenEndpoint, editAuthorizationUrl, editIONApiUrl, editProfileName,
          editTenantID, ignoreRememberAuthProviderChoice, layoutAuthorizationEndpoint,
          layoutAuthorizationUrl, layoutClientId, layoutClientSecret, layoutEnvironmentVariable,
          layoutIONApiHostAddress, layoutIONApiUrl, layoutProfileName, layoutProfilename,
          layoutRevocationEndpoint, layoutSecurityAuthorization, layoutTenantID, layoutTenantId,
          layoutTokenEndpoint, layoutWait, manualLayout, scanLayout, settingsMainContent,
          testConnection, textInputAuthorizationEndpoint, textInputAuthorizationUrl,
          textInputClientID, textInputClientSecret, textInputEnvironmentVariable,
          textInputIONApiHostAddress, textInputIONApiUrl, textInputProfileName,
          textInputProfilename, textInputRevocationEndpoint, textInputSecurityAuthorization,
          textInputTenantID, textInputTenantId, textInputTokenEndpoint, tvClearall, tvScanAQrcode);
    }
    // Reached only through a break, so id holds the ID whose lookup returned null. getResourceName
    // turns it into the full package:type/entry name; a missing clearData, for example, yields a
    // name ending in id/clearData. getResourceName throws Resources.NotFoundException if the ID
    // cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException carrying that name, instead of returning a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
