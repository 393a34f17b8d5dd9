// Stand-in for the Kotlin Android Extensions' synthetic views of layout activity_help (the plugin is retired and no
// registry serves it): each property looks its view up by id on the activity; the code reads the last two without a
// null check, so those must be there.
package kotlinx.android.synthetic.main.activity_help

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branerix.go.R

val Activity.toolbar: View?
    get() = findViewById(R.id.toolbar)

val Activity.toolbar_title: TextView?
    get() = findViewById(R.id.toolbar_title)

/**
 * Throws on a missing id, where the plugin's synthetic property gives null and caches the view.
 */
val Activity.rvHelpMsgs: RecyclerView
    get() = requireViewById(R.id.rvHelpMsgs)

val Activity.noSkillsLabel: View
    get() = requireViewById(R.id.noSkillsLabel)
