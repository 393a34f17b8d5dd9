/*
 * Shows a settings screen whose switch writes the screen-capture flag to SharedPrefIDMManager.
 * Because it extends the Intune MAM activity base, setup runs in onMAMCreate, and the toolbar up
 * arrow closes the screen.
 */
package com.branerix.idm.helpers

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.branerix.idm.IDMApplication
import com.branerix.idm.R
import com.branerix.idm.databinding.ActivityAutomationConfigBinding

class AutomationConfig :com.microsoft.intune.mam.client.app.MAMAppCompatActivity() {
    private lateinit var binding: ActivityAutomationConfigBinding
    private lateinit var mApplication : IDMApplication
    override fun onMAMCreate (savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setContentView(R.layout.activity_automation_config)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mApplication= IDMApplication.getInstance()
        binding = ActivityAutomationConfigBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // The switch is set checked on every create, whatever was stored. Because this happens
        // before the listener is attached, it does not write the preference.
        binding.prefScreenCapture.isChecked = true
        binding.prefScreenCapture.setOnCheckedChangeListener { compoundButton, isChecked ->
            SharedPrefIDMManager.getInstance(this).isScreenCaptureEnabled = isChecked
        }
    }

    /**
     * Up finishes this activity and then still passes the item to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
