/*
 * Shows a maintenance notice and keeps asking the server for maintenance status while the screen
 * is in the foreground. Each resume sends a request, and its listener posts the parsed response to
 * EventRepo. If the response reports no maintenance of any kind, the screen opens MainIDMActivity
 * and finishes. If maintenance is active, the listener schedules another check for the reported
 * end time on the single shared handler. Pausing clears that handler, so no check fires in the
 * background, and the next resume starts a new one.
 */
package com.branerix.idm.activities

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.branerix.idm.R
import com.branerix.idm.helpers.SharedPrefIDMManager
import com.branerix.idm.helpers.listeners.OnTaskCompletedListener
import com.branerix.idm.repository.EventRepo
import com.branerix.idm.repository.Repository
import com.branerix.idm.utils.IonApiImportHelper
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class MaintenanceWindowActivity : BaseIDMActivity() {

    private lateinit var sharedPrefManager: SharedPrefIDMManager
    private var appBar: LinearLayout? = null
    private var mToolbar: Toolbar? = null
    private var underMaintenanceAlertContainer: RelativeLayout? = null
    private var underMaintenanceDescription: TextView? = null
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, and
     * every scheduled re-check goes through it.
     */
    private val maintenanceHandler = Handler()

    override fun showError(message: String?) {

    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setContentView(resources.getIdentifier("activity_maintenance_window", "layout", packageName))
        // Phones are locked to portrait, while tablets keep the system's orientation handling.
        if (resources.getBoolean(R.bool.isTablet).not())
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        sharedPrefManager = SharedPrefIDMManager.getInstance(this)
        addObservers()

        appBar = findViewById(R.id.appbar)
        mToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        setTitle(R.string.recent_documents)

        // This runs after setContentView because it looks up views in that layout.
        updateViews()
    }

    private fun updateViews() {
        underMaintenanceAlertContainer = findViewById(R.id.under_maintenance_alert_container)
        underMaintenanceDescription = findViewById(R.id.under_maintenance_description)
        // The subtitle is formatted from the stored maintenance value, but it is shown only when
        // that value is non-empty. A null or empty value shows the fixed p1 text instead.
        val maintenanceWindowContentSubTitle = getString(R.string.label_maintenance_window_content_subtitle, EventRepo.underMaintenanceData.value)
        val maintenanceScheduledAndUnderMaintenance = getString(R.string.label_maintenance_window_content_subtitle_p1)

        if (EventRepo.underMaintenanceData.value.isNullOrEmpty()) {
            underMaintenanceDescription!!.text = maintenanceScheduledAndUnderMaintenance
        } else {
            underMaintenanceDescription!!.text = maintenanceWindowContentSubTitle
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            // Home finishes the activity, and the result still comes from the superclass.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun addObservers() {
    }

    override fun onMAMResume() {
        super.onMAMResume()
        checkAppIsUnderMaintenance()
    }

    override fun onMAMPause() {
        // Callbacks are removed before super so that a pending re-check cannot run while the
        // screen is paused.
        maintenanceHandler.removeCallbacksAndMessages(null)
        super.onMAMPause()
    }

    internal fun checkAppIsUnderMaintenance() {
        var reqCallbackId = OnTaskCompletedListener { s, requestId, code, message ->
            if (s != null && code == 200) {
                try {
                    val resObj = JSONObject(s)
                    // postValue hands the JSON to LiveData observers on the main thread, whatever
                    // thread this listener runs on.
                    EventRepo.maintenanceDataResponse.postValue(resObj)

                    // optBoolean reads a missing key as false, so a response that lacks all three
                    // flags counts as no maintenance.
                    if (!resObj.optBoolean("HasMaintenance") && !resObj.optBoolean("ActivelyUnderMaintenance") && !resObj.optBoolean("MaintenanceScheduled")) {
                        val main = Intent(this@MaintenanceWindowActivity, MainIDMActivity::class.java)
                        startActivity(main)
                        finish()
                    } else if (resObj.optBoolean("ActivelyUnderMaintenance")) {
                        val importHelper = IonApiImportHelper()
                        val timeMillis = importHelper.getTimeMillis(this@MaintenanceWindowActivity, resObj.optString("EndTime"))
                        // When EndTime cannot be converted, no re-check is scheduled.
                        if (timeMillis == null) return@OnTaskCompletedListener
                        // The delay is the end time minus the current time, so the re-check runs
                        // when the reported maintenance window ends.
                        val diffTime = timeMillis - System.currentTimeMillis()
                        Timber.d("Under maintenance time : \$diffTime")
                        val handler = maintenanceHandler

                        // The activity's single Handler is shared, so this clears any re-check
                        // posted earlier.
                        handler.removeCallbacksAndMessages(null)
                        // For example, an end time 600000 ms ahead gives a delay of 600000. A past
                        // end time gives a negative delay, which the Handler treats as due at
                        // once.
                        handler.postDelayed({ checkAppIsUnderMaintenance() }, diffTime)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        // The reply arrives in reqCallbackId above, which may navigate away or schedule the next
        // call to this method.
        Repository.getDefaultServerAPIResponse(this, 1022, reqCallbackId, "", "")
    }

}
