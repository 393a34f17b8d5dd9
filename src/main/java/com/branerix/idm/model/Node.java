/*
 * Forms a tree: each node has a name, an Icon mapping to a drawable resource id, and child nodes.
 */
package com.branerix.idm.model;

import com.branerix.idm.R;

import java.io.Serializable;

public class Node implements Serializable {

  private String mName;
  private Icon mIcon;
  private Node[] mChildren;

  /**
   * Called with no children, the varargs array is empty, not null; a passed array is stored as is.
   */
  public Node(String name, Icon icon, Node... children) {
    mName = name;
    mIcon = icon;
    mChildren = children;
  }

  /**
   * Dereferences mIcon, so a node built with a null icon throws here.
   */
  public int getIconDrawable() {
    return mIcon.getIconDrawable();
  }

  public Node[] getChildren() {
    return mChildren;
  }

  public String getName() {
    return mName;
  }

  public enum Icon {
    CONTENT_RECENT_DOCUMENTS(R.drawable.ic_recent_document),
    CONTENT_OFFLINE_DOCUMENTS(R.drawable.ic_offline),
    CONTENT_SHORTCUTS(R.drawable.ic_shortcuts),
    CONTENT_SEARCH(R.drawable.ic_search);

    private int mIconDrawable;

    Icon(int iconDrawable) {
      mIconDrawable = iconDrawable;
    }

    public int getIconDrawable() {
      return mIconDrawable;
    }
  }
}
