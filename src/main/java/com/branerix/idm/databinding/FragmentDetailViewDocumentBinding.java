/*
 * Binds the fragment_detail_view_document layout, giving typed access to its ImageView,
 * RelativeLayout, TabLayout and ViewPager. inflate creates the layout and passes its root to bind.
 * bind finds the four children by id in turn and throws on the first one that is absent; otherwise
 * it builds the binding through the private constructor.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.branerix.idm.R;

public final class FragmentDetailViewDocumentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDocumentImage;

  @NonNull
  public final RelativeLayout rlProgressBar;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager viewpager;

  private FragmentDetailViewDocumentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDocumentImage, @NonNull RelativeLayout rlProgressBar,
      @NonNull TabLayout tabs, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.ivDocumentImage = ivDocumentImage;
    this.rlProgressBar = rlProgressBar;
    this.tabs = tabs;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDetailViewDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailViewDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the layout params come from parent; attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_detail_view_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDetailViewDocumentBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    missingId: {
      // Checked in the order ivDocumentImage, rlProgressBar, tabs, viewpager; if both tabs and
      // viewpager are absent, the error names tabs.
      id = R.id.ivDocumentImage;
      ImageView ivDocumentImage = ViewBindings.findChildViewById(rootView, id);
      if (ivDocumentImage == null) {
        break missingId;
      }

      id = R.id.rlProgressBar;
      RelativeLayout rlProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressBar == null) {
        break missingId;
      }

      id = R.id.tabs;
      // The binding only finds tabs and viewpager; it does not link one to the other.
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // A root that is not a LinearLayout passes every lookup but fails this cast with
      // ClassCastException.
      return new FragmentDetailViewDocumentBinding((LinearLayout) rootView, ivDocumentImage,
          rlProgressBar, tabs, viewpager);
    }
    // Converts the id of the first missing view to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
