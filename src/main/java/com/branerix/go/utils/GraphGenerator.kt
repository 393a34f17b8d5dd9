/*
 * Builds configured MPAndroidChart views from a GraphDataModel: horizontal bar, vertical column,
 * pie and line charts, each drawn from the first data group only. Every builder first checks that
 * the model's graphType matches its kind, ignoring case, and that a group exists. If either check
 * fails it returns null. It then fills entries, styling and axes inside a try block whose failures
 * are swallowed. The bar, column and pie builders share getColor and getUpdatedDepth, which walk a
 * four-colour cycle through SohoColors and step the depth after every fourth item. The isThumbnail
 * flag switches between a static, label-free preview and a full view with tooltips, scrolling and
 * index labels.
 */
package com.branerix.go.utils

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.PercentFormatter
import com.branerix.go.R
import com.branerix.go.models.GraphDataModel

/**
 * Holds only the Context, used to construct chart views and resolve colour resources; each call
 * builds a new chart, so one instance can serve many models.
 */
class GraphGenerator(private val mContext: Context) {
    /*Bar Graph*/
    fun getBarChart(graphDataModel: GraphDataModel, isThumbnail: Boolean): BarChart? {
        // Returns null when graphType is not bargraph or there are no groups, and also if creating
        // the HorizontalBarChart throws; the early returns inside the try leave the whole method.
        val barChart = try {
            if (!graphDataModel.graphType.equals("bargraph", ignoreCase = true) || graphDataModel.dataGroups.size == 0) {
                return null
            }
            HorizontalBarChart(mContext)
        } catch (e: java.lang.Exception) {
            return null
        }
        // A failure while configuring still yields the partially set up chart
        try {
            barChart.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackground))
            // Only the first group is charted; an empty item list throws at dataItems[0] below,
            // and the catch returns a chart with just its background set.
            val dataItems = graphDataModel.dataGroups[0].dataItems

            val barEntries = ArrayList<BarEntry>()
            val colors = IntArray(dataItems.size)

            var depth = 4
            // This builder reads the bar length from itemName converted to a float and stores
            // itemValue as the entry's data, which the axis formatter later prints as the label; a
            // name that does not convert throws and leaves the chart half built.
            var minValue = dataItems[0].itemName.toFloat()

            val sohoColors = SohoColors(mContext)
            val size = dataItems.size

            for (i in 0 until size) {
                barEntries.add(BarEntry(i.toFloat(), dataItems[i].itemName.toFloat(), dataItems[i].itemValue))
                // Colour is picked with the current depth before getUpdatedDepth advances it, so
                // the fourth item of each group still uses the old depth; e.g. items 0 to 3 use
                // depth 4 and items 4 to 7 use depth 6.
                colors[i] = getColor(sohoColors, i, depth)
                depth = getUpdatedDepth(i, depth)
                if (minValue > dataItems[i].itemName.toFloat()) minValue = dataItems[i].itemName.toFloat()
            }

            val barDataSet = BarDataSet(barEntries, graphDataModel.graphName)
            barChart.description.isEnabled = false
            // A same-size copy of the colour array becomes the per-bar colour list, matched to
            // entries by position.
            barDataSet.colors = colors.copyOf(dataItems.size).toMutableList()
            barDataSet.setDrawValues(false)

            val data = BarData(barDataSet)
            barChart.legend.isEnabled = false
            barChart.legend.textColor = ContextCompat.getColor(mContext, R.color.textColor)
            barChart.data = data
            barChart.setDrawValueAboveBar(false)
            // Pins both value axes at zero when no value is negative, so bars start at the
            // baseline; e.g. values 5, 3, 8 give a minimum of 3 and the axis runs from 0 rather
            // than from near 3, while any negative value keeps the automatic range.
            if (minValue >= 0) {
                barChart.axisRight.axisMinimum = 0f
                barChart.axisLeft.axisMinimum = 0f
            }
            barChart.axisLeft.textColor = ContextCompat.getColor(mContext, R.color.textColor)
            barChart.axisRight.textColor = ContextCompat.getColor(mContext, R.color.textColor)

            // Thumbnails turn off zoom, scaling and x labels and fit bars to the view; the full
            // view adds headroom, tooltips and a scrolling window.
            if (isThumbnail) {
                barChart.setPinchZoom(false)
                barChart.setDoubleTapToZoomEnabled(false)
                barChart.setScaleEnabled(false)
                barChart.xAxis.setDrawLabels(false)
                barChart.setFitBars(true)
            } else {
                // A spaceTop of 30 leaves 30 percent extra room above the largest value on each
                // value axis.
                barChart.axisRight.spaceTop = 30f
                barChart.axisLeft.spaceTop = 30f
                //tool tip
                barChart.setDrawMarkers(graphDataModel.toolTips.isToolTipEvents)
                // Touch follows the tooltip flag too, so with tool tip events off the chart
                // ignores all gestures, including highlighting and scrolling.
                barChart.setTouchEnabled(graphDataModel.toolTips.isToolTipEvents)
                barChart.setHighlightFullBarEnabled(graphDataModel.toolTips.isItemHighLights)
                // At most 10 entries are visible at once and the rest are reached by scrolling;
                // this is set after the data is assigned because the range is measured against the
                // chart's data.
                barChart.setVisibleXRangeMaximum(10.0f)

                val xAxis = barChart.xAxis
                xAxis.valueFormatter = object : IndexAxisValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return try {
                            // The axis value is the entry index, so it maps straight back to
                            // barEntries; an index outside the list lands in the catch and yields
                            // an empty label.
                            barEntries[value.toInt()].data.toString()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ""
                        }
                    }
                }
                xAxis.spaceMax = 1f
                // Granularity 1 keeps labels on whole indices so each one matches exactly one
                // entry, and the label count asks for one label per entry.
                xAxis.granularity = 1f
                xAxis.setDrawGridLines(true)
                xAxis.setLabelCount(barEntries.size)
                xAxis.textColor = ContextCompat.getColor(mContext, R.color.textColor)
                xAxis.position = XAxis.XAxisPosition.BOTTOM
            }
            barChart.setSaveEnabled(true)
        } catch (e: java.lang.Exception) {
        }
        return barChart
    }

    /*Column Graph*/
    fun getColumnChart(graphDataModel: GraphDataModel, isThumbnail: Boolean): BarChart? {
        // Follows the same flow as getBarChart for a vertical BarChart, returning null when
        // graphType is not COLUMNGRAPH or there are no groups.
        val barChart = try {
            if (!graphDataModel.graphType.equals("COLUMNGRAPH", ignoreCase = true) || graphDataModel.dataGroups.size == 0) {
                return null
            }

            BarChart(mContext)
        } catch (e: java.lang.Exception) {
            return null
        }
        try {
            barChart.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackground))
            val dataItems = graphDataModel.dataGroups[0].dataItems

            val barEntries = ArrayList<BarEntry>()
            val colors = IntArray(dataItems.size)

            var depth = 4
            // Column graph takes its values from itemValue and puts itemName in entry data for
            // labels; the minimum is read as a float too, for the zero-floor test.
            var minValue = dataItems[0].itemValue.toFloat()

            val sohoColors = SohoColors(mContext)
            val size = dataItems.size

            for (i in 0 until size) {
                barEntries.add(BarEntry(i.toFloat(), dataItems[i].itemValue.toFloat(), dataItems[i].itemName))
                // Uses the same colour and depth stepping as the horizontal bars, so item i gets
                // the same colour in both chart kinds.
                colors[i] = getColor(sohoColors, i, depth)
                depth = getUpdatedDepth(i, depth)
                if (minValue > dataItems[i].itemValue.toFloat()) minValue = dataItems[i].itemValue.toFloat()
            }

            val barDataSet = BarDataSet(barEntries, graphDataModel.graphName)
            barChart.description.isEnabled = false
            barDataSet.colors = colors.copyOf(dataItems.size).toMutableList()
            barDataSet.setDrawValues(false)

            val data = BarData(barDataSet)
            barChart.data = data
            barChart.setSaveEnabled(true)
            barChart.legend.isEnabled = false
            if (minValue >= 0) {
                barChart.axisLeft.axisMinimum = 0f
                barChart.axisRight.axisMinimum = 0f
            }
            barChart.axisLeft.textColor = ContextCompat.getColor(mContext, R.color.textColor)
            barChart.axisRight.textColor = ContextCompat.getColor(mContext, R.color.textColor)

            if (isThumbnail) {
                barChart.setPinchZoom(false)
                barChart.setDoubleTapToZoomEnabled(false)
                barChart.setScaleEnabled(false)
                barChart.xAxis.setDrawLabels(false)
                barChart.setFitBars(true)
            } else {
                barChart.axisLeft.spaceTop = 30f
                barChart.axisRight.spaceTop = 30f
                barChart.setDrawMarkers(graphDataModel.toolTips.isToolTipEvents)
                barChart.setTouchEnabled(graphDataModel.toolTips.isToolTipEvents)
                barChart.setHighlightFullBarEnabled(graphDataModel.toolTips.isItemHighLights)
                // Up to 20 columns show at once; labels are rotated -90 degrees so names under
                // narrow columns stay readable.
                barChart.setVisibleXRangeMaximum(20.0f)

                val xAxis = barChart.xAxis
                xAxis.labelRotationAngle = -90f
                xAxis.valueFormatter = object : IndexAxisValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return try {
                            barEntries[value.toInt()].data.toString()
                        } catch (e: Exception) {
                            ""
                        }
                    }
                }
                xAxis.spaceMax = 1f
                // One unit of padding at each end of the x axis keeps the first and last columns
                // away from the chart edges.
                xAxis.spaceMin = 1f
                xAxis.granularity = 1f
                xAxis.setDrawGridLines(true)
                xAxis.setLabelCount(barEntries.size)
                xAxis.textColor = ContextCompat.getColor(mContext, R.color.textColor)
                xAxis.position = XAxis.XAxisPosition.BOTTOM
            }
        } catch (e: java.lang.Exception) {
        }
        return barChart
    }

    /*Pie Chart*/
    fun getPieChart(graphDataModel: GraphDataModel, isThumbnail: Boolean): PieChart? {
        // Returns null when graphType is not PIECHART or there are no groups; no item is read
        // before the loop, so an empty group gives an empty pie instead of an exception.
        val pieChart = try {
            if (!graphDataModel.graphType.equals("PIECHART", ignoreCase = true) || graphDataModel.dataGroups.size == 0) {
                return null
            }
            PieChart(mContext)
        } catch (e: java.lang.Exception) {
            return null
        }
        try {
            pieChart.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackground))
            val dataItems = graphDataModel.dataGroups[0].dataItems
            val pieEntries = ArrayList<PieEntry>()
            val colors = IntArray(dataItems.size)

            var depth = 4
            val sohoColors = SohoColors(mContext)
            val size = dataItems.size
            for (i in 0 until size) {
                // Slice size comes from itemValue, and itemName serves as both the legend label
                // and the entry data.
                pieEntries.add(PieEntry(dataItems[i].itemValue.toFloat(), dataItems[i].itemName, dataItems[i].itemName))
                colors[i] = getColor(sohoColors, i, depth)
                depth = getUpdatedDepth(i, depth)
            }

            val pieDataSet = PieDataSet(pieEntries, graphDataModel.graphName)
            pieDataSet.colors = colors.copyOf(dataItems.size).toMutableList()
            // With usePercentValues on, values reach the formatter as percentages of the total,
            // but drawValues is off so no slice text is drawn.
            pieDataSet.valueFormatter = PercentFormatter()
            pieDataSet.valueTextColor = Color.WHITE
            pieDataSet.setDrawValues(false)

            val data = PieData(pieDataSet)
            pieChart.description.isEnabled = false
            pieChart.setSaveEnabled(true)
            pieChart.isDrawHoleEnabled = false
            pieChart.setUsePercentValues(true)
            // Slice labels stay hidden, so names appear only through the legend, which the
            // thumbnail branch disables.
            pieChart.setDrawEntryLabels(false)
            pieChart.data = data
            if (isThumbnail) {
                pieChart.legend.isEnabled = false
            } else {
                pieChart.setDrawMarkers(graphDataModel.toolTips.isToolTipEvents)
                pieChart.setTouchEnabled(graphDataModel.toolTips.isToolTipEvents)
                // Tap highlighting follows isItemHighLights but only takes effect when
                // isToolTipEvents has enabled touch.
                pieChart.setHighlightPerTapEnabled(graphDataModel.toolTips.isItemHighLights)
                pieChart.legend.setDrawInside(false)
                pieChart.legend.orientation = Legend.LegendOrientation.HORIZONTAL
                pieChart.legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
                // The legend sits below the pie and wraps, so long lists of names stay inside the
                // view.
                pieChart.legend.isWordWrapEnabled = true

                pieChart.legend.textColor = ContextCompat.getColor(mContext, R.color.textColor)
                pieChart.legend.form = Legend.LegendForm.CIRCLE
            }
        } catch (e: java.lang.Exception) {
        }
        return pieChart
    }

    /*Line Graph*/
    fun getLineChart(graphDataModel: GraphDataModel, isThumbnail: Boolean): LineChart? {
        // Returns null when graphType is not LINEGRAPH or there are no groups; the line has no
        // per-point colours, so the colour cycle helpers are not used here.
        val lineChart = try {
            if (!graphDataModel.graphType.equals("LINEGRAPH", ignoreCase = true) || graphDataModel.dataGroups.size == 0) {
                return null
            }

            LineChart(mContext)
        } catch (e: java.lang.Exception) {
            return null
        }
        try {
            lineChart.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackground))

            val dataItems = graphDataModel.dataGroups[0].dataItems
            val dataPoints = ArrayList<Entry>()
            // Minimum is tracked as Float here, as in the bar builders, so small negative fractions
            // still lift the zero floor.
            var minValue = dataItems[0].itemValue.toFloat()
            val size = dataItems.size
            for (i in 0 until size) {
                dataPoints.add(Entry(i.toFloat(), dataItems[i].itemValue.toFloat(), dataItems[i].itemName))
                if (minValue > dataItems[i].itemValue.toFloat()) minValue = dataItems[i].itemValue.toFloat()
            }

            val lineDataSet = LineDataSet(dataPoints, graphDataModel.graphName)
            lineChart.description.isEnabled = false
            // The line takes the theme text colour, and every point circle takes one fixed
            // SohoColors colour.
            lineDataSet.color = ContextCompat.getColor(mContext, R.color.textColor)
            lineDataSet.setDrawCircleHole(false)
            lineDataSet.setCircleColor(SohoColors(mContext).getColor(4, 8))
            lineDataSet.setDrawValues(false)

            val data = LineData(lineDataSet)
            lineChart.data = data

            lineChart.legend.isEnabled = false
            if (minValue >= 0) {
                lineChart.axisLeft.axisMinimum = 0f
                lineChart.axisRight.axisMinimum = 0f
            }
            lineChart.axisLeft.textColor = ContextCompat.getColor(mContext, R.color.textColor)
            lineChart.axisRight.textColor = ContextCompat.getColor(mContext, R.color.textColor)

            if (isThumbnail) {
                lineChart.setPinchZoom(false)
                lineChart.setDoubleTapToZoomEnabled(false)
                // The thumbnail disables pinch and double-tap zoom and hides the x axis, but
                // unlike the bar builders it leaves scaling on.
                lineChart.xAxis.isEnabled = false
            } else {
                lineChart.setDrawMarkers(graphDataModel.toolTips.isToolTipEvents)
                lineChart.setTouchEnabled(graphDataModel.toolTips.isToolTipEvents)
                lineChart.setHighlightPerTapEnabled(graphDataModel.toolTips.isItemHighLights)

                lineChart.axisRight.spaceTop = 30f
                lineChart.axisLeft.spaceTop = 30f
                lineChart.setVisibleXRangeMaximum(20.0f)
                lineChart.xAxis.valueFormatter = object : IndexAxisValueFormatter() {

                    override fun getFormattedValue(value: Float): String {
                        return try {
                            // Maps the index back to dataPoints to print that point's itemName.
                            dataPoints[value.toInt()].data.toString()
                        } catch (e: Exception) {
                            ""
                        }
                    }
                }
                lineChart.xAxis.spaceMax = 1f
                lineChart.xAxis.spaceMin = 1f
                lineChart.xAxis.granularity = 1f
                lineChart.xAxis.setLabelCount(dataPoints.size)
                lineChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
                lineChart.xAxis.textColor = ContextCompat.getColor(mContext, R.color.textColor)
                lineChart.xAxis.labelRotationAngle = -90f

            }

            lineChart.setSaveEnabled(true)
        } catch (e: java.lang.Exception) {
        }
        return lineChart
    }

    /**
     * Picks a SohoColors index from a four-step cycle keyed on item position: i = 0, 1, 2 and 3
     * use 2, 6, 4 and 3, and then the cycle repeats, always paired with the depth passed in.
     */
    private fun getColor(sohoColors: SohoColors, i: Int, updatedDepth: Int): Int {
        return when ((i + 1) % 4) {
            1 -> sohoColors.getColor(2, updatedDepth)
            2 -> sohoColors.getColor(6, updatedDepth)
            3 -> sohoColors.getColor(4, updatedDepth)
            else -> sohoColors.getColor(3, updatedDepth)
        }
    }

    /**
     * Advances the depth by 2 after every fourth item (i = 3, 7, 11 and so on) and leaves it
     * unchanged otherwise. From 4 it goes to 6, 8, 10 and 12. Once above 10 it resets to 3 if even
     * or 2 if odd, so 12 becomes 3, then 5, 7, 9 and 11, then 11 becomes 2, and the pattern
     * repeats.
     */
    private fun getUpdatedDepth(i: Int, updatedDepth: Int): Int {
        return if ((i + 1) % 4 == 0) {
            if (updatedDepth > 10) {
                if (updatedDepth % 2 == 0) 3 else 2
            } else updatedDepth + 2
        } else {
            updatedDepth
        }
    }
}
