/*
 * Six independent boolean switches for graph tooltips and highlights, at group and item level,
 * plus tooltip events. Each switch is exposed through an is-prefixed getter and a setter, with no
 * rule linking one switch to another.
 */
package com.branerix.go.models;

import java.io.Serializable;

public class GraphToolTips implements Serializable {

    public boolean isGroupHighLights() {
        return groupHighLights;
    }

    public boolean isGroupToolTips() {
        return groupToolTips;
    }

    public boolean isItemExpansions() {
        return itemExpansions;
    }

    public boolean isItemHighLights() {
        return itemHighLights;
    }

    public boolean isItemToolTips() {
        return itemToolTips;
    }

    public boolean isToolTipEvents() {
        return toolTipEvents;
    }

    public void setGroupHighLights(boolean groupHighLights) {
        this.groupHighLights = groupHighLights;
    }

    public void setGroupToolTips(boolean groupToolTips) {
        this.groupToolTips = groupToolTips;
    }

    public void setItemExpansions(boolean itemExpansions) {
        this.itemExpansions = itemExpansions;
    }

    public void setItemHighLights(boolean itemHighLights) {
        this.itemHighLights = itemHighLights;
    }

    public void setItemToolTips(boolean itemToolTips) {
        this.itemToolTips = itemToolTips;
    }

    public void setToolTipEvents(boolean toolTipEvents) {
        this.toolTipEvents = toolTipEvents;
    }

    boolean groupHighLights;
    boolean groupToolTips;
    boolean itemExpansions;
    boolean itemHighLights;
    boolean itemToolTips;
    boolean toolTipEvents;
}
