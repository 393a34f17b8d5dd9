/*
 * Runs a four-digit PIN screen that sets a new PIN, changes an existing one, or checks an entered
 * PIN against a hashed value passed in the launching intent. Digits arrive from the keypad adapter
 * or from the PinView text watcher. Both feed onNewNumber, which collects them in runningPIN and,
 * on the fourth digit, dispatches on inputActionType and subActionType to the set, confirm or
 * validate step. Those steps move subActionType through a small state machine, keep the first new
 * PIN in newPin for the confirm pass, and count failed checks either in a local field or in the
 * shared preference store. Every exit goes through sendResult, which writes the outcome into the
 * activity's intent, sets the result and finishes.
 */
package com.branerix.go.activities.authentication.custompinauthentication

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chaos.view.PinView
import com.branerix.go.R
import com.branerix.go.adapters.PinGridViewAdapter
import com.branerix.go.extensions.showErrorSnackBar
import com.branerix.go.extensions.toggleScreenCapture
import com.branerix.go.repository.Repository
import com.branerix.go.utils.helpers.Helper
import timber.log.Timber

/**
 * Registers itself as a lifecycle observer in onMAMCreate so that the annotated started and
 * stopped methods update the shared isInForeground flag.
 */
class CustomPinActivity : com.microsoft.intune.mam.client.app.MAMAppCompatActivity(), LifecycleObserver {
    /**
     * Chosen once from the launch extras in getIntentValues. It must be non-null by the time a
     * fourth digit arrives, because several steps dereference it with !!.
     */
    private var inputActionType: InputActionType? = null
    /**
     * Null during the first step of a flow. It is set to the confirm or new-PIN step as the flow
     * advances, and reset to null when a confirmation mismatches.
     */
    private var subActionType: SubActionType? = null

    private lateinit var actionClose: ImageView
    private lateinit var inputPINLayout: LinearLayout
    private lateinit var inputPIN1: ImageView
    private lateinit var inputPIN2: ImageView
    private lateinit var inputPIN3: ImageView
    private lateinit var inputPIN4: ImageView
    private lateinit var textAttempts: TextView
    private lateinit var textOperation: TextView
    private lateinit var textOpHintPIN: TextView
    private lateinit var actionForgotPIN: AppCompatButton
    private lateinit var pinInputRecycler: RecyclerView
    private lateinit var inputPassCodeViewer: PinView

    /**
     * Compared against Helper.getHashedValue of the entered digits. It is only read in the change
     * and validate flows.
     */
    private var validationPin: String? = null
    /**
     * When true, failures are counted in pinAttempts for this screen only instead of in the stored
     * counter.
     */
    private var useLocalAttempts = false
    /**
     * Back is handled like the close button: the screen finishes with a cancelled result and the
     * attempt counters are reset only when no PIN check is pending.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            sendResult(RESULT_CANCEL)
        }
    }

    /**
     * Digits of the current step. It is cleared after each submit, each error and each clear of
     * the PinView.
     */
    private var runningPIN = ""
    /**
     * Keeps the first entry of a new PIN for the confirm step to compare against. Its hash is
     * returned as NEW_PIN, and it stays empty in a plain validation.
     */
    private var newPin = ""
    /**
     * Starts at 5 whatever maxAttempts is, and only changes when useLocalAttempts is set.
     */
    private var pinAttempts = 5

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while a PIN is
        // shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout call.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        if (!Helper.isTablet())
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        lifecycle.addObserver(this)
        setContentView(R.layout.activity_custom_pin)
        // initViews must run before getIntentValues, because invalidateViewsFor writes to the
        // views looked up there. As a result, a SET_PIN launch hides the forgot button again even
        // if initViews showed it.
        initViews()
        getIntentValues()
        initPinViewer()
    }

    private fun initPinViewer() {
        inputPassCodeViewer = findViewById(R.id.inputPassCodeViewer)
        inputPassCodeViewer.itemCount = 4
        inputPassCodeViewer.itemHeight = resources.getDimensionPixelSize(com.chaos.view.R.dimen.pv_pin_view_item_size)
        inputPassCodeViewer.itemWidth = resources.getDimensionPixelSize(com.chaos.view.R.dimen.pv_pin_view_item_size)
        inputPassCodeViewer.itemRadius = resources.getDimensionPixelSize(com.chaos.view.R.dimen.pv_pin_view_item_radius)
        inputPassCodeViewer.itemSpacing = resources.getDimensionPixelSize(com.chaos.view.R.dimen.pv_pin_view_item_spacing)
        inputPassCodeViewer.lineWidth = resources.getDimensionPixelSize(com.chaos.view.R.dimen.pv_pin_view_item_line_width)
        inputPassCodeViewer.isCursorVisible = false
        inputPassCodeViewer.cursorWidth = resources.getDimensionPixelSize(com.chaos.view.R.dimen.pv_pin_view_cursor_width)
        inputPassCodeViewer.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // s is the whole PinView text, so runningPIN is reset first. For example, typing 1
            // then 2 gives calls with "1" and then "12", which leaves runningPIN at "12" rather
            // than "112".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(count==4) Timber.e("4th position")
                runningPIN = ""
                onNewNumber(s.toString())
            }
        })
        inputPassCodeViewer.setPasswordHidden(false)
        inputPassCodeViewer.transformationMethod = PasswordTransformationMethod()
        inputPassCodeViewer.requestFocus()
    }

    private fun getIntentValues() {
        when {
            // The extras are checked in this order and the first true one wins. If none is true,
            // inputActionType stays null and the !! below throws.
            intent.getBooleanExtra("set_pin_creation", false) -> {
                inputActionType = InputActionType.SET_PIN
            }
            intent.getBooleanExtra("change_pin_creation", false) -> {
                inputActionType = InputActionType.CHANGE_PIN
                validationPin = intent.getStringExtra("input_validation_pin")
            }
            intent.getBooleanExtra("confirm_pin_creation", false) -> {
                inputActionType = InputActionType.VALIDATE_PIN
                validationPin = intent.getStringExtra("input_validation_pin")
            }
        }
        useLocalAttempts = intent.getBooleanExtra("useLocalPinAttemps", false)
        invalidateViewsFor(inputActionType!!)
    }

    private fun invalidateViewsFor(inputActionType: InputActionType) {
        when (inputActionType) {
            InputActionType.SET_PIN -> {
                actionClose.visibility = View.VISIBLE
                textOperation.text = getString(R.string.txt_set_pin)
                textOpHintPIN.text = getString(R.string.txt_new_pin)
                actionForgotPIN.visibility = View.INVISIBLE
            }
            InputActionType.CHANGE_PIN -> {
                actionClose.visibility = View.VISIBLE
                textAttempts.visibility = View.VISIBLE
                textOperation.text = getString(R.string.label_settings_change_pin)
                textOpHintPIN.text = getString(R.string.hint_current_pin)
            }
            InputActionType.VALIDATE_PIN -> {
                actionClose.visibility = View.GONE
                textAttempts.visibility = View.VISIBLE
                textOperation.text = getString(R.string.txt_enter_pin)
                textOpHintPIN.text = getString(R.string.hint_enter_pin)
                // The remaining-attempts text is filled in only once the stored counter differs
                // from maxAttempts. For example, 3 of 5 left shows the message, while 5 of 5
                // leaves the layout default.
                if (Repository.sharedPrefManger.pinAttempts != maxAttempts) textAttempts.text = String.format(getString(R.string.txt_pin_attempts), Repository.sharedPrefManger.pinAttempts)
            }
            InputActionType.FORGOT_PIN -> {
            }
        }
        // Decides the final close-button visibility and overrides the settings made per branch
        // above. The button ends up hidden only when hide_close_action is true and the flow is not
        // VALIDATE_PIN.
        if (intent.getBooleanExtra("hide_close_action", false)) {
            actionClose.visibility = View.INVISIBLE
        } else {
            actionClose.visibility = View.VISIBLE
        }
        if (inputActionType == InputActionType.VALIDATE_PIN) {
            if (intent.getBooleanExtra("hide_close_action", false)) {
                actionClose.visibility = View.VISIBLE
            }
        }
        Timber.d("Views Init : ${inputActionType.name}")
    }

    private fun invalidateViewsFor(subActionType: SubActionType) {
        when (subActionType) {
            SubActionType.SET_CONFIRM_PIN, SubActionType.CHANGE_CONFIRM_PIN -> {
                textOpHintPIN.text = getString(R.string.txt_confirm_pin)
                actionForgotPIN.visibility = View.INVISIBLE
            }
            SubActionType.CHANGE_SET_PIN -> {
                textOpHintPIN.text = getString(R.string.txt_new_pin)
                actionForgotPIN.visibility = View.INVISIBLE
                // Reached after the current PIN is verified in a change flow, so the stored
                // failure counter goes back to 5.
                Repository.sharedPrefManger.pinAttempts = 5
            }
        }
        Timber.d("Views invalidated : ${subActionType.name}")
    }

    private fun initViews() {
        actionClose = findViewById(R.id.actionClose)
        actionForgotPIN = findViewById(R.id.actionForgotPIN)
        pinInputRecycler = findViewById(R.id.pinInputRecycler)
        inputPINLayout = findViewById(R.id.inputPINLayout)
        inputPIN1 = findViewById(R.id.inputPIN1)
        inputPIN2 = findViewById(R.id.inputPIN2)
        inputPIN3 = findViewById(R.id.inputPIN3)
        inputPIN4 = findViewById(R.id.inputPIN4)
        textAttempts = findViewById(R.id.textAttempts)
        textOperation = findViewById(R.id.textOperation)
        textOpHintPIN = findViewById(R.id.textOpHintPIN)
        actionClose.setOnClickListener { sendResult(RESULT_CANCEL) }
        pinInputRecycler.layoutManager = GridLayoutManager(this, 3)
        val pinViewsAdapter = PinGridViewAdapter(this, actionCallBack)
        pinInputRecycler.setHasFixedSize(true)
        pinInputRecycler.adapter = pinViewsAdapter

        // With a threshold of 0 the forgot button shows from the start; otherwise handleInvalidPin
        // reveals it after enough failures.
        if(minAttemptsForForgotPin == 0) actionForgotPIN.visibility = View.VISIBLE
        actionForgotPIN.setOnClickListener {
            AlertDialog.Builder(this, R.style.CustomDialogTheme)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.msg_forg_pin_alert)
                    .setPositiveButton(R.string.yes) { di, _ ->
                        di.dismiss()
                        // Forgot PIN ends the screen with an error result rather than a cancel, so
                        // the caller receives ERR_FORGOT_PIN.
                        sendResult(RESULT_ERROR, ERR_FORGOT_PIN)
                    }
                    .setNegativeButton(R.string.no) { di, _ -> di.dismiss() }
                    .create().show()
        }
    }

    /**
     * Routes keypad taps from PinGridViewAdapter into the same digit and delete handling that
     * typed input uses.
     */
    private val actionCallBack = object : PinGridViewAdapter.ActionCallBack {
        override fun onNumberClicked(number: String) {
            onNewNumber(number)
        }

        override fun onDeleteClicked() {
            onDelete()
        }
    }

    /**
     * Both the keypad callback and the PinView text watcher route here, each passing a different
     * string: a single digit from the keypad, or the whole PinView text from the watcher (which
     * clears runningPIN first). The switch is on the length of runningPIN, so the fourth digit of
     * either reaches the submit branch.
     */
    private fun onNewNumber(number: String) {
        runningPIN += number
        // Lengths above four have no branch. Each submit path below clears runningPIN, so a new
        // entry starts again at length 1.
        when (runningPIN.length) {
            1 -> {
                inputPIN1.setImageResource(R.drawable.filled_square)
                inputPIN2.setImageResource(R.drawable.empty_square)
                inputPIN3.setImageResource(R.drawable.empty_square)
                inputPIN4.setImageResource(R.drawable.empty_square)
            }
            // Cases 2 and 3 fill only the newest square and rely on the earlier squares already
            // being filled at the previous lengths.
            2 -> {
                inputPIN2.setImageResource(R.drawable.filled_square)
            }
            3 -> {
                inputPIN3.setImageResource(R.drawable.filled_square)
            }
            4 -> {
                fillAllDots()
                Timber.e("Passcode entered")

                // SET_PIN runs new entry, then confirm. CHANGE_PIN runs validate current, then new
                // entry, then confirm. VALIDATE_PIN only validates. Each step reads runningPIN
                // before the clear below.
                when (inputActionType) {
                    InputActionType.SET_PIN -> {
                        when (subActionType) {
                            null -> {
                                performSetPin()
                            }
                            SubActionType.SET_CONFIRM_PIN -> {
                                performConfirmPin()
                            }
                            else -> {
                            }
                        }
                    }
                    InputActionType.CHANGE_PIN -> {
                        when (subActionType) {
                            null -> {
                                performValidationPin()
                            }
                            SubActionType.CHANGE_CONFIRM_PIN -> {
                                performConfirmPin()
                            }
                            SubActionType.CHANGE_SET_PIN -> {
                                performSetPin()
                            }
                            else -> {
                            }
                        }
                    }
                    InputActionType.VALIDATE_PIN -> {
                        subActionType?.let {
                        } ?: run {
                            performValidationPin()
                        }
                    }
                    else -> {
                    }
                }
                // Clearing the PinView fires the text watcher, which empties runningPIN and calls
                // onNewNumber with an empty string, a no-op at length 0. This must stay after the
                // dispatch, or the digits would be gone before they are checked.
                inputPassCodeViewer.setText("")
            }
        }
    }

    /**
     * Removes the last digit by deleting at index length minus one, then redraws the squares for
     * the shorter length.
     */
    private fun onDelete() {
        when (runningPIN.length) {
            // emptyAllDots has already cleared runningPIN, so deletePassCode(0) sees an empty
            // string and keeps it empty.
            1 -> {
                emptyAllDots()
                deletePassCode(0)
            }
            2 -> {
                inputPIN1.setImageResource(R.drawable.filled_square)
                inputPIN2.setImageResource(R.drawable.empty_square)
                inputPIN3.setImageResource(R.drawable.empty_square)
                inputPIN4.setImageResource(R.drawable.empty_square)
                deletePassCode(1)
            }
            3 -> {
                inputPIN1.setImageResource(R.drawable.filled_square)
                inputPIN2.setImageResource(R.drawable.filled_square)
                inputPIN3.setImageResource(R.drawable.empty_square)
                inputPIN4.setImageResource(R.drawable.empty_square)
                deletePassCode(2)
            }
            else -> {
                deletePassCode(null)
                emptyAllDots()
            }
        }
    }

    /**
     * A null position clears everything. Otherwise the index must lie inside runningPIN, which
     * onDelete ensures by passing length minus one.
     */
    private fun deletePassCode(position: Int?) {
        runningPIN = position?.let {
            if (runningPIN.isNotEmpty()) {
                StringBuilder(runningPIN).deleteCharAt(it).toString()
            } else {
                ""
            }
        } ?: ""
    }

    /**
     * Moves a set or change flow into its confirm step. The !! below relies on this being called
     * only for SET_PIN or CHANGE_PIN, which matches how onNewNumber dispatches.
     */
    private fun performSetPin() {
        newPin = runningPIN
        runningPIN = ""

        when (inputActionType) {
            InputActionType.SET_PIN -> {
                subActionType = SubActionType.SET_CONFIRM_PIN
            }
            InputActionType.CHANGE_PIN -> {
                subActionType = SubActionType.CHANGE_CONFIRM_PIN
            }
            else -> {
            }
        }
        invalidateViewsFor(subActionType!!)
        emptyAllDots()
    }

    /**
     * On a mismatch the flow drops back to its first step. In SET_PIN the user enters a new PIN
     * again; in CHANGE_PIN the current PIN must be validated again because subActionType becomes
     * null.
     */
    private fun performConfirmPin() {
        if (newPin == runningPIN) {
            if (inputActionType == InputActionType.SET_PIN) {
                Timber.d(getString(R.string.txt_pin_set))
            } else {
                Timber.d(getString(R.string.msg_pin_changed_success))
            }
            sendResult(RESULT_OK)
        } else {
            textOperation.showErrorSnackBar(getString(R.string.msg_change_pin_mismatch))
            onErrorPIN()
            subActionType = null
            invalidateViewsFor(inputActionType!!)
            emptyAllDots()
        }
    }

    private fun performValidationPin() {
        // Compares hashes, so validationPin must come from the same Helper.getHashedValue. For
        // example, entering 1234 succeeds only if the extra equals the hash of "1234".
        if (validationPin == Helper.getHashedValue(runningPIN)) handleValidPin()
        else handleInvalidPin()
    }

    /**
     * In a change flow, success leads to the new-PIN step instead of finishing. In a validate flow
     * it returns RESULT_OK without NEW_PIN, because newPin is still empty.
     */
    private fun handleValidPin() {
        textAttempts.visibility = View.INVISIBLE
        Timber.d("PIN Validated successfully.")
        if (inputActionType == InputActionType.CHANGE_PIN) {
            emptyAllDots()
            invalidateViewsFor(SubActionType.CHANGE_SET_PIN.also {
                subActionType = it
            })
        } else {
            sendResult(RESULT_OK)
        }
    }

    private fun handleInvalidPin() {
        textOperation.showErrorSnackBar(resources.getString(R.string.msg_incorrect_pin))
        onErrorPIN()
        // Worked case: with the counter at 2, a wrong PIN gives reqAttempt 1, which is saved and
        // shown; the next wrong PIN gives 0 and triggers the max-attempts exit.
        val reqAttempt = (if (useLocalAttempts) pinAttempts else Repository.sharedPrefManger.pinAttempts) - 1
        updateAttempts(reqAttempt)
        // At zero it clears shouldSaveUserPin and returns ERR_MAX_ATTEMPTS. The statement after
        // this block still runs before the activity actually finishes.
        if (reqAttempt < 1) {
            Repository.sharedPrefManger.shouldSaveUserPin = false
            sendResult(RESULT_ERROR, ERR_MAX_ATTEMPTS)
        }
        // Shows forgot PIN once the number of used attempts reaches the threshold. With
        // maxAttempts 5 and minAttemptsForForgotPin 2, it appears when reqAttempt is 3 or lower.
        if ((maxAttempts - reqAttempt) >= minAttemptsForForgotPin) actionForgotPIN.visibility = View.VISIBLE
    }

    /**
     * Writes the remaining count to whichever counter useLocalAttempts selects, and shows the same
     * number in the label.
     */
    private fun updateAttempts(attempts: Int) {
        if (useLocalAttempts) {
            pinAttempts = attempts
        } else {
            Repository.sharedPrefManger.pinAttempts = attempts
        }
        textAttempts.text = String.format(getString(R.string.txt_pin_attempts), attempts)
    }

    /**
     * Turns the squares red and shakes the row. runningPIN is cleared at once, so new digits can
     * start while the animation plays.
     */
    private fun onErrorPIN() {
        fillAllErrDots()
        AnimationUtils.loadAnimation(this, R.anim.shake).apply {
            this.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationStart(animation: Animation?) {}
                // The squares go from red to empty only when the shake ends, and emptyAllDots also
                // clears the PinView.
                override fun onAnimationEnd(animation: Animation?) {
                    emptyAllDots()
                }
            })
            inputPINLayout.startAnimation(this)
        }
        runningPIN = ""
    }

    /**
     * Writes the result into the activity's own launching intent. Errors also use
     * Activity.RESULT_OK, so callers tell outcomes apart by RESPONSE_TYPE.
     */
    @Suppress("SameParameterValue")
    private fun sendResult(result: String, err: String? = null) {
        when (result) {
            RESULT_OK -> {
                resetPinAttempts()
                intent.putExtra(RESPONSE_TYPE, SUCCESS)
                if (newPin.isNotEmpty()) {
                    intent.putExtra(NEW_PIN, Helper.getHashedValue(newPin))
                }
                setResult(Activity.RESULT_OK, intent)
            }
            RESULT_CANCEL -> {
                setResult(Activity.RESULT_CANCELED)
                // Resets the stored counters on cancel in a set flow or partway through a
                // multi-step flow. A cancelled plain validation keeps its failure count.
                if (inputActionType == InputActionType.SET_PIN || subActionType != null) resetPinAttempts()
            }
            RESULT_ERROR -> {
                if (err != null) {
                    // ERROR is used both as the RESPONSE_TYPE value and as the key that holds the
                    // error code.
                    intent.putExtra(RESPONSE_TYPE, ERROR)
                    intent.putExtra(ERROR, err)
                    setResult(Activity.RESULT_OK, intent)
                }
            }
        }
        finish()
    }

    /**
     * Called on success and on qualifying cancels. It sets the stored counter to 5 and writes -1L
     * to the stored timeout.
     */
    private fun resetPinAttempts() {
        Repository.sharedPrefManger.apply {
            pinAttempts = 5
            saveTimeOutForPinAttempts = -1L
        }
    }

    override fun onMAMResume() {
        toggleScreenCapture()
        super.onMAMResume()
    }

    private fun fillAllDots() {
        inputPIN1.setImageResource(R.drawable.filled_square)
        inputPIN2.setImageResource(R.drawable.filled_square)
        inputPIN3.setImageResource(R.drawable.filled_square)
        inputPIN4.setImageResource(R.drawable.filled_square)
        inputPassCodeViewer.setLineColor(getColor(R.color.newIDSPasswordBgColor))
    }

    private fun fillAllErrDots() {
        inputPIN1.setImageResource(R.drawable.filled_red_square)
        inputPIN2.setImageResource(R.drawable.filled_red_square)
        inputPIN3.setImageResource(R.drawable.filled_red_square)
        inputPIN4.setImageResource(R.drawable.filled_red_square)
        inputPassCodeViewer.setLineColor(getColor(R.color.infor_red))
    }

    private fun emptyAllDots() {
        inputPIN1.setImageResource(R.drawable.empty_square)
        inputPIN2.setImageResource(R.drawable.empty_square)
        inputPIN3.setImageResource(R.drawable.empty_square)
        inputPIN4.setImageResource(R.drawable.empty_square)
        // Clears runningPIN directly; the setText below clears it again through the text watcher.
        deletePassCode(null)
        inputPassCodeViewer.setLineColor(getColor(R.color.newIDSPasswordBgColor))
        inputPassCodeViewer.setText("")
    }

    /**
     * Fires on ON_START, while its counterpart below fires on ON_PAUSE.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun started() {
        isInForeground = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stopped() {
        isInForeground = false
    }

    companion object {
        /**
         * Static, so one value is shared by every instance.
         */
        var isInForeground = false
        private const val RESULT_OK = "result_ok"
        private const val RESULT_ERROR = "result_error"
        private const val RESULT_CANCEL = "result_cancel"

        // Different intent response types / keys
        const val RESPONSE_TYPE = "response_type"
        const val ERROR = "error"
        const val ERR_FORGOT_PIN = "user_proceeds_forgot_pin"
        const val ERR_MAX_ATTEMPTS = "user_reached_max_attempts"
        const val SUCCESS = "success"
        const val NEW_PIN = "new_pin"

        /**
         * Number of used attempts after which the forgot button appears. It is read in initViews
         * and handleInvalidPin, so it must be set before launch.
         */
        var minAttemptsForForgotPin = 0
        /**
         * Used to compute used attempts and to decide when the remaining count is shown. The
         * counters themselves reset to 5, not to this value.
         */
        var maxAttempts = 5
    }

    /**
     * The second and third steps within a flow. The first step is represented by a null
     * subActionType.
     */
    enum class SubActionType {
        SET_CONFIRM_PIN, CHANGE_SET_PIN, CHANGE_CONFIRM_PIN
    }

    enum class InputActionType {
        SET_PIN, CHANGE_PIN, VALIDATE_PIN, FORGOT_PIN
    }

}
