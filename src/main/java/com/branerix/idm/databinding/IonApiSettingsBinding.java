/*
 * Holds typed references to the twenty-eight required child views of the ion_api_settings layout,
 * under a FrameLayout root. Callers get an instance only through inflate or bind; inflate creates
 * the tree from the layout resource and passes it to bind. bind looks each view up in a fixed
 * order, and the constructor runs only after every lookup has succeeded, so each public field is
 * non-null. A layout lacking any of the listed IDs makes bind throw a NullPointerException naming
 * the first absent one.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

/**
 * A view binding for the ion_api_settings layout
 */
public final class IonApiSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, unlike the child views, which are public final
   * fields.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Here the field names match their IDs exactly, including the capitalised MclearAll and Mtest,
   * because those IDs are already camelCase.
   */
  @NonNull
  public final TextView MclearAll;

  @NonNull
  public final TextView Mtest;

  /**
   * This field shares its name with its type. In type positions the simple name ScrollView still
   * means android.widget.ScrollView, but in expressions it refers to the field, so static members
   * of the class need the qualified name.
   */
  @NonNull
  public final ScrollView ScrollView;

  @NonNull
  public final LinearLayout clickLayout;

  /**
   * All seventeen EditText fields, whatever their prefix, require a view of class EditText or a
   * subclass under the matching ID. Otherwise the typed assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final EditText eMAuthorizationEndPoint;

  @NonNull
  public final EditText eMClientId;

  @NonNull
  public final EditText eMClientSecret;

  @NonNull
  public final EditText eMEnvironment;

  @NonNull
  public final EditText eMIonApiHostAddress;

  @NonNull
  public final EditText eMProfileName;

  @NonNull
  public final EditText eMRecovationEndPoint;

  @NonNull
  public final EditText eMServerAddress;

  @NonNull
  public final EditText eMTokenEndPoint;

  @NonNull
  public final EditText editTextIonApiHostAddress;

  @NonNull
  public final EditText editTextProfileName;

  @NonNull
  public final EditText emTenantID;

  /**
   * The etxt fields come from snake_case IDs such as etxt_client_id, converted to camelCase field
   * names.
   */
  @NonNull
  public final EditText etxtClientId;

  @NonNull
  public final EditText etxtPort;

  @NonNull
  public final EditText etxtRedirectUrl;

  @NonNull
  public final EditText etxtServerAddress;

  @NonNull
  public final EditText etxtTenant;

  /**
   * Must be a RelativeLayout in the layout, even though it sits under a FrameLayout root. bind
   * checks the class through its typed assignment.
   */
  @NonNull
  public final RelativeLayout layoutWait;

  @NonNull
  public final LinearLayout manualLayout;

  @NonNull
  public final LinearLayout scanLayout;

  @NonNull
  public final TextView test;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView txtHaveAQrCode;

  @NonNull
  public final TextView txtViewDelete;

  /**
   * Parameters arrive in the same order as the lookups in bind. Swapping two arguments of the same
   * type, such as two EditText, would still compile but would wire fields to the wrong views.
   */
  private IonApiSettingsBinding(@NonNull FrameLayout rootView, @NonNull TextView MclearAll,
      @NonNull TextView Mtest, @NonNull ScrollView ScrollView, @NonNull LinearLayout clickLayout,
      @NonNull EditText eMAuthorizationEndPoint, @NonNull EditText eMClientId,
      @NonNull EditText eMClientSecret, @NonNull EditText eMEnvironment,
      @NonNull EditText eMIonApiHostAddress, @NonNull EditText eMProfileName,
      @NonNull EditText eMRecovationEndPoint, @NonNull EditText eMServerAddress,
      @NonNull EditText eMTokenEndPoint, @NonNull EditText editTextIonApiHostAddress,
      @NonNull EditText editTextProfileName, @NonNull EditText emTenantID,
      @NonNull EditText etxtClientId, @NonNull EditText etxtPort, @NonNull EditText etxtRedirectUrl,
      @NonNull EditText etxtServerAddress, @NonNull EditText etxtTenant,
      @NonNull RelativeLayout layoutWait, @NonNull LinearLayout manualLayout,
      @NonNull LinearLayout scanLayout, @NonNull TextView test, @NonNull TextView tvDelete,
      @NonNull TextView txtHaveAQrCode, @NonNull TextView txtViewDelete) {
    this.rootView = rootView;
    this.MclearAll = MclearAll;
    this.Mtest = Mtest;
    this.ScrollView = ScrollView;
    this.clickLayout = clickLayout;
    this.eMAuthorizationEndPoint = eMAuthorizationEndPoint;
    this.eMClientId = eMClientId;
    this.eMClientSecret = eMClientSecret;
    this.eMEnvironment = eMEnvironment;
    this.eMIonApiHostAddress = eMIonApiHostAddress;
    this.eMProfileName = eMProfileName;
    this.eMRecovationEndPoint = eMRecovationEndPoint;
    this.eMServerAddress = eMServerAddress;
    this.eMTokenEndPoint = eMTokenEndPoint;
    this.editTextIonApiHostAddress = editTextIonApiHostAddress;
    this.editTextProfileName = editTextProfileName;
    this.emTenantID = emTenantID;
    this.etxtClientId = etxtClientId;
    this.etxtPort = etxtPort;
    this.etxtRedirectUrl = etxtRedirectUrl;
    this.etxtServerAddress = etxtServerAddress;
    this.etxtTenant = etxtTenant;
    this.layoutWait = layoutWait;
    this.manualLayout = manualLayout;
    this.scanLayout = scanLayout;
    this.test = test;
    this.tvDelete = tvDelete;
    this.txtHaveAQrCode = txtHaveAQrCode;
    this.txtViewDelete = txtViewDelete;
  }

  /**
   * Narrows the ViewBinding return type from View to FrameLayout. It returns the same root held
   * since construction.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent. The layout_ attributes of the root element are not applied, and the
   * caller must attach the returned root.
   */
  @NonNull
  public static IonApiSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated unattached, so parent only informs the layout parameters. A true
   * attachToParent with a null parent fails at addView with a NullPointerException.
   */
  @NonNull
  public static IonApiSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ion_api_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IonApiSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block holding all twenty-eight lookups. Each one assigns id first, so a break leaves
    // id naming the view that was not found, and later lookups are skipped.
    missingId: {
      id = R.id.MclearAll;
      TextView MclearAll = ViewBindings.findChildViewById(rootView, id);
      if (MclearAll == null) {
        break missingId;
      }

      id = R.id.Mtest;
      TextView Mtest = ViewBindings.findChildViewById(rootView, id);
      if (Mtest == null) {
        break missingId;
      }

      // Here the type ScrollView declares a local variable named ScrollView. Java reads the first
      // token as the type and the second as the variable, so the line compiles.
      id = R.id.ScrollView;
      ScrollView ScrollView = ViewBindings.findChildViewById(rootView, id);
      if (ScrollView == null) {
        break missingId;
      }

      id = R.id.clickLayout;
      LinearLayout clickLayout = ViewBindings.findChildViewById(rootView, id);
      if (clickLayout == null) {
        break missingId;
      }

      id = R.id.eMAuthorizationEndPoint;
      EditText eMAuthorizationEndPoint = ViewBindings.findChildViewById(rootView, id);
      if (eMAuthorizationEndPoint == null) {
        break missingId;
      }

      id = R.id.eMClientId;
      EditText eMClientId = ViewBindings.findChildViewById(rootView, id);
      if (eMClientId == null) {
        break missingId;
      }

      id = R.id.eMClientSecret;
      EditText eMClientSecret = ViewBindings.findChildViewById(rootView, id);
      if (eMClientSecret == null) {
        break missingId;
      }

      id = R.id.eMEnvironment;
      EditText eMEnvironment = ViewBindings.findChildViewById(rootView, id);
      if (eMEnvironment == null) {
        break missingId;
      }

      id = R.id.eMIonApiHostAddress;
      EditText eMIonApiHostAddress = ViewBindings.findChildViewById(rootView, id);
      if (eMIonApiHostAddress == null) {
        break missingId;
      }

      id = R.id.eMProfileName;
      EditText eMProfileName = ViewBindings.findChildViewById(rootView, id);
      if (eMProfileName == null) {
        break missingId;
      }

      id = R.id.eMRecovationEndPoint;
      EditText eMRecovationEndPoint = ViewBindings.findChildViewById(rootView, id);
      if (eMRecovationEndPoint == null) {
        break missingId;
      }

      id = R.id.eMServerAddress;
      EditText eMServerAddress = ViewBindings.findChildViewById(rootView, id);
      if (eMServerAddress == null) {
        break missingId;
      }

      id = R.id.eMTokenEndPoint;
      EditText eMTokenEndPoint = ViewBindings.findChildViewById(rootView, id);
      if (eMTokenEndPoint == null) {
        break missingId;
      }

      id = R.id.editTextIonApiHostAddress;
      EditText editTextIonApiHostAddress = ViewBindings.findChildViewById(rootView, id);
      if (editTextIonApiHostAddress == null) {
        break missingId;
      }

      id = R.id.editTextProfileName;
      EditText editTextProfileName = ViewBindings.findChildViewById(rootView, id);
      if (editTextProfileName == null) {
        break missingId;
      }

      id = R.id.emTenantID;
      EditText emTenantID = ViewBindings.findChildViewById(rootView, id);
      if (emTenantID == null) {
        break missingId;
      }

      // The lookup ID is etxt_client_id while the local variable and field are etxtClientId, the
      // same snake_case to camelCase mapping used for the other etxt and txt IDs.
      id = R.id.etxt_client_id;
      EditText etxtClientId = ViewBindings.findChildViewById(rootView, id);
      if (etxtClientId == null) {
        break missingId;
      }

      id = R.id.etxt_port;
      EditText etxtPort = ViewBindings.findChildViewById(rootView, id);
      if (etxtPort == null) {
        break missingId;
      }

      id = R.id.etxt_redirect_url;
      EditText etxtRedirectUrl = ViewBindings.findChildViewById(rootView, id);
      if (etxtRedirectUrl == null) {
        break missingId;
      }

      id = R.id.etxt_server_address;
      EditText etxtServerAddress = ViewBindings.findChildViewById(rootView, id);
      if (etxtServerAddress == null) {
        break missingId;
      }

      id = R.id.etxt_tenant;
      EditText etxtTenant = ViewBindings.findChildViewById(rootView, id);
      if (etxtTenant == null) {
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

      id = R.id.test;
      TextView test = ViewBindings.findChildViewById(rootView, id);
      if (test == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      // For example, if only this view is missing, the preceding twenty-six lookups succeed and id
      // stays R.id.txt_have_a_qr_code when the block is left.
      id = R.id.txt_have_a_qr_code;
      TextView txtHaveAQrCode = ViewBindings.findChildViewById(rootView, id);
      if (txtHaveAQrCode == null) {
        break missingId;
      }

      id = R.id.txtViewDelete;
      TextView txtViewDelete = ViewBindings.findChildViewById(rootView, id);
      if (txtViewDelete == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. The cast requires the root element of
      // ion_api_settings to be a FrameLayout, or it throws ClassCastException.
      return new IonApiSettingsBinding((FrameLayout) rootView, MclearAll, Mtest, ScrollView,
          clickLayout, eMAuthorizationEndPoint, eMClientId, eMClientSecret, eMEnvironment,
          eMIonApiHostAddress, eMProfileName, eMRecovationEndPoint, eMServerAddress,
          eMTokenEndPoint, editTextIonApiHostAddress, editTextProfileName, emTenantID, etxtClientId,
          etxtPort, etxtRedirectUrl, etxtServerAddress, etxtTenant, layoutWait, manualLayout,
          scanLayout, test, tvDelete, txtHaveAQrCode, txtViewDelete);
    }
    // getResourceName resolves the failing id through the root's resources into a package:id/entry
    // name. That name is appended to the fixed prefix of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
