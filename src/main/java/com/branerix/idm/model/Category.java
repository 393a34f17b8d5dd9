/*
 * Pairs an int color with a Node and a selected flag that starts false and changes only through
 * setSelected.
 */
package com.branerix.idm.model;

public class Category {
  private int mColor;
  private Node mNode;
  private boolean mSelected;

  public Category(int color, Node node) {
    mColor = color;
    mNode = node;
  }

  public int getColor() {
    return mColor;
  }

  public Node getNode() {
    return mNode;
  }

  public boolean isSelected() {
    return mSelected;
  }

  public void setSelected(boolean selected) {
    mSelected = selected;
  }
}
