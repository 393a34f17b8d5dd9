/*
 * Inflates the fragment_offline_documents layout and gathers five of its child views (a Toolbar, a
 * TabLayout, two TextViews and a ViewPager) into one object whose public fields callers read
 * directly. Both inflate overloads end in bind. bind looks up each child by id in a fixed order,
 * then either builds the binding through the private constructor or throws, naming the first id it
 * could not find. getRoot hands back the RelativeLayout that bind was given.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.branerix.idm.R;

public final class FragmentOfflineDocumentsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose return type narrows ViewBinding's View to
   * RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Toolbar offlineToolbar;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView tvNoDoc;

  @NonNull
  public final ViewPager viewpager;

  /**
   * Private so that bind is the only way to get an instance; by then every lookup has succeeded,
   * which is what lets each field be marked NonNull.
   */
  private FragmentOfflineDocumentsBinding(@NonNull RelativeLayout rootView,
      @NonNull Toolbar offlineToolbar, @NonNull TabLayout tabs, @NonNull TextView titleTextView,
      @NonNull TextView tvNoDoc, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.offlineToolbar = offlineToolbar;
    this.tabs = tabs;
    this.titleTextView = titleTextView;
    this.tvNoDoc = tvNoDoc;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfflineDocumentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOfflineDocumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it; attaching is
    // left to the addView below, so the view is added at most once.
    View root = inflater.inflate(R.layout.fragment_offline_documents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOfflineDocumentsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and landing on the
    // throw with id still set to the missing view; for example, if tabs is absent, id is R.id.tabs
    // on exit and viewpager is never looked up.
    missingId: {
      id = R.id.offlineToolbar;
      Toolbar offlineToolbar = ViewBindings.findChildViewById(rootView, id);
      if (offlineToolbar == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.tvNoDoc;
      TextView tvNoDoc = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDoc == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The cast assumes rootView is a RelativeLayout; any other type raises ClassCastException
      // here even when all five children were found.
      return new FragmentOfflineDocumentsBinding((RelativeLayout) rootView, offlineToolbar, tabs,
          titleTextView, tvNoDoc, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
