/*
 * Wraps the popup web layout in one object whose final fields give typed access to its views: a
 * PDF viewer, a web view, three progress bars, three frame layouts, a close text view and a print
 * image view. Callers get an instance from inflate, which builds the view tree from the layout
 * resource, or from bind, which wraps a tree that already exists; both paths end in bind. bind
 * resolves all ten children by resource ID and builds the object only when every one is found, so
 * each public field is non-null once construction succeeds.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;
import com.branerix.go.R;
import com.branerix.go.views.ObservableWebView;

public final class FragmentPopupWebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final FrameLayout pdfViewFrameLayout;

  @NonNull
  public final AppCompatTextView popupActionClose;

  @NonNull
  public final ImageView popupActionPrint;

  @NonNull
  public final FrameLayout popupCloseContainer;

  @NonNull
  public final ProgressBar popupDocumentProgress;

  @NonNull
  public final ObservableWebView popupWebView;

  @NonNull
  public final ProgressBar popupWebViewProgress;

  @NonNull
  public final ProgressBar popupWebViewProgressBar;

  @NonNull
  public final FrameLayout webViewFrameLayout;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling this.
   */
  private FragmentPopupWebBinding(@NonNull RelativeLayout rootView, @NonNull PDFView pdfView,
      @NonNull FrameLayout pdfViewFrameLayout, @NonNull AppCompatTextView popupActionClose,
      @NonNull ImageView popupActionPrint, @NonNull FrameLayout popupCloseContainer,
      @NonNull ProgressBar popupDocumentProgress, @NonNull ObservableWebView popupWebView,
      @NonNull ProgressBar popupWebViewProgress, @NonNull ProgressBar popupWebViewProgressBar,
      @NonNull FrameLayout webViewFrameLayout) {
    this.rootView = rootView;
    this.pdfView = pdfView;
    this.pdfViewFrameLayout = pdfViewFrameLayout;
    this.popupActionClose = popupActionClose;
    this.popupActionPrint = popupActionPrint;
    this.popupCloseContainer = popupCloseContainer;
    this.popupDocumentProgress = popupDocumentProgress;
    this.popupWebView = popupWebView;
    this.popupWebViewProgress = popupWebViewProgress;
    this.popupWebViewProgressBar = popupWebViewProgressBar;
    this.webViewFrameLayout = webViewFrameLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPopupWebBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to resolve the root's layout parameters
    // against, and the returned root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPopupWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters that suit that
    // container; false keeps it from attaching, which happens below only on request. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_popup_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Routing through bind means inflate fails in the same way as bind if the layout lacks any
    // expected ID.
    return bind(root);
  }

  @NonNull
  public static FragmentPopupWebBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource ID.
    int id;
    // The labelled block works as a forward jump: each step stores its ID in id before searching,
    // so a break leaves id naming the view that was not found. For example, if pdfView is found
    // but pdfViewFrameLayout is not, control breaks at the second check with id equal to
    // R.id.pdfViewFrameLayout.
    missingId: {
      id = R.id.pdfView;
      // findChildViewById searches the views below rootView rather than rootView itself and yields
      // null when nothing matches.
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.pdfViewFrameLayout;
      FrameLayout pdfViewFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (pdfViewFrameLayout == null) {
        break missingId;
      }

      id = R.id.popupActionClose;
      AppCompatTextView popupActionClose = ViewBindings.findChildViewById(rootView, id);
      if (popupActionClose == null) {
        break missingId;
      }

      id = R.id.popupActionPrint;
      ImageView popupActionPrint = ViewBindings.findChildViewById(rootView, id);
      if (popupActionPrint == null) {
        break missingId;
      }

      id = R.id.popupCloseContainer;
      FrameLayout popupCloseContainer = ViewBindings.findChildViewById(rootView, id);
      if (popupCloseContainer == null) {
        break missingId;
      }

      id = R.id.popupDocumentProgress;
      ProgressBar popupDocumentProgress = ViewBindings.findChildViewById(rootView, id);
      if (popupDocumentProgress == null) {
        break missingId;
      }

      id = R.id.popupWebView;
      ObservableWebView popupWebView = ViewBindings.findChildViewById(rootView, id);
      if (popupWebView == null) {
        break missingId;
      }

      id = R.id.popupWebViewProgress;
      ProgressBar popupWebViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (popupWebViewProgress == null) {
        break missingId;
      }

      id = R.id.popupWebViewProgressBar;
      ProgressBar popupWebViewProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (popupWebViewProgressBar == null) {
        break missingId;
      }

      id = R.id.webViewFrameLayout;
      FrameLayout webViewFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (webViewFrameLayout == null) {
        break missingId;
      }

      // Requires the layout's root to be a RelativeLayout; any other root class throws
      // ClassCastException here, after all lookups have succeeded.
      return new FragmentPopupWebBinding((RelativeLayout) rootView, pdfView, pdfViewFrameLayout,
          popupActionClose, popupActionPrint, popupCloseContainer, popupDocumentProgress,
          popupWebView, popupWebViewProgress, popupWebViewProgressBar, webViewFrameLayout);
    }
    // Reached only through a break; getResourceName turns the numeric ID into a readable name of
    // the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
