/*
 * Binds the documents_list layout: a LinearLayout root with a ListView and a SwipeRefreshLayout
 * found by id. bind checks both and throws, naming the first missing one, if either is absent.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class DocumentsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvDocument;

  /**
   * Typed as the AndroidX SwipeRefreshLayout, so the view with id swipe_refresh_recent_docs must
   * be that class or a subclass.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshRecentDocs;

  private DocumentsListBinding(@NonNull LinearLayout rootView, @NonNull ListView lvDocument,
      @NonNull SwipeRefreshLayout swipeRefreshRecentDocs) {
    this.rootView = rootView;
    this.lvDocument = lvDocument;
    this.swipeRefreshRecentDocs = swipeRefreshRecentDocs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind receives this layout's root; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.documents_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentsListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.lvDocument;
      ListView lvDocument = ViewBindings.findChildViewById(rootView, id);
      if (lvDocument == null) {
        break missingId;
      }

      // The resource id is swipe_refresh_recent_docs, not the camel-case field name; this lookup
      // runs only after lvDocument was found.
      id = R.id.swipe_refresh_recent_docs;
      SwipeRefreshLayout swipeRefreshRecentDocs = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshRecentDocs == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new DocumentsListBinding((LinearLayout) rootView, lvDocument, swipeRefreshRecentDocs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
