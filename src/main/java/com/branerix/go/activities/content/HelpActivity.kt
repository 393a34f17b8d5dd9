/*
 * Lists the help entries held in Repository.colemanHelpList and lets the user pick one. Picking an
 * entry puts the value from HelpAdapter's callback into this activity's own launching intent as
 * "position", sets RESULT_OK and finishes, so the caller receives the choice as an activity
 * result. If the list is null or empty, the RecyclerView is hidden and noSkillsLabel is shown
 * instead. The page view is reported to InforAnalytics along with the lifecycle, and
 * toggleScreenCapture runs on every resume.
 */
package com.branerix.go.activities.content

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.branerix.analytics.InforAnalytics
import com.branerix.go.R
import com.branerix.go.adapters.HelpAdapter
import com.branerix.go.extensions.toggleScreenCapture
import com.branerix.go.repository.Repository
import com.branerix.go.utils.Constants
import com.branerix.go.viewmodels.ColemanViewModel
import kotlinx.android.synthetic.main.activity_help.*

class HelpActivity : com.microsoft.intune.mam.client.app.MAMAppCompatActivity() {

    private var viewModel: ColemanViewModel? = null
    private lateinit var helpAdapter: HelpAdapter

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        viewModel = ViewModelProviders.of(this).get(ColemanViewModel::class.java)
        setSupportActionBar(toolbar as Toolbar)
        // The action bar title is blanked so that only the custom toolbar_title text shows.
        supportActionBar?.title = ""
        toolbar_title?.text = getString(R.string.help)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
		initRecycler()
        InforAnalytics.trackPage(Constants.Analytics.Page.COLEMAN_HELP.value, lifecycle)
    }

    private fun initRecycler() {
        // Both the null and the empty case fall through to the placeholder label; orEmpty only
        // guards the isEmpty call.
        if (Repository.colemanHelpList.value != null &&  Repository.colemanHelpList.value.orEmpty().isNotEmpty()  ) {
			helpAdapter = HelpAdapter(Repository.colemanHelpList.value.orEmpty() as ArrayList<String>) { value ->
                intent.putExtra("position", value)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            rvHelpMsgs?.layoutManager = LinearLayoutManager(this)
            rvHelpMsgs?.adapter = helpAdapter
        } else {
            rvHelpMsgs.visibility = View.GONE
            noSkillsLabel.visibility = View.VISIBLE
        }
    }

    // The home arrow closes the screen without calling setResult, so the caller gets the default
    // cancelled result.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onMAMResume() {
        super.onMAMResume()
        // Runs on every resume, not only at creation, so it applies again each time the activity
        // returns to the foreground.
        toggleScreenCapture(this)
    }

}
