/*
 * Binds a CardView layout holding eight text views and exposes them as public fields for the
 * caller to fill. The inflate overloads build the tree from the layout resource, optionally add it
 * to a parent, and then call bind. bind searches for the eight text views by id in the order they
 * are declared and builds the binding only when every one is present. The first one not found is
 * named in a NullPointerException, and the rest are not searched.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class LayoutFedsearchCustomerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvFedresultAddr;

  @NonNull
  public final TextView tvFedresultCaddr;

  @NonNull
  public final TextView tvFedresultCemail;

  @NonNull
  public final TextView tvFedresultCnumber;

  @NonNull
  public final TextView tvFedresultCtitle;

  @NonNull
  public final TextView tvFedresultCtype;

  @NonNull
  public final TextView tvFedresultEmail;

  @NonNull
  public final TextView tvFedresultNumber;

  private LayoutFedsearchCustomerBinding(@NonNull CardView rootView,
      @NonNull TextView tvFedresultAddr, @NonNull TextView tvFedresultCaddr,
      @NonNull TextView tvFedresultCemail, @NonNull TextView tvFedresultCnumber,
      @NonNull TextView tvFedresultCtitle, @NonNull TextView tvFedresultCtype,
      @NonNull TextView tvFedresultEmail, @NonNull TextView tvFedresultNumber) {
    this.rootView = rootView;
    this.tvFedresultAddr = tvFedresultAddr;
    this.tvFedresultCaddr = tvFedresultCaddr;
    this.tvFedresultCemail = tvFedresultCemail;
    this.tvFedresultCnumber = tvFedresultCnumber;
    this.tvFedresultCtitle = tvFedresultCtitle;
    this.tvFedresultCtype = tvFedresultCtype;
    this.tvFedresultEmail = tvFedresultEmail;
    this.tvFedresultNumber = tvFedresultNumber;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFedsearchCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without layout parameters from any container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFedsearchCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below rather than by the inflater, which always gets
    // false. Passing true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.layout_fedsearch_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFedsearchCustomerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup first writes its id into id, so the code after the block knows which view
    // caused the break. For example, with tv_fedresult_cemail missing, the message names that id
    // and the five lookups after it never run.
    missingId: {
      id = R.id.tv_fedresult_addr;
      TextView tvFedresultAddr = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultAddr == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_caddr;
      TextView tvFedresultCaddr = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultCaddr == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_cemail;
      TextView tvFedresultCemail = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultCemail == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_cnumber;
      TextView tvFedresultCnumber = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultCnumber == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_ctitle;
      TextView tvFedresultCtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultCtitle == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_ctype;
      TextView tvFedresultCtype = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultCtype == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_email;
      TextView tvFedresultEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultEmail == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_number;
      TextView tvFedresultNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultNumber == null) {
        break missingId;
      }

      // The root is cast to CardView only at this point, after all eight views are found. A root
      // of another type gives ClassCastException.
      return new LayoutFedsearchCustomerBinding((CardView) rootView, tvFedresultAddr,
          tvFedresultCaddr, tvFedresultCemail, tvFedresultCnumber, tvFedresultCtitle,
          tvFedresultCtype, tvFedresultEmail, tvFedresultNumber);
    }
    // The name is resolved through the root view's Resources, turning the stored numeric id into a
    // readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
