/*
 * Shows a full-screen preview of one graph taken from EventRepo.graphPreviewArgs. The title shows
 * the graph's name, and a chart built by GraphGenerator fills the container. The toolbar's up
 * arrow closes the screen.
 */
package com.branerix.go.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.branerix.go.R
import com.branerix.go.repository.EventRepo
import com.branerix.go.utils.GraphGenerator

/**
 * Shows the Coleman graph of EventRepo.graphPreviewArgs full size: GraphGenerator draws the chart
 * its type names (BARGRAPH, COLUMNGRAPH, PIECHART or LINEGRAPH) under the graph's name.
 */
class GraphPreview : BaseActivity() {

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setContentView(R.layout.activity_graph_preview)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Cleared so the name appears only in graphViewTitle.
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // With no preview data set there is nothing to show, so the screen closes at once.
        val graphData = EventRepo.graphPreviewArgs.value?.graphData ?: return finish()
        findViewById<TextView>(R.id.graphViewTitle).text = graphData.graphName

        val generator = GraphGenerator(this)
        // The type is matched ignoring case, so barGraph draws a bar chart; an unknown or missing
        // type leaves only the title.
        val chart: View? = when (graphData.graphType?.uppercase()) {
            "BARGRAPH" -> generator.getBarChart(graphData, false)
            "COLUMNGRAPH" -> generator.getColumnChart(graphData, false)
            "PIECHART" -> generator.getPieChart(graphData, false)
            "LINEGRAPH" -> generator.getLineChart(graphData, false)
            else -> null
        }
        chart?.let {
            findViewById<FrameLayout>(R.id.graphViewContainer).addView(
                it,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            // Asks for a redraw once the chart is attached.
            it.invalidate()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
