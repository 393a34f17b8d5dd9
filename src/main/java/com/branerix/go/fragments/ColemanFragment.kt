/*
 * Runs a chat-style conversation screen with a message list, a text box and a voice recorder.
 * Typed text, chosen multiple-choice answers, the cancel action and help utterances all go to the
 * view model through postColemanMessage, and recorded WAV files go through uploadFile. The view
 * model's LiveData drives the UI: dataUpdated rebinds the list, isMultiChoiceInput swaps the text
 * input for a cancel bar, and audioData plays returned audio. The shared EventRepo carries
 * guided-help steps, split-screen state and close requests. Recording runs in a fixed order:
 * permission and microphone checks, toggleAudioRecordingUI, then initAudioRecording starts a
 * ten-second timer and the WavRecorder, and stopRecording undoes all of it.
 */
package com.branerix.go.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EdgeEffect
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.branerix.analytics.InforAnalytics
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.activities.content.ColemanHelpActivity
import com.branerix.go.adapters.ColemanViewAdapter
import com.branerix.go.databinding.FragmentColemanBinding
import com.branerix.go.extensions.openPermissionSettingDialog
import com.branerix.go.models.ColemanChoiceResponse
import com.branerix.go.models.ColemanModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.services.FileService
import com.branerix.go.utils.Constants
import com.branerix.go.utils.PermissionUtil
import com.branerix.go.utils.Utils
import com.branerix.go.utils.WavRecorder
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.viewmodels.ColemanViewModel
import com.branerix.infortooltip.ArrowDirection
import com.branerix.infortooltip.InforToolTip
import com.branerix.pnservice.PNServiceManager
import com.microsoft.intune.mam.client.media.MAMMediaPlayer

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class ColemanFragment : Fragment {

    private lateinit var rootView: View
    private lateinit var viewModel: ColemanViewModel
    /**
     * Replaced by a new temp file on each startRecording and read by stopRecording when it
     * uploads, so the upload always sends the most recent recording.
     */
    private lateinit var wavFile: File

    /**
     * Non-null only between startTimer and stopRecording; together with wavRecorder it tells the
     * send-audio button whether a recording is running.
     */
    private var timer: CountDownTimer? = null
    /**
     * Holds the delayed recording start posted by initAudioRecording; stopRecording removes every
     * callback on it, so a start that is still pending is dropped.
     */
    private val recordingHandler = Handler(Looper.getMainLooper())
    private var wavRecorder: WavRecorder? = null
    /**
     * Set to true only when a wave height above 5 is observed, and reset after every stop;
     * stopRecording uploads the file only when it is true.
     */
    private var isAudioRecorded = false
    private lateinit var colemanAdapter: ColemanViewAdapter

    lateinit var binding: FragmentColemanBinding

    /**
     * Request code for ColemanHelpActivity, matched again in onActivityResult.
     */
    private val HELP_REQUEST = 1000

    companion object {
        /**
         * Packs the two split-screen flags under the keys read later by invalidate,
         * onCreateOptionsMenu and the divider observer; those reads use requireArguments, so the
         * fragment needs these arguments set, as this factory does.
         */
        @JvmStatic
        fun newInstance(isFromSplitScreen: Boolean = false, isAppOnLeftSide: Boolean = false) =
            ColemanFragment().apply {
                arguments =
                    bundleOf(
                        "isSplitScreenMode" to isFromSplitScreen,
                        "splitScreenAppOnLeftSide" to isAppOnLeftSide
                    )
            }
    }

    /**
     * Public no-argument constructor, which the fragment framework uses when it recreates the
     * fragment.
     */
    constructor() : super()

    /**
     * Scopes the view model to this fragment, requests the help messages and opens the socket only
     * when web push is enabled and the push service is not already connected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ColemanViewModel::class.java)
        viewModel.getHelpMessages()
        if (Repository.sharedPrefManger.enableWebPushNotifications
            && !PNServiceManager.isConnected()
        ) {
            viewModel.establishSocket()
        }
        setHasOptionsMenu(true)
        // When admin guided help is on and the shared step is -2, -3 or -4, the step is moved to 8
        // so the mic tooltip shows; addObservers and onResume repeat this check.
        if (Repository.sharedPrefManger.isAdminEnabledGuidedHelp) if (EventRepo.guidedHelpPopupPosition.value == -2
            || EventRepo.guidedHelpPopupPosition.value == -3 || EventRepo.guidedHelpPopupPosition.value == -4
        ) {
            EventRepo.guidedHelpPopupPosition.postValue(8)
        }
    }

    /**
     * Must run after binding and colemanAdapter exist, which is why onCreateView calls it after
     * initRecycler; every observer is tied to viewLifecycleOwner, so each one stops when the view
     * is destroyed.
     */
    private fun addObservers() {
        if (Repository.sharedPrefManger.isAdminEnabledGuidedHelp) if (EventRepo.guidedHelpPopupPosition.value == -2
            || EventRepo.guidedHelpPopupPosition.value == -3 || EventRepo.guidedHelpPopupPosition.value == -4
        ) {
            EventRepo.guidedHelpPopupPosition.postValue(8)
        }
        // Step 8 shows the mic tooltip and step 9 the help tooltip; other values are ignored here.
        // The tooltip buttons write back into the same LiveData, so Next moves 8 to 9, OK moves 9
        // to -5 and Skip sets -1.
        EventRepo.guidedHelpPopupPosition.observe(
            viewLifecycleOwner,
            {
                when (it) {
                    8 -> {
                        showColemanMicIconTooltip()
                    }

                    9 -> {
                        showColemanHelpIconTooltip()
                    }
                }
            }
        )
        // False brings the text layout back (only if it is hidden), hides the cancel bar and
        // disables the choices of the message that started multiple choice; true shows the cancel
        // bar and slides the text layout out, leaving it INVISIBLE so it keeps its space.
        viewModel.isMultiChoiceInput.observe(
            viewLifecycleOwner,
            {
                it?.let { isMultiChoice ->
                    if (!isMultiChoice) {
                        if (binding.llTextLayout.visibility != View.VISIBLE) {
                            binding.llTextLayout.visibility = View.VISIBLE
                            binding.colemanActionCancelContainer.visibility = View.GONE

                            val animation = AnimationUtils.loadAnimation(
                                context,
                                R.anim.slide_up
                            )
                            binding.llTextLayout.startAnimation(animation)
                            // For a stored pair such as (id 42, position 7), id 42 is added to the
                            // adapter's disabled set and row 7 is redrawn, then the pair is
                            // cleared so it is applied only once.
                            viewModel.currentMultiChoiceMsgIdPos?.let { idPos ->
                                colemanAdapter.disMultiChoicePos.add(idPos.first)
                                colemanAdapter.notifyItemChanged(idPos.second)
                                viewModel.currentMultiChoiceMsgIdPos = null
                            }
                        }
                    } else {
                        binding.colemanActionCancelContainer.visibility = View.VISIBLE
                        val animation = AnimationUtils.loadAnimation(
                            context,
                            R.anim.slide_down
                        )
                        binding.llTextLayout.startAnimation(animation)
                        binding.llTextLayout.visibility = View.INVISIBLE
                    }
                }
            }
        )

        // The network is checked only once, when the view is created; the "unable to load" banner
        // then replaces the list until the scroll listener hides it during a load.
        if (!Utils.isNetworkAvailable()) {
            binding.llColemanDefaultMsg.visibility = View.INVISIBLE
            binding.llUnableLoadConversation.visibility = View.VISIBLE
            binding.rvColemanMsgs.visibility = View.GONE
        }
        viewModel.dataUpdated.observe(
            viewLifecycleOwner,
            {
                bindDataToUI()
            }
        )
        viewModel.progressStatus.observe(
            viewLifecycleOwner,
            {
                binding.colemanViewProgress.visibility =
                    if (it) View.VISIBLE else View.GONE
            }
        )
        // Heights above 5 count as real sound: they set isAudioRecorded and are scaled by ten, so
        // 8 draws a height of 80; 5 or less draws a flat height of 5.
        EventRepo.waveHeight.observe(
            viewLifecycleOwner,
            {
                if (it > 5) {
                    isAudioRecorded = true
                    binding.waveView.setWaveHeight((it * 10).toFloat())
                } else {
                    // setting default voice wave height
                    binding.waveView.setWaveHeight((5).toFloat())
                }
            }
        )

        viewModel.audioData.observe(
            viewLifecycleOwner,
            {
                // Empty strings are skipped; the base64 text is wrapped in an mp3 data URI and
                // prepared synchronously before it plays.
                if (it.isNotEmpty() && it.length != 0) {
                    try {
                        val audioPath: String = "data:audio/mp3;base64,$it"
                        // A new player is made per clip and released when it completes; playback
                        // errors are only printed so the conversation keeps working.
                        val mediaPlayer: MediaPlayer = MAMMediaPlayer()
                        mediaPlayer.setOnCompletionListener { it.release() }
                        mediaPlayer.setDataSource(requireContext(), Uri.parse(audioPath))
                        mediaPlayer.prepare()
                        mediaPlayer.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )
        // When the split view closes, the help panel is closed through the same callback the help
        // fragment uses.
        EventRepo.splitViewState.observe(
            viewLifecycleOwner,
            {
                if (!it)
                    callBackListener.onClose()
            }
        )

        EventRepo.isSplitScreenDividerShown.observe(
            viewLifecycleOwner,
            {
                // In split mode with this app on the right side, showing the divider restarts
                // guided help at the mic tooltip step.
                if (it == true &&
                    requireArguments().getBoolean("isSplitScreenMode") &&
                    !requireArguments().getBoolean("splitScreenAppOnLeftSide")
                ) {
                    GlobalScope.launch {
                        withContext(Dispatchers.Main) {
                            EventRepo.guidedHelpPopupPosition.postValue(8)
                        }
                    }
                }
            }
        )
    }

    /**
     * Anchored to the mic button with the arrow at the bottom end. Skip ends the tour with -1, and
     * Next sets 9, which the step observer turns into the help tooltip.
     */
    private fun showColemanMicIconTooltip() {
        val amlBtn = InforToolTip(requireActivity() as AppCompatActivity)
        amlBtn.init()
        amlBtn.arrowDirection = ArrowDirection.ARROW_BOTTOM_END
        val layout = LayoutInflater.from(activity).inflate(
            R.layout.layout_custom_tooltip,
            null
        )
        layout.findViewById<TextView>(R.id.tootTipTitle).text = getText(R.string.help_coleman_audio)
        val skipTourButton = layout.findViewById<Button>(R.id.tooltip_skip_button)
        skipTourButton.visibility = View.VISIBLE
        val nextButton = layout.findViewById<Button>(R.id.tooltip_next_button)
        nextButton.text = getString(R.string.next)
        skipTourButton.setOnClickListener {
            EventRepo.guidedHelpPopupPosition.value = -1
            amlBtn.dismiss()
        }
        nextButton.setOnClickListener {
            EventRepo.guidedHelpPopupPosition.value = 9
            amlBtn.dismiss()
        }
        amlBtn.setCustomView(layout)
        val anchorView = binding.audioColeman
        amlBtn.showToolTip(anchorView)
    }

    /**
     * Anchored to dummyColemanHelp. The skip button is hidden, so the only way forward is the OK
     * button, which sets -5; this fragment's observer reacts to neither -5 nor -1.
     */
    private fun showColemanHelpIconTooltip() {
        val amlBtn = InforToolTip(requireActivity() as AppCompatActivity)
        amlBtn.init()
        amlBtn.arrowDirection = ArrowDirection.ARROW_TOP_END
        val layout = LayoutInflater.from(activity).inflate(
            R.layout.layout_custom_tooltip,
            null
        )
        layout.findViewById<TextView>(R.id.tootTipTitle).text = getText(R.string.help_coleman_help)
        val skipTourButton = layout.findViewById<Button>(R.id.tooltip_skip_button)
        skipTourButton.visibility = View.GONE
        val nextButton = layout.findViewById<Button>(R.id.tooltip_next_button)
        nextButton.text = getString(R.string.ok_button)
        skipTourButton.setOnClickListener {
            EventRepo.guidedHelpPopupPosition.value = -1
            amlBtn.dismiss()
        }
        nextButton.setOnClickListener {
            EventRepo.guidedHelpPopupPosition.value = -5
            amlBtn.dismiss()
        }
        amlBtn.setCustomView(layout)
        val anchorView = binding.dummyColemanHelp
        amlBtn.showToolTip(anchorView)
    }

    /**
     * The adapter shares the view model's message list, so this only sends change notices. A
     * history page is prepended at index 0, so only that range is inserted and the scroll position
     * stays put; for example, 20 older messages give notifyItemRangeInserted(0, 20). The flags are
     * then reset so the next update does a full refresh and scrolls to the last message. An empty
     * list shows the default message instead.
     */
    private fun bindDataToUI() {
        if (viewModel.colemanMessages.size > 0) {
            Timber.d("${viewModel.colemanMessages.size}")
            binding.llColemanDefaultMsg.visibility = View.GONE
            binding.rvColemanMsgs.visibility = View.VISIBLE
            if (viewModel.isConversationHistory) {
                colemanAdapter.notifyItemRangeInserted(0, viewModel.updatedConversationSize)
                viewModel.run {
                    isConversationHistory = false
                    updatedConversationSize = 0
                }
            } else {
                colemanAdapter.notifyDataSetChanged()
                binding.rvColemanMsgs.scrollToPosition(viewModel.colemanMessages.size - 1)
            }
            colemanAdapter.updateDates()
        } else {
            binding.llColemanDefaultMsg.visibility = View.VISIBLE
            binding.rvColemanMsgs.visibility = View.GONE
        }
    }

    /**
     * The order matters: binding first, then invalidate (it reads binding and arguments),
     * initRecycler (the adapter must exist before observers use it), addObservers, and finally the
     * first page of messages.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentColemanBinding.inflate(
            inflater,
            container,
            false
        )
        rootView = binding.root
        invalidate()
        initRecycler()
        addObservers()
        viewModel.getColemanMessages()
        // Page Tracking: Coleman Page
        InforAnalytics.trackPage(Constants.Analytics.Page.COLEMAN.value, viewLifecycleOwner.lifecycle)
        // While the recording panel is open, Back cancels the recording without sending it and
        // animates the panel away; otherwise it posts closeColeman(false) and asks the popup
        // webview to clear. The keyboard is hidden in both cases.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Handle the back button event
                    if (binding.rlAudioLayout.visibility == View.VISIBLE) {
                        stopRecording(false, true)
                    } else {
                        if (EventRepo.isFromContentAppScreen.value == true) {
                            EventRepo.closeColeman.postValue(false)
                        } else {
                            EventRepo.closeColeman.postValue(false)
                        }
                        EventRepo.popUpWindowArgs.postValue(
                            bundleOf("clear_popup_webview" to true)
                        )
                    }
                    Utils.hideKeyboard(activity!!)
                }
            }
        )
        // A microphone block set by device management shows an error instead. Otherwise, when
        // permission is granted, the panel opens and recording starts only if the panel really
        // became visible, because the in-call check can keep it closed. When permission is
        // missing, it is requested with code 1005, which onRequestPermissionsResult handles; when
        // it is permanently denied, the settings dialog opens.
        binding.audioColeman.setOnClickListener {
            it.let { rootLayout ->
                activity?.let { activity ->
                    if (Repository.sharedPrefManger.blockMicroPhoneAccess) {
                        Utils.showErrorMessage(
                            requireActivity(),
                            rootLayout,
                            getString(R.string.err_mdm_block_microphone)
                        )
                    } else {
                        PermissionUtil.checkPermission(
                            activity, Manifest.permission.RECORD_AUDIO,
                            {
                                // Permission Granted
                                toggleAudioRecordingUI(true)
                                if (binding.rlAudioLayout.visibility == View.VISIBLE) initAudioRecording()
                            },
                            {
                                // Permission Not Granted
                                requestPermissions(
                                    arrayOf(Manifest.permission.RECORD_AUDIO),
                                    1005
                                )
                            },
                            {
                                // Permanently Denied Permission
                                activity.openPermissionSettingDialog()
                            }
                        )
                    }
                }
            }
        }

        binding.sendAudioMsg?.setOnClickListener {
            // A running timer and recorder mean a recording is in progress, so the tap stops and
            // sends it; otherwise the tap starts a new recording.
            if (timer != null && wavRecorder != null) {
                stopRecording()
            } else {
                initAudioRecording()
            }
        }

        binding.etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // The mic button and the send button swap so that only one shows: send while there is
            // text, mic when the box is empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (binding.etMessage.text.toString().isNotEmpty()) {
                    binding.audioColeman.visibility = View.GONE
                    binding.sendTextMsg.visibility = View.VISIBLE
                } else {
                    binding.audioColeman.visibility = View.VISIBLE
                    binding.sendTextMsg.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Clearing the text afterwards fires the watcher above, which brings the mic button back.
        binding.sendTextMsg.setOnClickListener {
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.SEND_MESSAGE.value)
            viewModel.postColemanMessage(binding.etMessage.text.toString())
            binding.etMessage.text?.clear()
        }

        binding.colemanActionCancel.setOnClickListener {
            // The cancel bar sends the literal text "cancel" as an ordinary message.
            viewModel.postColemanMessage("cancel")
        }

        // The help fragment is added under the back-stack name "help", which onClose pops
        // inclusively. The conversation is hidden only when the slide-up ends, so it stays visible
        // during the animation.
        binding.splitColemanHelp.setOnClickListener {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            val colemanHelpFragment = ColemanHelpFragment()
            colemanHelpFragment.setCallBackListener(callBackListener)
            fragmentTransaction.add(R.id.coleman_help_container, colemanHelpFragment)
            fragmentTransaction.addToBackStack("help")
            fragmentTransaction.commit()
            binding.colemanHelpContainer.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(context, R.anim.slide_up)
            animation.setAnimationListener(
                object : Animation.AnimationListener {
                    override fun onAnimationStart(p0: Animation?) {
                    }

                    override fun onAnimationEnd(p0: Animation?) {
                        binding.colemanConversationContainer.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(p0: Animation?) {
                    }
                }
            )
            binding.colemanHelpContainer.startAnimation(animation)
        }

        binding.splitColemanHome.setOnClickListener {
            // Posts true, while the back button path always posts false.
            EventRepo.closeColeman.postValue(true)
        }

        return rootView
    }

    /**
     * Repeats the guided-help step remap from onCreate each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        if (Repository.sharedPrefManger.isAdminEnabledGuidedHelp) {
            if (EventRepo.guidedHelpPopupPosition.value == -2 ||
                EventRepo.guidedHelpPopupPosition.value == -3 ||
                EventRepo.guidedHelpPopupPosition.value == -4
            ) {
                EventRepo.guidedHelpPopupPosition.postValue(8)
            }
        }
    }

    /**
     * The show path checks whether the microphone is in use for a call, applies the dark-theme
     * background and hides the text layout. The hide path acts only if the panel is visible, and
     * it restores the text layout and resets the label and wave view for the next recording.
     */
    private fun toggleAudioRecordingUI(
        shouldShowAudioLayout: Boolean,
        shouldAnimate: Boolean = true
    ) {
        if (shouldShowAudioLayout) {
            val audioManager =
                requireActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // If another app holds the mic for a call, only an alert is shown and the recording
            // panel stays closed, so callers skip initAudioRecording.
            if (audioManager.mode == AudioManager.MODE_IN_COMMUNICATION) {
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post {
                    val builder = AlertDialog.Builder(
                        requireContext(),
                        R.style.CustomDialogTheme
                    )
                    builder
                        .setMessage(R.string.microphone_accessed_alert_msg)
                        .setCancelable(false)
                        .setPositiveButton(
                            android.R.string.ok,
                            DialogInterface.OnClickListener { dialogInterface, _ ->
                                dialogInterface.dismiss()
                            }
                        )

                    val dialog = builder.create()
                    dialog.show()
                }
            } else {
                if (Helper.isDarkTheme(true)) {
                    binding.rlAudioLayout.setBackgroundResource(R.drawable.ic_audio_bg_dt)
                }
                binding.rlAudioLayout.visibility = View.VISIBLE
                if (shouldAnimate) {
                    binding.rlAudioLayout.startAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            R.anim.slide_up
                        )
                    )
                }
                binding.llTextLayout.visibility = View.INVISIBLE
            }
        } else {
            if (binding.rlAudioLayout.visibility == View.VISIBLE) {
                binding.llTextLayout.visibility = View.VISIBLE
                binding.rlAudioLayout.visibility = View.GONE
                binding.tvListening.visibility = View.VISIBLE
                binding.waveView.visibility = View.GONE
                if (shouldAnimate) {
                    binding.rlAudioLayout.startAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            R.anim.slide_down
                        )
                    )
                }
            }
        }
    }

    /**
     * Swaps between the "listening" label and the wave view; on the way back the wave is flattened
     * to height 1 and its animation is stopped.
     */
    private fun toggleAudioWaveView() {
        if (binding.tvListening.visibility == View.VISIBLE) {
            binding.tvListening.visibility = View.GONE
            binding.waveView.visibility = View.VISIBLE
        } else {
            binding.waveView.setWaveHeight((1).toFloat())
            binding.waveView.stopAnimation()
            binding.tvListening.visibility = View.VISIBLE
            binding.waveView.visibility = View.GONE
        }
    }

    /**
     * Waits 500 ms, letting the panel animation run first, then shows the wave, starts the
     * ten-second timer and starts the recorder, in that order. stopRecording cancels this delayed
     * start if it has not run yet.
     */
    internal fun initAudioRecording() {
        InforAnalytics.trackPageEvent(Constants.Analytics.Event.RECORD_AUDIO.value)
        recordingHandler.postDelayed(
            {
                toggleAudioWaveView()
                startTimer() // Defining the time Wav duration of recording
                startRecording()
            },
            500
        )
    }

    /**
     * Each call creates a new temp WAV file and recorder; the recorder is handed the wave view it
     * feeds.
     */
    private fun startRecording() {
        wavFile = FileService.createTempFile("wav")
        wavRecorder = WavRecorder(wavFile.path, binding.waveView)
        wavRecorder!!.startRecording()
        binding.waveView.startAnimation()
    }

    /**
     * There are three outcomes. If sending is asked for and sound was heard, the panel closes and
     * the file is uploaded. If sending is asked for in silence, the panel just closes with
     * animation. If sending is not asked for, the panel closes using shouldAnimate. State is then
     * reset, so a call made while nothing is recording only hides the panel if it is shown.
     */
    private fun stopRecording(shouldSendRecording: Boolean = true, shouldAnimate: Boolean = false) {
        recordingHandler.removeCallbacksAndMessages(null)
        timer?.cancel()
        wavRecorder?.stopRecording()
        if (shouldSendRecording) {
            if (isAudioRecorded) {
                toggleAudioRecordingUI(false)
                InforAnalytics.trackPageEvent(Constants.Analytics.Event.SEND_AUDIO.value)
                viewModel.uploadFile(wavFile)
            } else {
                toggleAudioRecordingUI(false, true)
            }
        } else {
            toggleAudioRecordingUI(false, shouldAnimate)
        }
        isAudioRecorded = false
        timer = null
        wavRecorder = null
    }

    /**
     * Counts down 10000 ms in 1000 ms ticks, which are ignored; onFinish calls stopRecording()
     * with the default of sending, so each recording is capped at ten seconds and sent as if the
     * user had tapped send.
     */
    private fun startTimer() {
        timer = object : CountDownTimer(10000, 1000) {
            override fun onTick(mSec: Long) {
                // Nothing to do with this right now
            }

            override fun onFinish() {
                stopRecording()
            }
        }
        timer?.start()
    }

    // Initialize RecyclerView and Adapter
    private fun initRecycler() {
        Timber.e("COLEMANV2 SIze: ${viewModel.colemanMessages.size}")
        colemanAdapter = ColemanViewAdapter(
            requireContext(), viewModel.colemanMessages,
            object : ColemanViewAdapter.Callback {
                override fun onItemSelected(position: Int) {
                    stopRecording(false)
                }

                override fun onMultiChoiceSelected(
                    choiceResponse: ColemanChoiceResponse?,
                    shouldTriggerAudio: Boolean
                ) {
                    choiceResponse?.let {
                        viewModel.currentMultiChoiceMsgIdPos = null
                        viewModel.isMultiChoiceInput.postValue(false)
                        viewModel.postColemanMessage(
                            it.title!!,
                            choiceResponse,
                            shouldTriggerAudio
                        )
                    }
                }

                override fun multiChoiceStarted(colemanModel: ColemanModel, position: Int) {
                    viewModel.currentMultiChoiceMsgIdPos = Pair(colemanModel.id!!, position)
                    viewModel.isMultiChoiceInput.postValue(true)
                }
            }
        )
        binding.rvColemanMsgs.also {
            it.layoutManager = LinearLayoutManager(context).apply {
                // Stacking from the end keeps a short conversation next to the input area, at the
                // bottom of the list.
                stackFromEnd = true
            }
            it.setHasFixedSize(true)
            it.isNestedScrollingEnabled = true
            it.adapter = colemanAdapter

            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // At the top of the list while scrolling up, the next page of history is
                    // fetched; while a load is running, the "unable to load" banner is kept
                    // hidden.
                    if (!viewModel.isConversationLoading) {
                        if (dy < 0) {
                            // Scrolling up
                            Timber.d("Scrolling up")
                            // Only an upward scroll (dy < 0) with item 0 fully visible asks for
                            // the next page; isConversationLoading stops a second request while
                            // one is running.
                            val layoutManager = (recyclerView.layoutManager as LinearLayoutManager?)
                            if (layoutManager?.findFirstCompletelyVisibleItemPosition() == 0) {
                                // We've reached the top of the RecyclerView.
                                Timber.d("Reached top of convo")
                                viewModel.getColemanMessages()
                            }
                        }
                    } else {
                        binding.llUnableLoadConversation.visibility = View.GONE
                    }
                }
            })
            // The overscroll glow is tinted with coleman_app_bar_color instead of the default.
            it.edgeEffectFactory = object : RecyclerView.EdgeEffectFactory() {
                override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
                    return EdgeEffect(view.context).apply {
                        color = requireContext().getColor(R.color.coleman_app_bar_color)
                    }
                }
            }
        }
    }

    /**
     * Home goes through the back dispatcher, so it runs the same callback as the back button; help
     * opens ColemanHelpActivity for a result. The super result is returned in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        } else if (item.itemId == R.id.action_help) {
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.HELP.value)
            startActivityForResult(Intent(activity, ColemanHelpActivity::class.java), HELP_REQUEST)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request 1005 with its first result granted continues, and it then follows the same
        // path as the granted branch of the mic button.
        if (requestCode == 1005
            && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            toggleAudioRecordingUI(true)
            if (binding.rlAudioLayout.visibility == View.VISIBLE) initAudioRecording()
        }
    }

    /**
     * Reads "position" from the returned intent (0 if absent) and sends the utterance of that
     * help-list entry; for example, position 3 sends item 3's utterance. Nothing is sent if the
     * entry or its utterance is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == HELP_REQUEST && data != null && data.extras != null) {
            if ((Repository.colemanHelpList.value?.size)!! > 0) {
                Repository.colemanHelpList.value?.let {
                    val position = data.getIntExtra("position", 0)
                    it[position]?.let { helpModel -> helpModel.utterance?.let { it1 ->
                            viewModel.postColemanMessage(it1)
                        } }
                }
            }
        }
    }

    /**
     * The menu is inflated and then cleared again in split mode, so in split mode the toolbar has
     * no items and the split app bar's buttons are used instead.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clear out the default menu items
        menu.clear()
        // Inflate the new menu
        inflater.inflate(R.menu.coleman_menu, menu)
        if (requireArguments().getBoolean("isSplitScreenMode")) {
            menu.clear()
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The split app bar shows only in split-screen mode, and the home button shows only when this
     * app is on the left side.
     */
    fun invalidate() {
        val isSplitScreenMode = requireArguments().getBoolean("isSplitScreenMode")
        binding.let {
            if (isSplitScreenMode) {
                it.appBarSplitScreen.visibility = View.VISIBLE
            } else {
                it.appBarSplitScreen.visibility = View.GONE
            }
        }

        val isSplitScreenAppOnLeftSide =
            requireArguments().getBoolean("splitScreenAppOnLeftSide")
        binding.let {
            if (isSplitScreenAppOnLeftSide) {
                it.splitColemanHome.visibility = View.VISIBLE
            } else {
                it.splitColemanHome.visibility = View.GONE
            }
        }
    }

    /**
     * Any running recording is stopped without sending; an exception from stopping is ignored so
     * the lifecycle call finishes.
     */
    override fun onStop() {
        super.onStop()
        try {
            stopRecording(false)
        } catch (e: Exception) {
        }
    }

    /**
     * Unsubscribes and disconnects the push service whenever it is connected, whether or not this
     * fragment opened the socket.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (PNServiceManager.isConnected()) {
                PNServiceManager.unsubscribeAll()
                PNServiceManager.disconnect()
            }
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        // Closes the guided help dialog of the running MainActivity, if this fragment is in one.
        (activity as? MainActivity)?.closeGuidedHelpDialog()
        // Also dismisses the shared alert dialog held in EventRepo, if there is one.
        EventRepo.commonAlertDialog?.dismiss()
        super.onPause()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Resets the shared help-tooltip marker to -1 when the view goes away.
        EventRepo.closeColemanHelpToolTip = -1
        Timber.e("Called hidden 6")
    }

    override fun onDetach() {
        super.onDetach()
        Timber.e("Called hidden 7")
    }
    /**
     * Shared by the help fragment and the split-view observer, so both close the help panel the
     * same way.
     */
    private val callBackListener: ColemanHelpFragment.CallBackListener =
        object : ColemanHelpFragment.CallBackListener {
            /**
             * On Close, show bottom container and remove help fragment from back stack.
             */
            override fun onClose() {
                binding.colemanConversationContainer.visibility = View.VISIBLE
                val animation = AnimationUtils.loadAnimation(context, R.anim.slide_down)
                animation.setAnimationListener(
                    object : Animation.AnimationListener {
                        override fun onAnimationStart(p0: Animation?) {
                        }

                        override fun onAnimationEnd(p0: Animation?) {
                            binding.colemanHelpContainer.visibility = View.GONE
                            // The pop runs only when the back stack has entries, so closing when
                            // no help fragment was added leaves the stack unchanged.
                            if (childFragmentManager.backStackEntryCount > 0) {
                                childFragmentManager.popBackStack(
                                    "help",
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                                )
                            }
                        }

                        override fun onAnimationRepeat(p0: Animation?) {
                        }
                    }
                )
                binding.colemanHelpContainer.startAnimation(animation)
            }

            /**
             * Skill selected, send utterance and close help fragment.
             *
             * @param position position of helpList.
             */
            override fun onSkillSelected(position: Int) {
                // position indexes the shared help list; the panel is closed only when that list
                // is non-empty, and no message is sent if the entry or its utterance is null.
                if ((Repository.colemanHelpList.value?.size)!! > 0) {
                    Repository.colemanHelpList.value?.get(position)?.utterance?.let {
                        viewModel.postColemanMessage(
                            it
                        )
                    }
                    onClose()
                }
            }
        }
}
