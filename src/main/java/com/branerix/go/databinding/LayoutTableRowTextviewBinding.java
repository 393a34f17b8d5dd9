package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.go.R;

/**
 * A view binding class for the layout/layout_table_row_textview.xml layout file.
 *
 * Provides direct access to all the views inside the layout and the root view.
 */
public final class LayoutTableRowTextviewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView cellTitleRow;

  private LayoutTableRowTextviewBinding(@NonNull TextView rootView,
      @NonNull TextView cellTitleRow) {
    this.rootView = rootView;
    this.cellTitleRow = cellTitleRow;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * Inflates the views inside the corresponding layout file using the given inflater and
   * returns a new instance of this binding class.
   *
   * @param inflater the layout inflater to use to inflate the layout file.
   * @return a new instance of this binding class.
   */
  @NonNull
  public static LayoutTableRowTextviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the views inside the corresponding layout file, adding them as children of given parent, using the given inflater and
   * returns a new instance of this binding class.
   *
   * If given attachToParent {@code false}, the parent parameter is only used as a {@link ViewGroup.LayoutParams} provider.
   *
   * If given attachToParent {@code true}, the inflated views are added as children to the given parent.
   *
   * This is useful when inflating Views inside a {@link android.widget.ListView} or {@link android.widget.GridView}, for example.
   *
   * @param inflater the layout inflater to use to inflate the layout file.
   * @param parent the given parent to interpret the LayoutParams.
   * @param attachToParent whether to add the inflated views as children of the given parent.
   * @return a new instance of this binding class.
   */
  @NonNull
  public static LayoutTableRowTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached so that the returned root is the layout's own top
    // view and not the parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.layout_table_row_textview, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the an instance of this binding class to the instance of the layout file inflated earlier using the given root view.
   *
   * @param rootView the root view of the inflated layout file.
   * @return a new instance of this binding class.
   */
  @NonNull
  public static LayoutTableRowTextviewBinding bind(@NonNull View rootView) {
    // Explicit check so a null root fails here with the parameter name instead of at the cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root is itself the only bound view, so the same TextView is stored twice; a
    // root of any other type throws ClassCastException.
    TextView cellTitleRow = (TextView) rootView;

    return new LayoutTableRowTextviewBinding((TextView) rootView, cellTitleRow);
  }
}
