/*
 * Drives the Coleman chat fragment through Robolectric against the server held by the BackEnd
 * rule. Each test signs in, opens MainActivity, taps the Coleman menu item and then types
 * messages, picks chips, chooses a help skill or records audio through the fragment's binding. The
 * helpers lay the chat's RecyclerView out by hand so its rows exist as children, and they poll
 * with until until the expected row count appears. The controller in screen is assigned by
 * openColeman and torn down after every test, and some assertions read the server's JSON state
 * directly.
 */
package com.branerix.go.fragments

import android.os.Looper
import android.view.View
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.activities.TableViewActivity
import com.branerix.go.activities.content.ColemanHelpActivity
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.services.FileService
import com.branerix.go.hearTone
import com.branerix.go.signInToProfile
import com.branerix.go.until
import com.branerix.go.viewmodels.ColemanViewModel
import com.github.mikephil.charting.charts.BarChart
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.branerix.idm.BackEnd
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.host.HostRunner
import java.time.Duration

/** The Coleman assistant's chat against the stand-in, which answers from its skills, choice lists and data sets. */
@RunWith(HostRunner::class)
class ColemanTest {
    /**
     * The server behind this rule answers the app's calls, and its state() JSON is read back in
     * aGraphAnswerIsDrawnAndItsBitmapKept.
     */
    @get:Rule
    val backEnd = BackEnd()

    /**
     * Runs before every test, so openColeman always starts MainActivity on a signed-in profile.
     */
    @Before
    fun signIn() = backEnd.signInToProfile()

    /**
     * Only openColeman assigns this, so every test must call it before close runs, or reading the
     * lateinit property throws.
     */
    private lateinit var screen: ActivityController<MainActivity>
    /**
     * A getter rather than a stored value, so it follows screen after the first test reassigns it
     * by opening Coleman a second time.
     */
    private val main get() = screen.get()

    @After
    fun close() {
        // In aTypedMessageIsAnsweredAndShown the first controller is destroyed inside the test,
        // and this tears down only the second one.
        screen.pause().stop().destroy()
    }

    /** Coleman opened from the home screen's menu. */
    private fun openColeman(): ColemanFragment {
        // setup() carries the activity through create, start and resume up to visible, so the menu
        // click below reaches a live options menu.
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(main).clickMenuItem(R.id.action_coleman)
        // The safe cast yields null while the fragment transaction is still pending, so the wait
        // ends only once the "ci" fragment exists and has built its view.
        until("Coleman") { (main.supportFragmentManager.findFragmentByTag("ci") as ColemanFragment?)?.view != null }
        return main.supportFragmentManager.findFragmentByTag("ci") as ColemanFragment
    }

    /**
     * The text goes in first because the send button is hidden while the field is empty, as
     * aTypedMessageIsAnsweredAndShown checks.
     */
    private fun ColemanFragment.send(text: String) {
        binding.etMessage.setText(text)
        binding.sendTextMsg.performClick()
    }

    /** The chat's rows, laid out. */
    private fun ColemanFragment.rows(): List<View> = binding.rvColemanMsgs.run {
        measure(0, 0)
        layout(0, 0, 1000, 20000)
        (0 until childCount).map { getChildAt(it) }
    }

    /** A row's text: Coleman's or the user's. */
    private fun View.text() = findViewById<TextView>(
        if (findViewById<View>(R.id.llColemanMsg).visibility == View.VISIBLE) R.id.tvColeman else R.id.tvUser
    ).text.toString()

    /** Idles until the chat shows [count] rows and returns the last one. */
    private fun ColemanFragment.answer(count: Int): View {
        // The count includes the user's own rows, so answer(2) means the question plus Coleman's
        // first reply.
        until("$count rows") { rows().size == count }
        return rows().last()
    }

    @Test
    fun aTypedMessageIsAnsweredAndShown() {
        val coleman = openColeman()
        // an empty field offers the microphone, not send
        assertEquals(View.GONE, coleman.binding.sendTextMsg.visibility)
        // This asks for the skill list, which the reply then names one by one.
        coleman.send("What can you do?")
        coleman.answer(2)
        assertEquals(listOf("What can you do?", "I can help with: Chart spend by supplier; Show open purchase orders; I want to request leave; What can you do?"),
            coleman.rows().map { it.text() })
        // Sending clears the input field.
        assertEquals("", coleman.binding.etMessage.text.toString())
        // the stand-in keeps the conversation: Coleman opened anew shows it again
        screen.pause().stop().destroy()
        val again = openColeman()
        // The history loads asynchronously, so the test waits for at least two rows before reading
        // them.
        until("the history") { again.rows().size >= 2 }
        assertEquals(listOf("What can you do?", "I can help with"), again.rows().map { it.text().substringBefore(":") })
    }

    @Test
    fun theChoicesShowAndThePickedOneIsSentBack() {
        val coleman = openColeman()
        coleman.send("I want to request leave")
        // The chips sit inside the reply row's ChipGroup, in the order the server listed them.
        val chips = coleman.answer(2).findViewById<ChipGroup>(R.id.colemanMultiChoiceGroup).run { (0 until childCount).map { getChildAt(it) as Chip } }
        assertEquals(listOf("Vacation", "Sick leave", "Training"), chips.map { it.text.toString() })
        // while the choice is open, the text field gives way to cancel
        assertEquals(View.VISIBLE, coleman.binding.colemanActionCancelContainer.visibility)
        // chips[1] is "Sick leave".
        chips[1].performClick()
        // Four rows: the question, the reply with its choices, the picked choice echoed as a user
        // row, and the confirmation.
        assertEquals("Request leave: Sick leave noted.", coleman.answer(4).text())
        assertEquals("Sick leave", coleman.rows()[2].text())
        // Once a choice is made, the text input comes back in place of the cancel container.
        assertEquals(View.VISIBLE, coleman.binding.llTextLayout.visibility)
    }

    @Test
    fun aSkillPickedFromHelpIsSentAndItsTableOpens() {
        val coleman = openColeman()
        // The help screen is filled from Repository.colemanHelpList, so the test waits until all
        // four skills have loaded.
        until("the skills") { Repository.colemanHelpList.value?.size == 4 }
        shadowOf(main).clickMenuItem(R.id.action_help)
        // The help menu starts ColemanHelpActivity for a result, and the test builds that activity
        // itself from the same intent.
        val asked = shadowOf(main).nextStartedActivityForResult
        val help = Robolectric.buildActivity(ColemanHelpActivity::class.java, asked.intent).setup().get()
        val skills = help.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvHelpMsgs).run {
            measure(0, 0)
            layout(0, 0, 1000, 5000)
            (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tvHelp) }
        }
        assertEquals("Show open purchase orders", skills[1].text.toString())
        skills[1].performClick()
        // The help activity's result code and intent are delivered to MainActivity by hand, which
        // sends the picked skill as a message.
        shadowOf(main).receiveResult(asked.intent, shadowOf(help).resultCode, shadowOf(help).resultIntent)

        // Two rows: the skill sent as the user's text, then a reply that shows the show_table
        // string instead of the table's data.
        val table = coleman.answer(2)
        assertEquals(main.getString(R.string.show_table), table.text())
        table.findViewById<View>(R.id.txtMsgContainer).performClick()
        // Tapping the reply posts the start of TableViewActivity, and idling the main looper lets
        // that start happen before the intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = Robolectric.buildActivity(TableViewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The header counts four of five orders, so one order is filtered out.
        assertEquals("4 of 5 purchase orders", shown.findViewById<TextView>(R.id.tableMessage).text.toString())
        val cells = shown.findViewById<TableLayout>(R.id.table_main).run {
            (0 until childCount).map { r -> (getChildAt(r) as TableRow).run { (0 until childCount).map { (getChildAt(it) as TextView).text.toString() } } }
        }
        // Row 0 of the TableLayout is the header.
        assertEquals(listOf("Order", "Supplier", "Status", "Amount"), cells[0])
        // A set is used because the order of the data rows is not asserted.
        assertEquals(setOf("PO-1001", "PO-1003", "PO-1004", "PO-1005"), cells.drop(1).map { it[0] }.toSet())
        assertEquals(listOf("PO-1004", "Initech", "Open", "300"), cells.first { it[0] == "PO-1004" })
    }

    @Test
    fun aGraphAnswerIsDrawnAndItsBitmapKept() {
        val coleman = openColeman()
        coleman.send("Chart spend by supplier")
        // The bar chart is the first child of the reply's chartDataContainer, and its single data
        // set holds one bar per supplier.
        val chart = coleman.answer(2).findViewById<android.view.ViewGroup>(R.id.chartDataContainer).getChildAt(0) as BarChart
        assertEquals(listOf(1650f, 1775f, 300f), chart.barData.dataSets[0].entries.map { it.y })
        // The reply's message id is the id of the last entry in the user's conversation in the
        // server's state.
        val id = backEnd.server.state().getAsJsonObject("coleman").getAsJsonObject("conversations")
            .getAsJsonArray("jane.doe").last().asJsonObject["id"].asInt
        // The chart's bitmap is written asynchronously to the file FileService keys by that
        // message id, so the test polls for the file.
        until("the chart's bitmap") { FileService.getGraphFile(id)?.exists() == true }
    }

    @Test
    fun aRefusedMessageLeavesTheChatAsItWas() {
        val coleman = openColeman()
        // Waiting until this Job has no children means no coroutine in the ViewModel's
        // serviceScope is still running.
        val work = ViewModelProviders.of(coleman).get(ColemanViewModel::class.java).serviceScope.coroutineContext[Job]!!
        // The history load has to finish first, so that it cannot add rows after the token below
        // is swapped.
        until("the history") { work.children.none() }
        // The server refuses this access token, so the next send fails.
        Repository.sharedPrefManger.accessToken = "expired"
        coleman.send("What can you do?")
        until("the refusal") { work.children.none() }
        // Not even the user's own question remains after the refusal.
        assertEquals(0, coleman.rows().size)
        assertEquals(View.GONE, coleman.binding.colemanViewProgress.visibility)
        // The progress view is hidden again and the default message is still shown, as on a fresh
        // chat.
        assertEquals(View.VISIBLE, coleman.binding.llColemanDefaultMsg.visibility)
    }

    @Test
    fun aRecordingIsUploadedAsWavAndAnswered() {
        // hearTone is called before the chat opens, so it is already in place when recording
        // starts.
        hearTone()
        val coleman = openColeman()
        // The audio button shows the recording layout.
        coleman.binding.audioColeman.performClick()
        assertEquals(View.VISIBLE, coleman.binding.rlAudioLayout.visibility)
        // Advancing the main looper by 500 ms lets the recording run before the wave height is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Once EventRepo.waveHeight rises above 5, the recording has picked up sound.
        until("the tone") { (EventRepo.waveHeight.value ?: 0f) > 5 }
        coleman.binding.sendAudioMsg.performClick()
        // the stand-in answers a WAV recording with its length
        val answer = coleman.answer(2).text()
        // The user's row shows the audio_message string rather than a transcript.
        assertEquals(main.getString(R.string.audio_message), coleman.rows()[0].text())
        val seconds = Regex("^I heard (\\d+\\.\\d) s of audio").find(answer)?.groupValues?.get(1)?.toDouble()
        assertTrue(answer, seconds != null && seconds > 0)
        // Sending closes the recording layout.
        assertEquals(View.GONE, coleman.binding.rlAudioLayout.visibility)
    }
}
