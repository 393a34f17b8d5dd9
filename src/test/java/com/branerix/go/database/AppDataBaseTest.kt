package com.branerix.go.database

import android.app.Application
import com.branerix.go.database.entities.Attachment
import com.branerix.go.database.entities.ContentAppMetric
import com.branerix.go.database.entities.HelpPopUp
import com.branerix.go.database.entities.Session
import com.branerix.go.models.HomeModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The app's Room database as the app opens it (the "infor-go.db" file), through its DAOs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AppDataBaseTest {

    private val context = RuntimeEnvironment.getApplication()
    private val db = AppDataBase(context)

    @Test
    fun storesAndReadsBackEveryTable() = runBlocking {
        db.contentAppDao().insert(listOf(
            HomeModel(logicalId = "lid://a", applicationUrl = "https://a.example", productName = "A"),
            HomeModel(logicalId = "lid://b", applicationUrl = "https://b.example", productName = "B", hide = true)))
        val apps = db.contentAppDao().getAll().sortedBy { it.logicalId }
        assertEquals(listOf("A", "B"), apps.map { it.productName })
        assertEquals(true, apps[1].hide)

        val metrics = db.contentAppMetric()
        listOf("one", "two", "three", "four").forEach { metrics.insert(ContentAppMetric(it, it, "u1", 0, 1L)) }
        metrics.insert(ContentAppMetric("other", "other", "u2", 0, 1L))
        repeat(3) { metrics.update("u1", "three", 10L) }
        metrics.update("u1", "one", 20L)
        val top = metrics.getTopUsedApps("u1")
        assertEquals(listOf("three", "one"), top.take(2).map { it.applicationID })
        assertEquals(3, top.size)
        assertEquals(3L, top[0].openCount)
        assertEquals("one", metrics.getLastUsedApps("u1")[0].applicationID)

        val attachments = db.attachmentDao()
        val id = attachments.insert(Attachment("u1", "lid://a", "f1", "report.pdf"))
        attachments.insert(Attachment("u2", "lid://a", "f2", "other.pdf"))
        assertTrue(id > 0)
        assertEquals(listOf("report.pdf"), attachments.findByUser("u1").map { it.fileName })
        assertEquals("f1", attachments.findByFileName("report.pdf").single().fileId)
        attachments.deleteAttachmentForUser("u1", "f1")
        assertTrue(attachments.findByUser("u1").isEmpty())
        assertEquals(1, attachments.getAll().size)

        val helpPopUps = db.helpPopUpDao()
        helpPopUps.insertAll(listOf(HelpPopUp("u1", "t1", 1, 1, 5L), HelpPopUp("u1", "t1", 1, 2, 6L)))
        helpPopUps.insert(HelpPopUp("u1", "t2", 1, 1, 7L))
        assertEquals(listOf(1, 2), helpPopUps.findByScreen("u1", "t1", 1).map { it.helpPopUpStepId }.sorted())
        assertEquals(1, helpPopUps.findByPopUpID("u1", "t1", 1, 2).size)
        helpPopUps.deleteAllForTenant("t1")
        assertEquals(listOf("t2"), helpPopUps.findByUserAndTenantId("u1", "t2").map { it.tenantId })
        assertTrue(helpPopUps.findByTenantId("t1").isEmpty())

        val sessions = db.sessionDao()
        sessions.insert(Session("lid://a", "https://a.example/x", "Tab A", "ctx", "site", 1L))
        // preview_title is unique: a second session with the same title replaces the first
        sessions.insert(Session("lid://a", "https://a.example/y", "Tab A", "ctx2", "site", 2L))
        assertEquals("https://a.example/y", sessions.get("lid://a", "Tab A")!!.previewUrl)
        sessions.delete("lid://a", "Tab A")
        assertNull(sessions.get("lid://a"))
        assertTrue(context.getDatabasePath("infor-go.db").exists())
    }
}
