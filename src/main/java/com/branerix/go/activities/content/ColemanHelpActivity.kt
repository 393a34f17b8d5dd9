/*
 * Shows the list held in Repository.colemanHelpList and returns the tapped row's position to the
 * calling activity as a result. On create it inflates the binding, sets up the toolbar with an up
 * arrow and the help title, fills the list, and reports a page view to analytics. If the list is
 * null or empty, the recycler is hidden and a placeholder label is shown instead.
 */
package com.branerix.go.activities.content

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.branerix.analytics.InforAnalytics
import com.branerix.go.R
import com.branerix.go.adapters.HelpAdapter
import com.branerix.go.databinding.ActivityColemanHelpBinding
import com.branerix.go.extensions.toggleScreenCapture
import com.branerix.go.repository.Repository
import com.branerix.go.utils.Constants
import com.branerix.go.viewmodels.ColemanViewModel

class ColemanHelpActivity : com.microsoft.intune.mam.client.app.MAMAppCompatActivity() {

    private lateinit var helpAdapter: HelpAdapter

    private lateinit var binding: ActivityColemanHelpBinding

    private lateinit var viewModel: ColemanViewModel

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        binding = ActivityColemanHelpBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        viewModel =
            ViewModelProviders.of(this@ColemanHelpActivity).get(ColemanViewModel::class.java)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = ""
        binding.toolbarTitle.text = getString(R.string.help)
        this@ColemanHelpActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initRecycler()
        InforAnalytics.trackPage(
            Constants.Analytics.Page.COLEMAN_HELP.value,
            this@ColemanHelpActivity.lifecycle
        )
    }

    private fun initRecycler() {
        // The list's current value is read once; nothing here observes later changes to it.
        val helpList = Repository.colemanHelpList.value
        if (helpList != null && helpList.size>0) {
            // The click callback puts the clicked index under the "position" extra on this
            // activity's own launch intent, returns that intent with RESULT_OK and finishes, so
            // the caller reads "position" from the result.
            helpAdapter = HelpAdapter(helpList, onClicked = {
                setResult(RESULT_OK, intent.putExtra("position", it))
                finish()
            })
            binding?.rvHelpMsgs?.layoutManager = LinearLayoutManager(this)
            binding?.rvHelpMsgs?.adapter = helpAdapter

        } else {
            binding?.rvHelpMsgs?.visibility = View.GONE
            binding?.noSkillsLabel?.visibility = View.VISIBLE
        }

    }

    /**
     * The up arrow finishes without setting a result, so the caller gets Android's default
     * RESULT_CANCELED; the call still falls through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                this@ColemanHelpActivity.finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onMAMResume() {
        super.onMAMResume()
        // This runs on every resume, not only on create, so it is applied again whenever the user
        // returns to this screen.
        toggleScreenCapture()
    }


}
