/*
 * Shows a table preview taken from EventRepo.tableDataPreviewArgs as a TableLayout. onMAMCreate
 * reads the shared ColemanModel and closes the screen when there is none. It then sets up the
 * toolbar, fills the header, row and title lists, and builds the table views. The header row comes
 * from the model's columns, and each further row comes from the cells grouped by row and then by
 * column number. Each resume may also send the user to the lock authentication screen, using flags
 * held on GoApplication.
 */
package com.branerix.go.activities

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.authentication.MFAuthenticationActivity
import com.branerix.go.databinding.ActivityTableViewBinding
import com.branerix.go.extensions.toggleScreenCapture
import com.branerix.go.models.ColemanModel
import com.branerix.go.models.ColumnsHeaderDataGroup
import com.branerix.go.models.RowsDataGroup
import com.branerix.go.models.TableDataModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.SharedPrefManger
import com.microsoft.intune.mam.client.widget.MAMTextView

import java.util.stream.Collectors

/**
 * colemanDataModel must be assigned in onMAMCreate before any helper runs, because every helper
 * reads its tableData and fails with a null error when tableData, columns or cells are missing.
 */
class TableViewActivity : BaseActivity() {

    /** view binding for this activity */
    private lateinit var binding: ActivityTableViewBinding

    /** Cell data collection as model object */
    private lateinit var colemanDataModel: ColemanModel

    /** Cell data as model object */
    lateinit var cellDataList: ArrayList<List<RowsDataGroup>>

    /** Row List */
    val rowList : ArrayList<RowsDataGroup.CustomRowModel> = ArrayList()

    /** Cell Title List */
    val cellTitlesList: ArrayList<String> = ArrayList()

    /** column Header Title List */
    val columnHeaderTitlesList: ArrayList<String> = ArrayList()

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // Tablets stay in portrait and other devices in landscape, each following the sensor
        // within that orientation.
        requestedOrientation = if (isTabletLayout()) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        // instantiate binding object & set content view from layout
        binding = ActivityTableViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Get data
        val previewArgs = EventRepo.tableDataPreviewArgs.value
        // With no preview data there is nothing to draw, so the activity closes before touching
        // the model.
        if (previewArgs == null) {
            finish()
            return
        }
        // The cast throws if the shared value is some type other than ColemanModel.
        colemanDataModel = previewArgs as ColemanModel
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle: TextView = findViewById(R.id.toolbar_title)
        val tableTitle : TableDataModel
        tableTitle = colemanDataModel.tableData!!

        toolbarTitle.text = tableTitle.title

        // redefine a toolbar view as action bar
        setSupportActionBar(toolbar)

        // set title for action bar
        this.supportActionBar?.title = ""

        // enable back navigation
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // set navigation for action bar
        toolbar.setNavigationIcon(R.drawable.ic_back_action_bar)
        val drawable = toolbar.navigationIcon
        drawable?.setTint(getColor(R.color.textColor))
        // Tapping the navigation icon closes the screen, like the home item in
        // onOptionsItemSelected.
        toolbar.setNavigationOnClickListener { finish() }

        // initViews runs first to fill the public title and row lists; the table itself is then
        // drawn straight from the model.
        initViews()

        addDynamicLayoutTableViewWithTL()
    }

    private fun initViews() {
        getColumnHeaderDetails()
        getRowListDetails()
    }

    private fun getColumnHeaderDetails() {
        // Clearing first keeps a repeat call from adding duplicate headers.
        columnHeaderTitlesList.clear()

        val tableTitle : TableDataModel
        val coloumns: ArrayList<ColumnsHeaderDataGroup>

        tableTitle = colemanDataModel.tableData!!


        coloumns = tableTitle.columns!!
        for (i in coloumns) {
            // A column without a label throws here.
            columnHeaderTitlesList.add(i.label!!)
        }
    }

    private fun getRowListDetails() {
        rowList.clear()
        cellTitlesList.clear()
        val tableTitle : TableDataModel

        tableTitle = colemanDataModel.tableData!!
        val cells: ArrayList<RowsDataGroup> = tableTitle.cells!!

        // groupingBy gives one non-empty list per distinct row value, so i[0] below always exists;
        // the rows come out in the map's iteration order.
        val collect  = cells.stream().collect(Collectors.groupingBy(RowsDataGroup::row))
        cellDataList = ArrayList(collect!!.values)

        for (i in cellDataList) {
            val row = RowsDataGroup().CustomRowModel()
            // The first cell of each row group, in the cells list's order, supplies the row's
            // title and coordinates.
            row.rowTitle = i[0].value
            row.columnNumber = i[0].column
            row.rowNumber = i[0].row
            rowList.add(row)

            // A null value in that first cell throws here, after the row has already been added to
            // rowList.
            cellTitlesList.add(i[0].value!!)
        }
    }

    private fun addDynamicLayoutTableViewWithTL() {
        // Get table data model
        val tableTitle : TableDataModel
        tableTitle = colemanDataModel.tableData!!

        // Set message
        binding.tableMessage.text = colemanDataModel.message

        // Set table title
        binding.titleTable.text = tableTitle.title

        // Set table border property
        binding.tableMain.isStretchAllColumns = true
        binding.tableMain.setBackgroundResource(R.drawable.rounded_corner_rect)

        val coloumns: ArrayList<ColumnsHeaderDataGroup>
        val cells: ArrayList<RowsDataGroup>
        coloumns = tableTitle.columns!!
        cells = tableTitle.cells!!

        // Set title row design
        val titleRow = TableRow(this)
        titleRow.setBackgroundColor(getColor(R.color.soho_xi_graphite_8))
        for ( i in coloumns) {
            val h = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT)
            h.gravity = Gravity.CENTER
            titleRow.layoutParams = h

            val currentTxtV = MAMTextView(this)
            currentTxtV.setPadding(30,20,30,20)
            currentTxtV.gravity =Gravity.CENTER
            currentTxtV.textSize = 18F
            currentTxtV.setTextColor(Color.WHITE)
            currentTxtV.setBackgroundResource(R.drawable.rect_shape_border)
            currentTxtV.text = i.label
            currentTxtV.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD)
            titleRow.addView(currentTxtV)
        }

        // The header row is added before the data rows, so it sits at the top of the table.
        binding.tableMain.addView(titleRow)

        // Only column numbers 0 up to this count minus 1 are shown; cells with other column
        // numbers are left out.
        val colNumberCount = coloumns.size

        // cells grouped by row, then by column
        val groups = cells.stream()
            .collect(
                Collectors.groupingBy(
                    RowsDataGroup::row,
                    Collectors.groupingBy(RowsDataGroup::column)
                )
            )

        // Each entry is one row number mapped to its cells keyed by column, and it becomes one
        // TableRow.
        for ((_, value) in groups.entries) {
            val colValue = value
            val cellValueRows = TableRow(this)
            val h = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT)
            h.gravity = Gravity.CENTER
            cellValueRows.layoutParams = h

            for (i in 0 until colNumberCount) {
            val mamTextView = MAMTextView(this)
            mamTextView.gravity =Gravity.CENTER
            mamTextView.setPadding(30,20,30,20)
            mamTextView.textSize = 16F
            mamTextView.setBackgroundResource(R.drawable.rect_shape_border)
            // Example: with 3 columns and a row holding cells only at columns 0 and 2, the texts
            // are value0, empty and value2.
            val colValues: List<RowsDataGroup>? = colValue[i]
                if (colValues == null) {
                    mamTextView.text = ""
                } else {
                    // When several cells share the same row and column, each one overwrites the
                    // text, so the last one in the list is shown.
                    for (valueList in colValues) {
                        mamTextView.text = valueList.value
                    }
                }
            cellValueRows.addView(mamTextView)
            }

            // A view can have only one parent, so the row is detached from any current parent
            // before being added to the table.
            if (cellValueRows.parent != null)
                (cellValueRows.parent as ViewGroup).removeView(cellValueRows)

            binding.tableMain.addView(cellValueRows)
        }
    }

    override fun onMAMResume() {
        super.onMAMResume()
        // Screen capture is toggled again on every resume.
        toggleScreenCapture()
        if (!SharedPrefManger.getInstance(this).isMAMEnrolled) {
            // Only when the app is not MAM-enrolled, lock authentication is requested, and no
            // status is saved does the lock page open. Both flags are then flipped so the next
            // resume does not launch it again unless they change.
            if (GoApplication.needLockAuth && !GoApplication.saveAppStatus) {
                // navigate to Lock page
                startActivity(Intent(this, MFAuthenticationActivity::class.java))
                GoApplication.needLockAuth = false
                GoApplication.saveAppStatus = true
            }

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The action-bar home item closes the screen and consumes the event; other items go to
            // the superclass.
            android.R.id.home -> {
                finish()

                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
