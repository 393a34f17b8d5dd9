/*
 * Graph description whose fields Gson maps to JSON keys, grouping axis labels, color settings,
 * data groups, a legend flag, name, type and tooltip settings. Its accessors only store and return
 * references and do no validation.
 */
package com.branerix.go.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GraphDataModel implements Serializable {
    /**
     * Gson reads and writes this field under the JSON key "axes" rather than the field name.
     * dataGroups, name and type are renamed the same way.
     */
    @SerializedName("axes")
    GraphAxesLabels axesLabels ;
    GraphColorData colorData ;
    @SerializedName("dataGroups")
    ArrayList<GraphDataGroup> dataGroups;
    /**
     * Defaults to false, and any object field stays null until it is set.
     */
    boolean showLegend;

    @SerializedName("name")
    String graphName;
    @SerializedName("type")
    String graphType;
    /**
     * Java serialization of this model also serializes each nested object, so those types must
     * implement Serializable too. GraphColorData and GraphToolTips do.
     */
    GraphToolTips toolTips;

    public GraphAxesLabels getAxesLabels() {
        return axesLabels;
    }

    public GraphColorData getColorData() {
        return colorData;
    }

    public ArrayList<GraphDataGroup> getDataGroups() {
        return dataGroups;
    }

    public String getGraphName() {
        return graphName;
    }

    public String getGraphType() {
        return graphType;
    }

    public GraphToolTips getToolTips() {
        return toolTips;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setAxesLabels(GraphAxesLabels axesLabels) {
        this.axesLabels = axesLabels;
    }

    public void setColorData(GraphColorData colorData) {
        this.colorData = colorData;
    }

    public void setDataGroups(ArrayList<GraphDataGroup> dataGroups) {
        this.dataGroups = dataGroups;
    }

    public void setGraphName(String graphName) {
        this.graphName = graphName;
    }

    public void setGraphType(String graphType) {
        this.graphType = graphType;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public void setToolTips(GraphToolTips toolTips) {
        this.toolTips = toolTips;
    }
}
