/*
 * Inflates the fragment_dash_board layout and binds its LinearLayout root together with a
 * BottomNavigationView and a LockableViewPager found by id. Both inflate overloads end in bind,
 * which builds the holder only after both lookups succeed and otherwise throws a
 * NullPointerException naming the missing id.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.branerix.go.R;
import com.branerix.go.views.LockableViewPager;

public final class FragmentDashBoardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView navigation;

  /**
   * The declared type is LockableViewPager, so the view carrying R.id.viewPager in the layout must
   * be of that class, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final LockableViewPager viewPager;

  private FragmentDashBoardBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView navigation, @NonNull LockableViewPager viewPager) {
    this.rootView = rootView;
    this.navigation = navigation;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashBoardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the root is attached by addView afterwards,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dash_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashBoardBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // navigation is looked up first, so when both views are missing the error names navigation.
      id = R.id.navigation;
      BottomNavigationView navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.viewPager;
      LockableViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentDashBoardBinding((LinearLayout) rootView, navigation, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
