/*
 * Binds the content_fav_activity layout, rooted at a RelativeLayout, to 25 typed child views: a
 * web view, two progress bars, a swipe-refresh layout and a number of image, text and container
 * views. inflate builds the tree and optionally attaches it to a parent, then bind looks every
 * child up by id in a fixed order. The first absent id ends the lookups and is reported in a
 * NullPointerException. The root is cast and the binding built only when all 25 are found. Callers
 * reach the views only through the public final fields, which the private constructor sets once.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;
import com.branerix.go.views.ObservableWebView;

/**
 * Instances exist only once bind has succeeded, so every field is non-null and keeps pointing at
 * the same view for the binding's life; the binding holds no other state.
 */
public final class ContentFavActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final ImageView coleman;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivHome;

  /**
   * This container is a FrameLayout while the pre and under maintenance containers are
   * RelativeLayouts; the view behind each id must match its declared type or the lookup's
   * assignment fails.
   */
  @NonNull
  public final FrameLayout maintenanceAlertContainer;

  @NonNull
  public final ImageView makeFavoriteIcon;

  /**
   * Typed as plain View, so whatever view carries the paddedView id satisfies the lookup; only its
   * presence is checked.
   */
  @NonNull
  public final View paddedView;

  @NonNull
  public final RelativeLayout preMaintenanceAlertContainer;

  @NonNull
  public final ImageView preMaintenanceClose;

  /**
   * AppCompatTextView here and in showWebViewError requires those views to be that class or a
   * subclass; a plain TextView with the same id would fail the cast.
   */
  @NonNull
  public final AppCompatTextView preMaintenanceTv;

  @NonNull
  public final AppCompatTextView showWebViewError;

  /**
   * Like every other child, it is bound only as a view; the binding sets no listeners or state on
   * any of them.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final ImageView tabSwitch;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Also a plain View, separate from titleLayout: the two ids are looked up independently and both
   * must exist.
   */
  @NonNull
  public final View titleLayoutView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RelativeLayout underMaintenanceAlertContainer;

  @NonNull
  public final TextView underMaintenanceDescription;

  @NonNull
  public final ImageView underMaintenanceIcon;

  @NonNull
  public final TextView underMaintenanceTitle;

  @NonNull
  public final ImageView webViewBack;

  /**
   * Uses the app's ObservableWebView type, so the view with this id must be that class or a
   * subclass; a plain WebView there would fail the assignment with ClassCastException.
   */
  @NonNull
  public final ObservableWebView webViewContent;

  @NonNull
  public final ImageView webViewNext;

  /**
   * webViewProgress and webViewProgressBar are two separate required ProgressBars with different
   * ids; they are not interchangeable.
   */
  @NonNull
  public final ProgressBar webViewProgress;

  @NonNull
  public final ProgressBar webViewProgressBar;

  /**
   * Parameters follow the same order as the fields; many share a type, so swapping two ImageView
   * arguments would still compile but bind the wrong views.
   */
  private ContentFavActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomView, @NonNull ImageView coleman, @NonNull ImageView ivDownload,
      @NonNull ImageView ivHome, @NonNull FrameLayout maintenanceAlertContainer,
      @NonNull ImageView makeFavoriteIcon, @NonNull View paddedView,
      @NonNull RelativeLayout preMaintenanceAlertContainer, @NonNull ImageView preMaintenanceClose,
      @NonNull AppCompatTextView preMaintenanceTv, @NonNull AppCompatTextView showWebViewError,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull ImageView tabSwitch,
      @NonNull LinearLayout titleLayout, @NonNull View titleLayoutView, @NonNull TextView tvTitle,
      @NonNull RelativeLayout underMaintenanceAlertContainer,
      @NonNull TextView underMaintenanceDescription, @NonNull ImageView underMaintenanceIcon,
      @NonNull TextView underMaintenanceTitle, @NonNull ImageView webViewBack,
      @NonNull ObservableWebView webViewContent, @NonNull ImageView webViewNext,
      @NonNull ProgressBar webViewProgress, @NonNull ProgressBar webViewProgressBar) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.coleman = coleman;
    this.ivDownload = ivDownload;
    this.ivHome = ivHome;
    this.maintenanceAlertContainer = maintenanceAlertContainer;
    this.makeFavoriteIcon = makeFavoriteIcon;
    this.paddedView = paddedView;
    this.preMaintenanceAlertContainer = preMaintenanceAlertContainer;
    this.preMaintenanceClose = preMaintenanceClose;
    this.preMaintenanceTv = preMaintenanceTv;
    this.showWebViewError = showWebViewError;
    this.swipeRefresh = swipeRefresh;
    this.tabSwitch = tabSwitch;
    this.titleLayout = titleLayout;
    this.titleLayoutView = titleLayoutView;
    this.tvTitle = tvTitle;
    this.underMaintenanceAlertContainer = underMaintenanceAlertContainer;
    this.underMaintenanceDescription = underMaintenanceDescription;
    this.underMaintenanceIcon = underMaintenanceIcon;
    this.underMaintenanceTitle = underMaintenanceTitle;
    this.webViewBack = webViewBack;
    this.webViewContent = webViewContent;
    this.webViewNext = webViewNext;
    this.webViewProgress = webViewProgress;
    this.webViewProgressBar = webViewProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The one-argument form inflates with no parent, so the root gets no parent-derived layout
   * params and is never attached.
   */
  @NonNull
  public static ContentFavActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentFavActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching happens through addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.content_fav_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentFavActivityBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // Lookups run in field order and search only below rootView, so none of these ids may sit on
      // the root itself.
      id = R.id.bottomView;
      LinearLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.coleman;
      ImageView coleman = ViewBindings.findChildViewById(rootView, id);
      if (coleman == null) {
        break missingId;
      }

      // Some ids are snake_case, such as iv_download for ivDownload, so a missing-view message may
      // name a form that differs from the field name.
      id = R.id.iv_download;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_home;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.maintenance_alert_container;
      FrameLayout maintenanceAlertContainer = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceAlertContainer == null) {
        break missingId;
      }

      id = R.id.makeFavoriteIcon;
      ImageView makeFavoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (makeFavoriteIcon == null) {
        break missingId;
      }

      id = R.id.paddedView;
      View paddedView = ViewBindings.findChildViewById(rootView, id);
      if (paddedView == null) {
        break missingId;
      }

      id = R.id.pre_maintenance_alert_container;
      RelativeLayout preMaintenanceAlertContainer = ViewBindings.findChildViewById(rootView, id);
      if (preMaintenanceAlertContainer == null) {
        break missingId;
      }

      id = R.id.pre_maintenance_close;
      ImageView preMaintenanceClose = ViewBindings.findChildViewById(rootView, id);
      if (preMaintenanceClose == null) {
        break missingId;
      }

      id = R.id.pre_maintenance_tv;
      AppCompatTextView preMaintenanceTv = ViewBindings.findChildViewById(rootView, id);
      if (preMaintenanceTv == null) {
        break missingId;
      }

      id = R.id.showWebViewError;
      AppCompatTextView showWebViewError = ViewBindings.findChildViewById(rootView, id);
      if (showWebViewError == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tab_switch;
      ImageView tabSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tabSwitch == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.title_layout_view;
      View titleLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (titleLayoutView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.under_maintenance_alert_container;
      RelativeLayout underMaintenanceAlertContainer = ViewBindings.findChildViewById(rootView, id);
      if (underMaintenanceAlertContainer == null) {
        break missingId;
      }

      id = R.id.under_maintenance_description;
      TextView underMaintenanceDescription = ViewBindings.findChildViewById(rootView, id);
      if (underMaintenanceDescription == null) {
        break missingId;
      }

      id = R.id.under_maintenance_icon;
      ImageView underMaintenanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (underMaintenanceIcon == null) {
        break missingId;
      }

      id = R.id.under_maintenance_title;
      TextView underMaintenanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (underMaintenanceTitle == null) {
        break missingId;
      }

      // webView_back and webView_next keep their mixed-case id names, and that is how they appear
      // in a missing-view message.
      id = R.id.webView_back;
      ImageView webViewBack = ViewBindings.findChildViewById(rootView, id);
      if (webViewBack == null) {
        break missingId;
      }

      id = R.id.webViewContent;
      ObservableWebView webViewContent = ViewBindings.findChildViewById(rootView, id);
      if (webViewContent == null) {
        break missingId;
      }

      id = R.id.webView_next;
      ImageView webViewNext = ViewBindings.findChildViewById(rootView, id);
      if (webViewNext == null) {
        break missingId;
      }

      id = R.id.webViewProgress;
      ProgressBar webViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (webViewProgress == null) {
        break missingId;
      }

      id = R.id.webViewProgressBar;
      ProgressBar webViewProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (webViewProgressBar == null) {
        break missingId;
      }

      // Reached only after all 25 lookups succeed; the RelativeLayout cast is the last check and
      // throws ClassCastException for any other root type.
      return new ContentFavActivityBinding((RelativeLayout) rootView, bottomView, coleman,
          ivDownload, ivHome, maintenanceAlertContainer, makeFavoriteIcon, paddedView,
          preMaintenanceAlertContainer, preMaintenanceClose, preMaintenanceTv, showWebViewError,
          swipeRefresh, tabSwitch, titleLayout, titleLayoutView, tvTitle,
          underMaintenanceAlertContainer, underMaintenanceDescription, underMaintenanceIcon,
          underMaintenanceTitle, webViewBack, webViewContent, webViewNext, webViewProgress,
          webViewProgressBar);
    }
    // Example: with coleman and swipeRefresh both absent, coleman is checked second and breaks out
    // first, so the message names coleman in package:id/coleman form and swipeRefresh is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
