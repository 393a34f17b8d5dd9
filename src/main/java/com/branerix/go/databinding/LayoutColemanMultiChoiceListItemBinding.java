/*
 * Wraps layout_coleman_multi_choice_list_item, whose root is a lone TextView exposed both through
 * getRoot() and as tvColemanChoiceName, so there is nothing to look up.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.go.R;

public final class LayoutColemanMultiChoiceListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvColemanChoiceName;

  private LayoutColemanMultiChoiceListItemBinding(@NonNull TextView rootView,
      @NonNull TextView tvColemanChoiceName) {
    this.rootView = rootView;
    this.tvColemanChoiceName = tvColemanChoiceName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutColemanMultiChoiceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutColemanMultiChoiceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_coleman_multi_choice_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutColemanMultiChoiceListItemBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so a null root is rejected here with an NPE naming
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The text view is the root itself; a root of another type makes this cast throw
    // ClassCastException.
    TextView tvColemanChoiceName = (TextView) rootView;

    return new LayoutColemanMultiChoiceListItemBinding((TextView) rootView, tvColemanChoiceName);
  }
}
