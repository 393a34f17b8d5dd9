/*
 * Records a short voice clip from the microphone into a temporary WAV file in a bottom sheet,
 * uploads it through ColemanViewModel, and reacts to the responses that come back through
 * EventRepo and the view model. Control starts in onCreateView, where initViews obtains the view
 * model and runs the permission check. Once access is granted, initAudioRecording waits one
 * second, then switches the labels, starts a ten-second timer and starts the recorder. Recording
 * stops from the send button, the timer, the close button, onStop or a dataUpdated event. The
 * fields wavRecorder and timer are set together while recording, and isAudioRecorded decides
 * whether stopRecording uploads the clip.
 */
package com.branerix.go.fragments

import android.Manifest.permission.RECORD_AUDIO
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.branerix.analytics.InforAnalytics
import com.branerix.go.R
import com.branerix.go.databinding.FragmentColemanAudioRecorderBinding
import com.branerix.go.extensions.openPermissionSettingDialog
import com.branerix.go.models.ColemanChoiceResponse
import com.branerix.go.models.ColemanModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.services.FileService
import com.branerix.go.utils.Constants
import com.branerix.go.utils.GraphGenerator
import com.branerix.go.utils.PermissionUtil
import com.branerix.go.utils.Utils
import com.branerix.go.utils.WavRecorder
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.viewmodels.ColemanViewModel
import com.microsoft.intune.mam.client.media.MAMMediaPlayer
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

class ColemanAudioRecorderFragment : BottomSheetDialogFragment() {

    /**
     * Set only in startRecording and cleared in stopRecording, so it is non-null only while a clip
     * is being captured.
     */
    private var wavRecorder: WavRecorder? = null
    /**
     * Holds the ten-second limit for a clip; the send button treats timer and wavRecorder both
     * being non-null as "recording in progress".
     */
    private var timer: CountDownTimer? = null
    internal lateinit var viewModel: ColemanViewModel
    private lateinit var mCloseSheet: ImageView
    /**
     * Assigned only in startRecording, with a new temporary file for each clip, and read only when
     * stopRecording uploads.
     */
    private lateinit var wavFile: File
    private lateinit var binding: FragmentColemanAudioRecorderBinding
    private var rootView: View? = null
    /**
     * Becomes true once any wave height above 5.0 is observed, and is reset on every stopRecording
     * call, so a clip is uploaded only if sound above that level was heard during it.
     */
    private var isAudioRecorded: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog style has to be set here in onCreate, before the dialog is built, for the
        // bottom sheet theme to apply.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentColemanAudioRecorderBinding.inflate(inflater, container, false)
        rootView = binding.root
        // initViews must run before addObservers because it assigns the lateinit viewModel that
        // the observers read.
        initViews()
        addObservers()
        return rootView
    }

    private fun addObservers() {
        // Resets the skills-empty flag and hides the progress indicator each time a view is
        // created, so the observers start from false.
        EventRepo.isColemanSkillsEmpty.value = false
        viewModel.progressStatus.postValue(false)
        viewModel.progressStatus.observe(viewLifecycleOwner) {
            binding.colemanViewProgress?.visibility = if (it) View.VISIBLE else View.GONE
        }
        // Empty selections are ignored, so clearing the shared value does not post a message.
        EventRepo.selectedColemanChoice.observe(viewLifecycleOwner) { selectedOption ->
            if (selectedOption.isNotEmpty()) {
                Timber.d("selected Choice: $selectedOption")
                val updatedModel = EventRepo.colemanUpdatedModel.value as ColemanModel
                val multipleChoiceResponse = updatedModel.multipleChoiceResponse
                // Only CHAT-type models that carry non-empty audio mark the reply as
                // audio-triggered; every other type posts with false.
                var wasTriggeredByAudio = false
                if (updatedModel.type.equals("CHAT", true)) {
                    wasTriggeredByAudio = !updatedModel.audio.isNullOrEmpty()
                }
                // The coroutine is launched in GlobalScope and is not tied to this fragment's
                // lifecycle.
                GlobalScope.launch {
                    var tappingChoice: ColemanChoiceResponse? = null
                    // When the model has no choice list, tappingChoice stays null and the selected
                    // text is still posted as a plain message.
                    if (multipleChoiceResponse != null && multipleChoiceResponse.choiceResponses != null) {
                        // If no choice title matches the selection, ignoring case, no message is
                        // posted.
                        tappingChoice =
                            multipleChoiceResponse.choiceResponses!!.firstOrNull { it.title.equals(selectedOption, true) }
                                ?: return@launch
                    }
                    viewModel.postColemanMessage(
                        msgText = selectedOption,
                        choiceResponse = tappingChoice,
                        wasTriggeredByAudio
                    )
                }
            }
        }

        // Only models whose inputSourceType is "COLEMAN" are handled. The branches are tried in
        // this order: graph data, a TABLE response type, multiple choice, drill-backs, then bare
        // table data.
        EventRepo.colemanUpdatedModel.observe(viewLifecycleOwner) {
            if (it.inputSourceType == "COLEMAN") {
                // A help list that is present but empty raises the skills-empty flag and dismisses
                // the sheet, and the branches below still run for the same model.
                if (Repository.colemanHelpList.value != null && (Repository.colemanHelpList.value as ArrayList<Any>).size == 0) {
                    EventRepo.isColemanSkillsEmpty.value = true
                    dialog!!.dismiss()
                }
                if (it.graphData != null) {
                    addGraphView(it)
                } else if (it.responseType != null && it.responseType == "TABLE") {
                    if (it.tableData != null) {
                        EventRepo.tableDataPreviewArgs.postValue(it)
                    }
                } else if (it.multipleChoiceResponse != null) {
                    // The count comes from the view model's list, not from this model. For
                    // example, 7 entries opens the search screen, 3 entries shows the alert
                    // dialog, and 0 entries falls through to drill-backs.
                    if (viewModel.colemanChoiceResponseList.size > 0) {
                        // This requires the model's choiceResponses to be non-null whenever the
                        // view model already holds choices.
                        val multipleChoiceList = it.multipleChoiceResponse!!.choiceResponses!!
                        Timber.d(multipleChoiceList.size.toString())
                        Timber.d(viewModel.colemanChoiceResponseList.size.toString())
                        if (viewModel.colemanChoiceResponseList.size > 6) {
                            EventRepo.showSearchColemanChoices.postValue(true)
                        } else {
                            showChoiceDataAlert()
                        }
                    } else if (it.drillbacks != null && it.drillbacks!!.size > 0) {
                        addDrillBackView(it)
                    }
                } else if (it.drillbacks != null && it.drillbacks!!.size > 0) {
                    addDrillBackView(it)
                } else if (it.tableData != null) {
                    dialog!!.dismiss()
                }
            }
        }
        // Any data update stops the current recording and discards it without uploading.
        viewModel.dataUpdated.observe(viewLifecycleOwner) {
            stopRecording(shouldSendRecording = false)
        }
        // The base64 payload is wrapped in a data URI and played right away. The player releases
        // itself when playback completes. On any failure the error is logged and the send button
        // is made clickable again.
        viewModel.audioData.observe(viewLifecycleOwner) { base64Audio ->
            try {
                val audioURL = "data:audio/mp3;base64,$base64Audio"
                val audioSrc = MAMMediaPlayer()
                audioSrc.setOnCompletionListener { it.release() }
                audioSrc.setDataSource(requireContext(), Uri.parse(audioURL))
                audioSrc.prepare()
                audioSrc.start()
            } catch (e: Exception) {
                e.printStackTrace()
                binding.sendAudioMsg?.isClickable = true
            }
        }
        // A height above 5.0 marks the clip as recorded and is drawn ten times larger, so 6.0
        // shows as 60. Anything at or below 5.0 is drawn at the floor of 5.0.
        EventRepo.waveHeight.observe(viewLifecycleOwner) {
            if (it > 5.0f) {
                isAudioRecorded = true
                binding.waveViewColeman?.setWaveHeight(it * 10)
            } else {
                binding.waveViewColeman?.setWaveHeight(5.0f)
            }
        }
        // This observer uses the fragment itself as lifecycle owner, so it stays active for the
        // fragment's lifetime rather than the view's.
        EventRepo.navigateToColeman.observe(
            this
        ) {
            if (it) {
                dialog?.dismiss()
            }
        }
    }

    /**
     * Shows the view model's choices as a single-choice list that cannot be cancelled by tapping
     * outside. OK posts the title and the response at the same index with the audio-triggered flag
     * set to true. Cancel posts the literal text "cancel".
     */
    private fun showChoiceDataAlert() {
        val choiceItemList = arrayListOf<String>()
        viewModel.colemanChoiceResponseList.forEach {
            // Every choice must have a non-null title.
            choiceItemList.add(it.title!!)
        }
        val colemanChoiceResponseList: Array<CharSequence> = choiceItemList.toTypedArray()
        // Starts at 0 to match the preselected first item, and is updated on each tap so that OK
        // uses the last tapped index.
        var checkItem = 0
        val builder = AlertDialog.Builder(requireActivity(), R.style.CustomDialogTheme)
        builder.setCancelable(false)
        builder.setSingleChoiceItems(
            colemanChoiceResponseList, 0
        ) { dialogInterface, index ->
            checkItem = index
        }
        builder.setPositiveButton(
            getString(R.string.ok_button)
        ) { dialogInterface, index ->
            Timber.e("Value is: ${choiceItemList[checkItem]}")
            GlobalScope.launch {
                viewModel.postColemanMessage(
                    choiceItemList[checkItem],
                    viewModel.colemanChoiceResponseList[checkItem],
                    true
                )
            }
        }
        builder.setNegativeButton(
            getString(R.string.cancel_button)
        ) { dialogInterface, index ->
            viewModel.postColemanMessage("cancel")
            dialogInterface.dismiss()
        }
        builder.show()

    }

    /**
     * Does nothing if a graph image for this model id already exists. Otherwise it builds a chart
     * of the matching type, ignoring case; unknown types are skipped. If the chart has data, it
     * posts the bitmap save to run after the view's pending work and publishes the model for
     * preview.
     */
    private fun addGraphView(colemanModel: ColemanModel) {
        val graphData = colemanModel.graphData!!
        val graphBmFile = FileService.getGraphFile(colemanModel.id)
        if (graphBmFile == null || !graphBmFile.exists()) {
            if (graphData.graphType.equals("BARGRAPH", true)) {
                val barChartView =
                    GraphGenerator(requireActivity()).getBarChart(graphData, true)!!
                barChartView.invalidate()
                if (barChartView.barData != null) {
                    // post delays the save until the chart has been processed on the view's queue.
                    // The preview is published right away, so it can be read before the bitmap
                    // file is written.
                    barChartView.post {
                        GlobalScope.launch {
                            FileService.saveGraphBitmap(
                                colemanModel.id,
                                barChartView.chartBitmap
                            )
                        }
                    }
                    EventRepo.graphPreviewArgs.postValue(colemanModel)
                }
            } else if (graphData.graphType.equals("COLUMNGRAPH", true)) {
                val barChartView =
                    GraphGenerator(requireActivity()).getColumnChart(graphData, true)!!
                barChartView.invalidate()
                if (barChartView.barData != null) {
                    barChartView.post {
                        GlobalScope.launch {
                            FileService.saveGraphBitmap(
                                colemanModel.id,
                                barChartView.chartBitmap
                            )
                        }
                    }
                    EventRepo.graphPreviewArgs.postValue(colemanModel)
                }
            } else if (graphData.graphType.equals("PIECHART", true)) {
                val barChartView =
                    GraphGenerator(requireActivity()).getPieChart(graphData, true)!!
                barChartView.invalidate()
                if (barChartView.data != null) {
                    barChartView.post {
                        GlobalScope.launch {
                            FileService.saveGraphBitmap(
                                colemanModel.id,
                                barChartView.chartBitmap
                            )
                        }
                    }
                    EventRepo.graphPreviewArgs.postValue(colemanModel)
                }
            } else if (graphData.graphType.equals("LINEGRAPH", true)) {
                Timber.d("Drawing Line chart")
                val barChartView =
                    GraphGenerator(requireActivity()).getLineChart(graphData, true)!!
                barChartView.invalidate()
                if (barChartView.lineData != null) {
                    barChartView.post {
                        GlobalScope.launch {
                            FileService.saveGraphBitmap(
                                colemanModel.id,
                                barChartView.chartBitmap
                            )
                        }
                    }
                    EventRepo.graphPreviewArgs.postValue(colemanModel)
                }
            }
        }
    }

    private fun addTableView(colemanModel: ColemanModel) {
    }

    /**
     * Only the first drill-back is used. Its url is sorted into one of three kinds: a content-app
     * link starting with logicalid, a favorite-context link starting with favoritecontex
     * (optionally after "?"), or any other valid URL, which is opened externally.
     */
    private fun addDrillBackView(colemanModel: ColemanModel) {
        val drillbackData = colemanModel.drillbacks!!

        if (drillbackData.size <= 0)
            return

        val drillBack = drillbackData[0]
        val message = drillBack.url
        message?.let {
            Timber.d(message)
            if (message.startsWith("logicalid", true) || message.startsWith(
                    "?logicalid",
                    true
                )
            ) {
                // Content App Drill back.
                var appId: String? = null
                // A base URL is prefixed only so that the query parameters can be parsed.
                val url = if (message.startsWith("?")) {
                    "https://app.example$message"
                } else {
                    "https://app.example?$message"
                }
                val uri = Uri.parse(url)
                val argumentsJSON = JSONObject()
                Timber.d(url)
                Timber.d(uri.queryParameterNames.toString())
                // Every query parameter is copied into argumentsJSON. The app id is taken from a
                // parameter named logicalid in any case; if it appears more than once, the last
                // value wins.
                for (paramName in uri.queryParameterNames) {
                    if (paramName.equals("logicalid", true)) appId = uri.getQueryParameter(paramName)
                    argumentsJSON.put(paramName, uri.getQueryParameter(paramName))
                }
                if (appId != null) {
                    // A null app model means the app is not available to this user, and the
                    // no-permission message is shown instead.
                    if (Helper.getAppModel(appId!!) != null) {
                        val appModel = Helper.getAppModel(appId!!)!!
                        val contentAppIntentArgs =
                            Helper.getContentAppArgs(appModel, message, "prepareApplicationDrillback")
                        // App drill-backs start with mode 2, while favorite-context drill-backs
                        // below use mode 3.
                        contentAppIntentArgs.putInt(
                            "inforStartMode",
                            2
                        )
                        EventRepo.contentAppArgs.value = contentAppIntentArgs
                    } else {
                        EventRepo.errorMessageResource.postValue(R.string.msg_err_content_app_no_permission)
                    }
                } else {
                    EventRepo.errorMessageResource.postValue(R.string.msg_err_generic)
                }
            } else if (message.startsWith("favoritecontex", true) || message.startsWith(
                    "?favoritecontex",
                    true
                )
            ) {
                // Favorite context drill back.

                val url =
                    if (message.startsWith("?")) "https://app.example$message" else "https://app.example?$message"
                val uri = Uri.parse(url)

                Timber.d(url)
                // Unlike the case-insensitive prefix check above, these parameter names are looked
                // up exactly as written, so both must be present with this casing or the generic
                // error is shown.
                val favoriteContext = uri.getQueryParameter("favoriteContext")
                val logicalId = uri.getQueryParameter("LogicalId")

                if (logicalId != null && favoriteContext != null) {
                    val appModel = Helper.getAppModel(logicalId)
                    if (appModel != null) {
                        EventRepo.contentAppArgs.value = Helper.getContentAppArgs(
                            appModel,
                            favoriteContext,
                            ""
                        ).apply {
                            putInt(
                                "inforStartMode",
                                3
                            )
                        }
                    } else {
                        EventRepo.errorMessageResource.postValue(R.string.msg_err_content_app_no_permission)
                    }
                } else {
                    EventRepo.errorMessageResource.postValue(R.string.msg_err_generic)
                }
            } else {
                // Any other string must pass URLUtil.isValidUrl before it is opened with
                // ACTION_VIEW in a new task; otherwise the generic error is posted.
                if (URLUtil.isValidUrl(message)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(drillBack.url))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    requireActivity().startActivity(intent)
                } else {
                    EventRepo.errorMessageResource.postValue(R.string.msg_err_generic)
                }
            }
        }
    }

    private fun initViews() {
        // The view model is scoped to this fragment, so the observers and uploads share one
        // instance.
        viewModel = ViewModelProviders.of(this).get(ColemanViewModel::class.java)
        mCloseSheet = rootView!!.findViewById(R.id.closeSheet)
        // With no timer or recorder yet, this call only resets the state fields.
        stopRecording(shouldSendRecording = false)
        // Closing stops the recording without uploading, ignores any exception from stopping, and
        // then dismisses the sheet.
        mCloseSheet.setOnClickListener {
            try {
                stopRecording(shouldSendRecording = false)
            } catch (e: Exception) {

            }
            dialog?.dismiss()
        }

        if (Helper.isDarkTheme(true)) {
            binding.rlAudioLayout.setBackgroundResource(R.drawable.ic_audio_bg_dt)
        }
        Timber.e("Start recorder called")
        // This initial label serves as the state marker that toggleAudioWaveView checks first.
        binding.tvRecord.text = getString(R.string.i_am_listening)
        binding.waveViewColeman.visibility = View.VISIBLE
        binding.sendAudioMsg.visibility = View.INVISIBLE
        // Recording is requested as soon as the sheet opens, without waiting for a tap.
        checkMicrophonePermissionToRecord()

        // While the timer and recorder both exist, a tap stops and uploads the clip; otherwise it
        // starts a new recording through the permission check.
        binding.sendAudioMsg.setOnClickListener {
            if (timer != null && wavRecorder != null) {
                Timber.e("Stop recorder called by upload file")
                stopRecording()
            } else {
                Timber.e("Start recorder called")
                checkMicrophonePermissionToRecord()
            }
        }
    }

    /**
     * The stored microphone-block preference overrides everything else and shows an error.
     * Otherwise PermissionUtil picks one of three callbacks: record now, ask for the permission,
     * or open the settings dialog.
     */
    private fun checkMicrophonePermissionToRecord() {
        if (Repository.sharedPrefManger.blockMicroPhoneAccess) {
            Utils.showErrorMessage(
                requireActivity(),
                requireView(),
                getString(R.string.err_mdm_block_microphone)
            )
        } else {
            activity?.let {
                PermissionUtil.checkPermission(it,
                    RECORD_AUDIO,
                    {
                        initAudioRecording()
                    },
                    {
                        // Request code 1005 is the value onRequestPermissionsResult checks for.
                        requestPermissions(arrayOf(RECORD_AUDIO), 1005)
                    },
                    {
                        it.openPermissionSettingDialog()
                    }
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked; a denial does nothing and leaves the sheet idle.
        if (requestCode == 1005 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initAudioRecording()
        }
    }

    /**
     * Uses the label text as a three-state switch. "listening" becomes "press to end" when the
     * first clip starts; "press to end" stops and uploads, then becomes "press to start"; "press
     * to start" becomes "press to end" again for the next clip.
     */
    private fun toggleAudioWaveView() {
        val activeTheme = Helper.isDarkTheme(true)
        if (activeTheme) {
            binding.rlAudioLayout.setBackgroundResource(R.drawable.ic_audio_bg_dt)
        }
        if (binding.tvRecord.text.toString() == getString(R.string.i_am_listening)) {
            binding.tvRecord.text = getString(R.string.press_to_end)
            binding.waveViewColeman.visibility = View.VISIBLE
            binding.sendAudioMsg.visibility = View.VISIBLE
            binding.sendAudioMsg.setImageResource(R.drawable.ic_infor_coleman_white)
        } else if (binding.tvRecord.text.toString() == getString(R.string.press_to_end)) {
            stopRecording()

            binding.tvRecord.text = getString(R.string.press_to_start)
            binding.waveViewColeman.visibility = View.VISIBLE
            binding.waveViewColeman.setWaveHeight(1.0f)
            binding.waveViewColeman.stopAnimation()
            binding.sendAudioMsg.setImageResource(R.drawable.ic_mic)
        } else if (binding.tvRecord.text.toString() == getString(R.string.press_to_start)) {
            binding.tvRecord.text = getString(R.string.press_to_end)
            binding.waveViewColeman.visibility = View.VISIBLE
            binding.sendAudioMsg.setImageResource(R.drawable.ic_infor_coleman_white)
        }
    }

    /**
     * Waits one second before starting. If the lifecycle has fallen below CREATED by then, the
     * toggle, timer and recorder are skipped. Handler() without arguments uses the calling
     * thread's looper.
     */
    private fun initAudioRecording() {
        InforAnalytics.trackPageEvent(Constants.Analytics.Event.RECORD_AUDIO.value)
        Handler().postDelayed({
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) return@postDelayed
            toggleAudioWaveView()
            startTimer()
            startRecording()
        }, 1000)
    }

    private fun startRecording() {
        // Each recording writes to a new temporary WAV file, and the recorder is handed the wave
        // view to drive.
        wavFile = FileService.createTempFile("wav")
        wavRecorder = WavRecorder(wavFile.path, binding.waveViewColeman)
        wavRecorder!!.startRecording()
        binding.waveViewColeman.startAnimation()
    }

    /**
     * Defaults to uploading. It always cancels the timer, stops the recorder and clears both
     * fields. It uploads only when sending was requested and sound was detected, so a silent clip
     * is dropped and the send label is not reset.
     */
    private fun stopRecording(
        shouldSendRecording: Boolean = true,
        shouldAnimate: Boolean = false,
    ) {
        timer?.cancel()
        if (wavRecorder != null) wavRecorder!!.stopRecording()
        if (shouldSendRecording && isAudioRecorded) {
            binding.tvRecord.text = getString(R.string.press_to_start)
            binding.sendAudioMsg.setImageResource(R.drawable.ic_mic)
            binding.waveViewColeman.setWaveHeight(1.0f)
            binding.waveViewColeman.stopAnimation()
            binding.sendAudioMsg.isClickable = true
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.SEND_AUDIO.value)
            viewModel.uploadFile(wavFile)
        }
        isAudioRecorded = false
        timer = null
        wavRecorder = null
    }

    /**
     * Ticks once per second with nothing to do; after 10 000 ms it stops and uploads, which caps a
     * clip at ten seconds.
     */
    private fun startTimer() {
        timer =
            object : CountDownTimer(10000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    stopRecording()
                }
            }
        timer!!.start()
    }

    /**
     * Leaving the screen stops the recording without uploading, and any exception from stopping is
     * ignored.
     */
    override fun onStop() {
        super.onStop()
        try {
            stopRecording(shouldSendRecording = false)
        } catch (e: Exception) {
        }
    }
}
