/*
 * Shows the analytics consent screen: it blocks screenshots, records that it has been displayed,
 * opens the privacy page when the URL text is tapped and lets a toggle turn data collection on or
 * off. Each creation resets the sharing preference to true before the toggle listener is attached.
 * Continuing calls GoApplication's initCrashlytics, sets needLockAuth to false and replaces this
 * screen with MainActivity.
 */
package com.branerix.go.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import com.branerix.analytics.InforAnalytics
import com.branerix.go.GoApplication
import com.branerix.go.databinding.ActivityAnalyticsBinding
import com.branerix.go.extensions.toggleScreenCapture
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.utils.Constants

class AnalyticsActivity : BaseActivity() {

    private lateinit var binding: ActivityAnalyticsBinding

    public override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        binding = ActivityAnalyticsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        SharedPrefManger.getInstance(this).setAnalyticsDisplayed(true)

        binding.tvUrl.paintFlags = binding.tvUrl.paintFlags
        binding.tvUrl.setOnClickListener(View.OnClickListener { _: View? ->
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("http://www.company.example/privacy/")
            startActivity(i)
        })
        // Set shared_with_developers defaults to true
        SharedPrefManger.getInstance(this).isSharedWithDevelopers = true
        binding.sBool.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            SharedPrefManger.getInstance(this).isSharedWithDevelopers = isChecked
            // The opt-out event is tracked first, while collection is still on.
            if (!isChecked) {
                InforAnalytics.trackPageEvent(Constants.Analytics.Event.OPT_OUT_ANALYTICS.value)
                InforAnalytics.disableDataCollection()
            } else InforAnalytics.enableDataCollection()
        }
    }

    override fun onMAMResume() {
        super.onMAMResume()
        toggleScreenCapture()
    }

    fun onClickContinue(v: View) {
        GoApplication.instance.initCrashlytics()
        GoApplication.needLockAuth = false
        val nextActivity = Intent(this, MainActivity::class.java)
        startActivity(nextActivity)
        // Finishing removes this screen, so Back from MainActivity does not return here.
        finish()
    }
}
