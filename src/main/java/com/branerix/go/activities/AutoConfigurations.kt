/*
 * Settings screen with six checkable toggles that read and write flags on the repository's shared
 * preference manager. Every toggle is first set from its stored value and only afterwards given a
 * listener, and each listener writes its new state straight back. The home arrow closes the
 * screen.
 */
package com.branerix.go.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.branerix.go.databinding.ActivityAutoConfigurationsBinding
import com.branerix.go.repository.Repository

/**
 * Uses the Intune MAM base activity, so setup runs in onMAMCreate rather than onCreate.
 */
class AutoConfigurations : com.microsoft.intune.mam.client.app.MAMAppCompatActivity() {

    private lateinit var binding: ActivityAutoConfigurationsBinding

    override fun onMAMCreate(bundle: Bundle?) {
        super.onMAMCreate(bundle)
        binding = ActivityAutoConfigurationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Initialize
        binding.prefSecurityPrompts.isChecked = Repository.sharedPrefManger.isSecurityPromptEnabled
        binding.prefScreenCapture.isChecked = Repository.sharedPrefManger.isScreenCaptureEnabled
        binding.overrideSSOSettings.isChecked = Repository.sharedPrefManger.getUseLocalSSOSettings()
        // Int settings show as on for any nonzero value; a stored 2, for instance, shows checked,
        // and toggling off then on writes 1.
        binding.prefSSOModel.isChecked = Repository.sharedPrefManger.getSSOVersion() != 0
        binding.prefNativeBrowser.isChecked = Repository.sharedPrefManger.getUseNativeBrowser() != 0
        binding.prefKeepWebSession.isChecked = Repository.sharedPrefManger.getKeepWebSession()

        // Listeners are attached after the initial isChecked assignments, so loading stored values
        // does not fire writes.
        binding.prefSecurityPrompts.setOnCheckedChangeListener { _, isChecked ->
            Repository.sharedPrefManger.isSecurityPromptEnabled = isChecked
        }

        binding.prefScreenCapture.setOnCheckedChangeListener { _, isChecked ->
            Repository.sharedPrefManger.isScreenCaptureEnabled = isChecked
        }

        binding.prefKeepWebSession.setOnCheckedChangeListener { _, isChecked ->
            Repository.sharedPrefManger.setKeepWebSession(isChecked)
        }

        binding.overrideSSOSettings.setOnCheckedChangeListener { _, isChecked ->
            Repository.sharedPrefManger.setUseLocalSSOSettings(isChecked)
        }

        binding.prefSSOModel.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                Repository.sharedPrefManger.setSSOVersion(1)
            } else {
                Repository.sharedPrefManger.setSSOVersion(0)
            }
        }

        binding.prefNativeBrowser.setOnCheckedChangeListener { _, isChecked ->
            Repository.sharedPrefManger.setUseNativeBrowser(if (isChecked) 1 else 0)
        }
    }

    /**
     * Home closes the screen yet still defers to super for the returned result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
