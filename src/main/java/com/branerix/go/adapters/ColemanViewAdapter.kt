/*
 * Shows a chat between the user and the assistant in a RecyclerView, one row per ColemanModel,
 * with a date header on each row where the day changes. Assistant rows show HTML or Markdown text,
 * or get extra views added for a chart thumbnail, a multiple-choice picker, a drill-back chip or a
 * table-preview button, picked in that priority order in onBindViewHolder. getItemViewType returns
 * the message id, so a holder is only rebound to items with that id; views appended to it stay,
 * and each add step first checks whether they are already there. updateDates must run after the
 * list changes so datePosition matches it. Choices, previews and errors go out through Callback
 * and EventRepo.
 */
package com.branerix.go.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.branerix.go.R
import com.branerix.go.extensions.showErrorSnackBar
import com.branerix.go.models.ColemanChoiceResponse
import com.branerix.go.models.ColemanModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.services.FileService
import com.branerix.go.utils.GraphGenerator
import com.branerix.go.utils.helpers.Helper
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

/**
 * colemanList is kept as the reference passed in, not copied, so the caller's edits show here once
 * it notifies the adapter and calls updateDates. mContext is used for inflation, resources, Glide
 * and starting activities.
 */
class ColemanViewAdapter(
    val mContext: Context,
    private var colemanList: ArrayList<ColemanModel>,
    private val adapterCallBack: Callback
) :
    RecyclerView.Adapter<ColemanViewAdapter.ColemanHolder>() {

    /**
     * One inflated layout holds both the assistant bubble (llColeman) and the user bubble
     * (llUserMsg); binding shows one and hides the other. Views appended later go into
     * colemanMsgContainer, or into chartDataContainer for charts.
     */
    inner class ColemanHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvColeman: TextView = itemView.findViewById(R.id.tvColeman)
        var txtMsgContainer: CardView = itemView.findViewById(R.id.txtMsgContainer)
        var colemanMsgContainer: LinearLayout = itemView.findViewById(R.id.colemanMsgContainer)
        var chartDataContainer: LinearLayout = itemView.findViewById(R.id.chartDataContainer)
        var tableDataContainer: LinearLayout = itemView.findViewById(R.id.tableDataContainer)
        var chartImageView: ImageView = itemView.findViewById(R.id.chartImageView)


        var tvUser: TextView = itemView.findViewById(R.id.tvUser)

        var llColeman: LinearLayout = itemView.findViewById(R.id.llColemanMsg)
        var llUserMsg: LinearLayout = itemView.findViewById(R.id.llUserMsg)

        var tvDate: TextView = itemView.findViewById(R.id.tvDate)
        var llColemanDate: LinearLayout = itemView.findViewById(R.id.llColemanDate)
    }

    /**
     * Adapter positions that begin a new day. Only updateDates fills it and only onBindViewHolder
     * reads it, so it is stale until updateDates runs after a list change.
     */
    private var datePosition = ArrayList<Int>()
    /**
     * Walks the list in order, formats each postedOn as day/month/year and records the index
     * whenever that text differs from the last dated item. Items with a null postedOn are skipped
     * and don't reset lastDate. For example, items dated 1 Mar, 1 Mar, none, 2 Mar give positions
     * 0 and 3. On the first call when no history was loaded yet, every id present is marked as
     * already auto-opened, so those messages never open their drill-back by themselves.
     */
    fun updateDates() {
        if (!historyLoaded) {
            historyLoaded = true
            colemanList.forEach { autoOpenedDrillBacks.add(it.id) }
        }
        datePosition.clear()
        var lastDate = ""
        for ((index, item) in colemanList.withIndex()) {
            try {
                item.postedOn?.let {
                    val currDate = DateFormat.format("dd/MM/yyyy", Date(it)).toString()
                    if (lastDate != currDate) {
                        lastDate = currDate
                        try {
                            datePosition.add(index)
                        } catch (e: Exception) {
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Although named for positions, its entries are compared with message ids. An id listed here
     * makes that message's choice views show greyed and skips multiChoiceStarted. Only code
     * outside this adapter adds to it.
     */
    var disMultiChoicePos = ArrayList<Int>()

    // Message ids whose drill-back has already been opened automatically, or that were loaded as
    // history: the messages held when the adapter is made or at its first update
    private val autoOpenedDrillBacks = HashSet<Int?>(colemanList.map { it.id })
    /**
     * True when the adapter starts with messages, since their ids are already in
     * autoOpenedDrillBacks; otherwise the first updateDates call does that marking.
     */
    private var historyLoaded = colemanList.isNotEmpty()
    /**
     * Used only for the plain-text fallback in onBindViewHolder: adds strikethrough and sets the
     * link colour, no link underline and a transparent heading break.
     */
    private val markwon: Markwon = Markwon.builder(mContext).usePlugin(StrikethroughPlugin.create())
        .usePlugin(object : AbstractMarkwonPlugin() {
            override fun configureTheme(builder: MarkwonTheme.Builder) {
                builder.linkColor(mContext.resources.getColor(R.color.soho_xi_azure_light, null))
                    .isLinkUnderlined(false)
                    .headingBreakColor(mContext.resources.getColor(R.color.transparent, null))
            }
        }).build()

    /**
     * Inflates with the parent for layout params but does not attach; RecyclerView attaches the
     * view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColemanHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.coleman_item_list, parent, false)
        return ColemanHolder(view)
    }

    override fun onBindViewHolder(holder: ColemanHolder, position: Int) {
        val coleman = getItem(position)
        // The listener captures position as it is at bind time.
        holder.itemView.setOnClickListener { adapterCallBack.onItemSelected(position) }

        // datePosition only holds indices whose postedOn was non-null, so while it matches the
        // list the header date is built from a real value.
        if (datePosition.contains(position)) {
            holder.tvDate.text =
                DateFormat.format("dd/MM/yyyy", coleman.postedOn?.let { Date(it) }).toString()
            holder.llColemanDate.visibility = View.VISIBLE
        } else holder.llColemanDate.visibility = View.GONE


        // Exact, case-sensitive match; any other value, null included, is drawn as a user message.
        if (coleman.inputSourceType == "COLEMAN") {
            holder.llColeman.visibility = View.VISIBLE
            holder.llUserMsg.visibility = View.GONE
            // The HTML text set here stays unless a branch below replaces it: the table branch
            // sets its label, the Markdown fallback overwrites it, and the multiple-choice branch
            // appends padding.
            val source =
                Html.fromHtml(coleman.message, Html.FROM_HTML_MODE_COMPACT or Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE)
            Timber.e("Coleman message type $source")
            holder.tvColeman.text = source

            // A graph wins over choices, choices over drill-backs, drill-backs over tables; only
            // the first matching kind is shown.
            if (coleman.graphData != null) {
                // Render a graph
                addGraphView(holder, coleman)
            } else
                if (coleman.multipleChoiceResponse != null) {
                    // Padding runs on every bind, before the picker's own duplicate check.
                    adjustChatViewSize(position, holder, coleman)

                    // More than six choices use the dropdown, so 7 choices give a dropdown and 6
                    // give chips. choiceResponses must be non-null here or the !! throws.
                    if (coleman.multipleChoiceResponse?.choiceResponses?.size!! > 6) {
                        addMultiChoiceDropDownView(position, holder, coleman)
                    } else {
                        addMultiChoiceChipView(position, holder, coleman)
                    }
                } else if ((coleman.drillbacks?.size ?: 0) > 0) addDrillBackView(holder, coleman)
                else if (coleman.responseType?.equals("TABLE", false) == true) {
                    if (coleman.tableData != null) {
                        addTableView(holder, coleman)
                    }
                } else {
                    // Replaces the HTML text set above with rendered Markdown; the message must be
                    // non-null here.
                    markwon.setMarkdown(holder.tvColeman, coleman.message!!)
                    holder.txtMsgContainer.visibility = View.VISIBLE
                    holder.chartDataContainer.visibility = View.GONE
                }

        } else {
            holder.llColeman.visibility = View.GONE
            holder.llUserMsg.visibility = View.VISIBLE
            holder.tvUser.text = coleman.message
            // An empty but non-null message shows the audio-message label; a null message leaves
            // the text null.
            if (coleman.message != null && coleman.message?.length == 0) {
                holder.tvUser.text = mContext.getString(R.string.audio_message)
            }
        }
    }

    /**
     * Turns the bubble into a button-like "show table" label; the table itself is never drawn in
     * the row.
     */
    private fun addTableView(holder: ColemanHolder, colemanModel: ColemanModel) {
        // Show a button that lets the user preview the table
        holder.txtMsgContainer.visibility = View.VISIBLE
        holder.chartDataContainer.visibility = View.GONE
        holder.tableDataContainer.visibility = View.GONE
        holder.tvColeman.text = mContext.getString(R.string.show_table)
        // All three layers wrap content so the bubble shrinks to the label. These params objects
        // belong to the holder, so the widths stay set when it is rebound.
        holder.tvColeman.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        holder.colemanMsgContainer.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        holder.txtMsgContainer.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        holder.tvColeman.setTextColor(mContext.getColor(R.color.soho_xi_azure))
        holder.txtMsgContainer.setBackgroundResource(R.drawable.show_table_btn_ng)
        holder.txtMsgContainer.setOnClickListener {
            // Posts the whole model; whoever observes tableDataPreviewArgs shows the preview.
            EventRepo.tableDataPreviewArgs.postValue(colemanModel)
        }

    }

    /**
     * Adds a spinner and submit button under the text; used when there are more than six choices.
     */
    private fun addMultiChoiceDropDownView(
        position: Int,
        holder: ColemanHolder,
        colemanModel: ColemanModel
    ) {
        // Currently selected dropdown value
        var selectedOption: String? = null
        // Check if the created element is already added if yes skip adding
        if (holder.colemanMsgContainer.findViewById<View>(R.id.coleman_dropdown_layout) != null) return

        // The same list object the model holds, so the sort below changes the model itself.
        val multipleChoiceResponse = colemanModel.multipleChoiceResponse

        val dropDownView =
            LayoutInflater.from(mContext).inflate(R.layout.layout_coleman_multi_choice_dropdown, null, false)

        // Sorts in place by index only when the first choice has one and there are at least two;
        // later binds see the sorted order.
        if (multipleChoiceResponse?.choiceResponses?.get(0)?.index != null) {
            if ((multipleChoiceResponse?.choiceResponses?.size ?: 0) > 1) {
                multipleChoiceResponse?.choiceResponses?.sortBy { it?.index }
            }
        }
        val optionItems = ArrayList<String>()

        multipleChoiceResponse?.choiceResponses?.forEach {
            // Every title must be non-null, or the !! throws while building the list.
            optionItems.add(it.title!!)
        }
        val customSpinner: SmartMaterialSpinner<String> =
            dropDownView.findViewById(R.id.coleman_custom_spinner)
        customSpinner.item = optionItems
        customSpinner.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                // selectedOption is a local shared by this listener and the submit listener, so
                // the pick lives only as long as these views.
                selectedOption = optionItems[position]
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }

        })
        val params =
            holder.tvColeman.layoutParams as LinearLayout.LayoutParams
        // Edits the text view's current params, so the 12dp bottom margin stays for later binds of
        // this holder.
        params.bottomMargin = mContext.resources.getDimension(R.dimen.dp_12).toInt()

        val paramsLayout = LinearLayout.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        holder.colemanMsgContainer.addView(
            dropDownView,
            paramsLayout
        )

        val submitButton = dropDownView.findViewById<Button>(R.id.coleman_option_submit)
        submitButton.setOnClickListener {
            if (!selectedOption.isNullOrEmpty()) {
                Timber.d(selectedOption!!)
                // Audio is requested only for messages of type CHAT, case-insensitive, that carry
                // non-empty audio.
                val shouldTriggerAudio =
                    "CHAT".equals(colemanModel.type, true) && !colemanModel.audio.isNullOrEmpty()
                // Maps the picked title back to its choice, ignoring case; titles came from this
                // same list, so a match exists, and if two titles differ only by case the first
                // wins.
                adapterCallBack.onMultiChoiceSelected(
                    multipleChoiceResponse?.choiceResponses?.first { option ->
                        option.title.equals(selectedOption, true)
                    },
                    shouldTriggerAudio
                )
                // Greys and locks both controls at 0.6 alpha after a valid submit. This does not
                // add the id to disMultiChoicePos.
                customSpinner.isEnabled = false
                customSpinner.isClickable = false
                customSpinner.isFocusable = false
                customSpinner.alpha = 0.6f
                submitButton.isFocusable = false
                submitButton.isClickable = false
                submitButton.isEnabled = false
                submitButton.alpha = 0.6f

            } else
                customSpinner.showErrorSnackBar(mContext.getString(R.string.error_select_an_option))
        }

        // Disable the choice if this message's id is in the disabled list
        for (isDisPos in disMultiChoicePos) {
            // A listed id shows the picker locked and returns before multiChoiceStarted is called.
            if (isDisPos == colemanModel.id) {
                customSpinner.isEnabled = false
                customSpinner.isClickable = false
                customSpinner.isFocusable = false
                customSpinner.alpha = 0.6f
                submitButton.isFocusable = false
                submitButton.isClickable = false
                submitButton.isEnabled = false
                submitButton.alpha = 0.6f
                return
            }
        }
        // Reached only when the picker was just added and the id is not disabled, so a rebind of
        // the same holder does not call it again.
        adapterCallBack.multiChoiceStarted(colemanModel, position)
    }

    /**
     * Pads the message with spaces so its bubble is about as wide as the longest choice title.
     */
    private fun adjustChatViewSize(
        position: Int,
        holder: ColemanHolder,
        colemanModel: ColemanModel
    ) {
        // Pad the message with spaces so its bubble is about as wide as the longest choice title
        if (colemanModel.multipleChoiceResponse != null) {
            // A null title or message throws inside; the catch drops it and no padding is added.
            try {
                // Starts from the message so a title only replaces it when strictly longer, so
                // diffLen below is never negative.
                var largestString = colemanModel.message
                colemanModel.multipleChoiceResponse?.choiceResponses?.forEach {
                    if (it.title!!.length > largestString!!.length)
                        largestString = it.title
                }

                // Short gaps get five spaces per missing character, others one each. A message of
                // 8 characters with a longest title of 12 gives diffLen 4 and 20 spaces; a gap of
                // 15 gives 15; no gap gives none.
                val space = when (val diffLen = largestString!!.length - colemanModel.message!!.length) {
                    in 1..9 -> " ".repeat(diffLen * 5)
                    else -> " ".repeat(diffLen)
                }

                // The text is rebuilt from its plain string before the spaces are added.
                holder.tvColeman.text =  holder.tvColeman.text.toString() + space
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Shows a cached chart image when one exists for this message id; otherwise builds a live
     * thumbnail chart and saves its bitmap so later binds can use the cache.
     */
    private fun addGraphView(holder: ColemanHolder, colemanModel: ColemanModel) {
        val chartData = colemanModel.graphData!!
        holder.txtMsgContainer.visibility = View.GONE
        holder.chartDataContainer.visibility = View.VISIBLE

        val graphFile = FileService.getGraphFile(colemanModel.id)
        if (graphFile != null && graphFile.exists()) {
            holder.chartImageView.visibility = View.VISIBLE
            // Glide loads the saved file into the image view; the click posts the model for a
            // full-size preview.
            Glide.with(mContext).load(graphFile).into(holder.chartImageView)

            holder.chartDataContainer.setOnClickListener {
                EventRepo.graphPreviewArgs.postValue(colemanModel)
            }
        } else {
            // Thumbnail height is 150dp in pixels; at density 2.0 that is 300 px.
            val params = LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                (150 * mContext.resources.displayMetrics.density).toInt()
            )
            // graphType is matched ignoring case; any other type adds no chart.
            when {
                chartData.graphType.equals(
                    "BARGRAPH",
                    true
                ) -> {

                    // Render a bar-chart
                    val barChart =
                        GraphGenerator(mContext).getBarChart(chartData, isThumbnail = true)!!
                    // Clears any chart added by an earlier bind of this holder before adding the
                    // new one.
                    holder.chartDataContainer.removeAllViews()
                    holder.chartDataContainer.addView(barChart, params)
                    barChart.invalidate()
                    // The bitmap is saved and the click set only when the chart got data.
                    if (barChart.barData != null) {
                        // post defers the capture to the view's message queue, after bind returns.
                        // GlobalScope.launch runs the save off the main thread; once the file
                        // exists, the next bind of this id takes the cached branch.
                        barChart.post {
                            GlobalScope.launch {
                                FileService.saveGraphBitmap(
                                    colemanModel.id,
                                    barChart.chartBitmap
                                )
                            }
                        }

                        barChart.setOnClickListener {
                            EventRepo.graphPreviewArgs.postValue(colemanModel)
                        }
                    }

                }
                chartData.graphType.equals(
                    "COLUMNGRAPH",
                    true
                ) -> {

                    // Render a column-chart
                    val columnChart =
                        GraphGenerator(mContext).getColumnChart(chartData, isThumbnail = true)!!
                    // Same flow as the bar chart: replace the old chart, then cache the bitmap
                    // once the chart has data.
                    holder.chartDataContainer.removeAllViews()
                    holder.chartDataContainer.addView(columnChart, params)
                    columnChart.invalidate()
                    if (columnChart.barData != null) {
                        columnChart.post {
                            GlobalScope.launch {
                                FileService.saveGraphBitmap(
                                    colemanModel.id,
                                    columnChart.chartBitmap
                                )
                            }
                        }

                        columnChart.setOnClickListener {
                            EventRepo.graphPreviewArgs.postValue(colemanModel)
                        }
                    }
                }
                chartData.graphType.equals(
                    "PIECHART",
                    true
                ) -> {

                    // Render a pie-chart
                    val pieChart =
                        GraphGenerator(mContext).getPieChart(chartData, isThumbnail = true)!!
                    holder.chartDataContainer.removeAllViews()
                    holder.chartDataContainer.addView(pieChart, params)
                    pieChart.invalidate()
                    // The pie chart checks data rather than barData or lineData.
                    if (pieChart.data != null) {
                        pieChart.post {
                            GlobalScope.launch {
                                FileService.saveGraphBitmap(
                                    colemanModel.id,
                                    pieChart.chartBitmap
                                )
                            }
                        }

                        // The pie chart reacts to a slice being selected rather than a view click;
                        // tapping a slice opens the preview.
                        pieChart.setOnChartValueSelectedListener(object :
                            OnChartValueSelectedListener {
                            override fun onValueSelected(e: Entry, h: Highlight) {
                                EventRepo.graphPreviewArgs.postValue(colemanModel)
                            }

                            override fun onNothingSelected() {
                            }
                        })
                    }
                }
                // The line chart checks lineData before caching and wiring the click.
                chartData.graphType.equals(
                    "LINEGRAPH",
                    true
                ) -> {
                    Timber.d("Drawing Line chart")

                    // Render a Line-chart
                    val lineChart =
                        GraphGenerator(mContext).getLineChart(chartData, isThumbnail = true)!!
                    holder.chartDataContainer.removeAllViews()
                    holder.chartDataContainer.addView(lineChart, params)
                    lineChart.invalidate()
                    if (lineChart.lineData != null) {
                        lineChart.post {
                            GlobalScope.launch {
                                FileService.saveGraphBitmap(
                                    colemanModel.id,
                                    lineChart.chartBitmap
                                )
                            }
                        }

                        lineChart.setOnClickListener {
                            EventRepo.graphPreviewArgs.postValue(colemanModel)
                        }
                    }
                }
            }
        }

    }

    /**
     * Adds a chip per choice under the text; used when there are six choices or fewer.
     */
    private fun addMultiChoiceChipView(
        position: Int,
        holder: ColemanHolder,
        colemanModel: ColemanModel
    ) {
        // Check if the created element is already added if yes skip adding
        if (holder.colemanMsgContainer.findViewById<View>(R.id.colemanMultiChoiceGroup) != null) return

        val multipleChoiceResponse = colemanModel.multipleChoiceResponse

        val multiChoiceChipView =
            LayoutInflater.from(mContext).inflate(R.layout.layout_coleman_multi_choice, null, false)

        Timber.d("Adding multi choice data")

        // Same in-place sort as the dropdown, so the chips follow index order when one is set.
        if (multipleChoiceResponse?.choiceResponses?.get(0)?.index != null) {
            if ((multipleChoiceResponse?.choiceResponses?.size ?: 0) > 1) {
                multipleChoiceResponse?.choiceResponses?.sortBy { it?.index }
            }
        }
        multipleChoiceResponse?.choiceResponses?.forEach {
            val chipGroup = multiChoiceChipView.findViewById<ChipGroup>(R.id.colemanMultiChoiceGroup)
            val chipView =
                LayoutInflater.from(mContext).inflate(R.layout.layout_coleman_choice, null, false)
            // Each choice layout is inflated and its chip is found by tag, then that chip is
            // placed in the single group.
            val singleChipView = chipView.findViewWithTag<Chip>("colemanChoiceInput")
            singleChipView.text = it.title
            Timber.d(it.title.toString())
            chipGroup.addView(singleChipView)
            // The listener is set again for each choice; every copy is the same, so the last one
            // stays.
            chipGroup.setOnCheckedChangeListener { _, checkedId ->
                Timber.d(chipGroup.findViewById<Chip>(checkedId).text.toString())
                val shouldTriggerAudio =
                    "CHAT".equals(colemanModel.type, true) && !colemanModel.audio.isNullOrEmpty()
                // Maps the checked chip's text back to its choice, ignoring case; the first match
                // wins.
                adapterCallBack.onMultiChoiceSelected(
                    multipleChoiceResponse?.choiceResponses?.first { option ->
                        option.title.equals(
                            chipGroup.findViewById<Chip>(checkedId).text.toString(),
                            true
                        )
                    },
                    shouldTriggerAudio
                )
                // Locks every chip and dims all but the checked one to 0.6, so only one answer is
                // sent from this group.
                chipGroup.isClickable = false
                for (i in 0 until chipGroup.childCount) {
                    chipGroup[i].isClickable = false
                    if (chipGroup[i].id != checkedId)
                        chipGroup[i].alpha = 0.6f
                }
            }
        }
        val params =
            holder.tvColeman.layoutParams as LinearLayout.LayoutParams
        params.bottomMargin = mContext.resources.getDimension(R.dimen.dp_12).toInt()

        val paramsLayout = LinearLayout.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        holder.colemanMsgContainer.addView(
            multiChoiceChipView,
            paramsLayout
        )

        // Disable the choice if this message's id is in the disabled list
        for (isDisPos in disMultiChoicePos) {
            // A listed id dims every chip, including any earlier pick, and returns before
            // multiChoiceStarted.
            if (isDisPos == colemanModel.id) {
                val chipGroup =
                    multiChoiceChipView.findViewById<ChipGroup>(R.id.colemanMultiChoiceGroup)
                chipGroup.isClickable = false
                for (i in 0 until chipGroup.childCount) {
                    chipGroup[i].isClickable = false
                    chipGroup[i].alpha = 0.6f

                }
                return
            }
        }
        // Reached only when the chips were just added and the id is not disabled.
        adapterCallBack.multiChoiceStarted(colemanModel, position)
    }

    /**
     * How the adapter reports row taps and multiple-choice activity to its owner.
     */
    interface Callback {

        /**
         * Row tap, with the position captured at bind time.
         */
        fun onItemSelected(position: Int)

        /**
         * A submitted dropdown pick or a checked chip, with the choice matched by title and
         * whether audio should play.
         */
        fun onMultiChoiceSelected(
            choiceResponse: ColemanChoiceResponse?,
            shouldTriggerAudio: Boolean
        )

        /**
         * A choice view was added in its enabled state for this message.
         */
        fun multiChoiceStarted(colemanModel: ColemanModel, position: Int)
    }

    /**
     * Adds one chip for the first drill-back; tapping it opens a content app or an external link,
     * or posts an error.
     */
    private fun addDrillBackView(holder: ColemanHolder, colemanModel: ColemanModel) {
        // Check if the created element is already added if yes skip adding
        if (holder.colemanMsgContainer.findViewById<View>(R.id.colemanDrillBack) != null) return

        val drillBacks = colemanModel.drillbacks!!
        if (drillBacks.size <= 0) return

        // Only the first drill-back is shown; any others are ignored.
        val drillBack = colemanModel.drillbacks!![0]

        val drilBackChipView =
            LayoutInflater.from(mContext).inflate(R.layout.layout_coleman_drillback, null, false)
        val colemanDrilLBAck = drilBackChipView.findViewById<Chip>(R.id.colemanDrillBack)
        colemanDrilLBAck.text = drillBack.label
        colemanDrilLBAck.setOnClickListener {
            // Marks the chip checked before handling the URL; a null URL does nothing more.
            colemanDrilLBAck.isChecked = true
            drillBack.url?.let { url ->
                Timber.d(url)
                when {
                    // The logicalid and favoritecontex prefixes are matched ignoring case, with or
                    // without a leading "?".
                    url.startsWith("logicalid", true) || url.startsWith(
                        "?logicalid",
                        true
                    ) -> {
                        // Puts a fixed host in front and adds "?" when missing, so a bare
                        // "logicalid=x&a=1" parses as a query with parameters logicalid and a.
                        val inforUri =
                            "https://branerix.com${if (url.startsWith("?")) url else "?$url"}"
                        val drillBackUri = Uri.parse(inforUri)
                        var logicalId: String? = null
                        val dataBundle = JSONObject()
                        Timber.d(inforUri)
                        Timber.d(drillBackUri.queryParameterNames.toString())
                        // Every parameter is copied into dataBundle; logicalId takes the value of
                        // a parameter named logicalid in any case, and if more than one matches,
                        // the last one wins.
                        drillBackUri.queryParameterNames.forEach {
                            if (it.equals("logicalid", true)) logicalId =
                                drillBackUri.getQueryParameter(it)
                            dataBundle.put(it, drillBackUri.getQueryParameter(it))
                        }
                        logicalId?.let { logicalId ->
                            if (Helper.getAppModel(logicalId) != null) {
                                // Opens the content app with the raw drill-back URL and start mode
                                // 2, but only if Helper finds an app for that id.
                                EventRepo.contentAppArgs.value = Helper.getContentAppArgs(
                                    Helper.getAppModel(logicalId)!!,
                                    url,
                                    "prepareApplicationDrillback"
                                ).apply {
                                    putInt("inforStartMode", 2)
                                }
                            } else  // The application isn't available to the user, notify
                                EventRepo.errorMessageResource.postValue(
                                    R.string.msg_err_content_app_no_permission
                                )
                        } ?: run {
                            // No logicalid parameter was found in the URL.
                            EventRepo.errorMessageResource.postValue(R.string.msg_err_generic)
                        }
                    }
                    (url.startsWith("favoritecontex", true) || url.startsWith(
                        "?favoritecontex",
                        true
                    ))
                    -> {
                        val inforUri =
                            "https://branerix.com${if (url.startsWith("?")) url else "?$url"}"
                        val drillBackUri = Uri.parse(inforUri)
                        var logicalId: String? = null
                        var favoriteContext: String? = null
                        Timber.d(inforUri)
                        // getQueryParameter matches names exactly, so only favoriteContext and
                        // LogicalId with this casing are read; other spellings leave them null and
                        // lead to the generic error.
                        drillBackUri.getQueryParameter("favoriteContext")
                            ?.let { favoriteContext = it }
                        drillBackUri.getQueryParameter("LogicalId")?.let { logicalId = it }

                        if (logicalId != null && favoriteContext != null) {
                            val appModel = Helper.getAppModel(logicalId)
                            if (appModel != null) {
                                EventRepo.contentAppArgs.value = Helper.getContentAppArgs(
                                    appModel,
                                    favoriteContext,
                                    ""
                                ).apply {
                                    // Start mode 3 passes the favorite context where the logicalid
                                    // branch passes the URL.
                                    putInt("inforStartMode", 3)
                                }
                            } else // The application isn't available to the user, notify
                                EventRepo.errorMessageResource.postValue(
                                    R.string.msg_err_content_app_no_permission
                                )
                        } else {
                            EventRepo.errorMessageResource.postValue(R.string.msg_err_generic)
                        }
                    }
                    else ->
                        // Open the url in a separate activity
                        when {
                            // Any other URL that URLUtil treats as valid opens in an external
                            // viewer; anything else posts the generic error.
                            URLUtil.isValidUrl(url) -> {
                                val intent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(url)
                                )
                                // NEW_TASK lets the activity start from a Context that need not be
                                // an Activity.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                mContext.startActivity(intent)
                            }
                            else -> {
                                EventRepo.errorMessageResource.postValue(R.string.msg_err_generic)
                            }
                        }

                }

            }
        }
        val params =
            holder.tvColeman.layoutParams as LinearLayout.LayoutParams
        params.bottomMargin = mContext.resources.getDimension(R.dimen.dp_12).toInt()

        val paramsLayout = LinearLayout.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // The chip itself is added, wrapping its content, below the text with the 12dp margin set
        // above.
        holder.colemanMsgContainer.addView(
            colemanDrilLBAck,
            paramsLayout
        )
        // Open the drill-back automatically after a short delay, once, and only for the latest
        // message when it arrived after the history
        if (colemanModel === colemanList.lastOrNull() && autoOpenedDrillBacks.add(colemanModel.id))
            // Opens only the last message's drill-back, compared by identity, and only if its id
            // is new to the set; history ids were added earlier, so they never auto-open. The
            // 500ms delay lets the chip show first.
            colemanDrilLBAck?.postDelayed({ colemanDrilLBAck.callOnClick() }, 500)
    }


    private fun getItem(position: Int): ColemanModel {
        return colemanList[position]

    }

    /**
     * Each message id is its own view type, so holders are not shared between messages. A null id
     * throws here.
     */
    override fun getItemViewType(position: Int): Int {
        return colemanList[position].id!!

    }

    override fun getItemCount(): Int {
        return colemanList.size

    }

}
