/*
 * Displays a PDF whose URI string arrives in the "ATTACHMENT_FILE" extra, titles the toolbar with
 * the file's name and current page, and offers a share action for the same URI. On create it
 * blocks screen capture, sets the layout and calls init, which binds the toolbar and PDFView and
 * then loads the document. Any exception from loading is caught and only printed, leaving the
 * viewer empty. The display name is resolved before the load starts so that onPageChanged, called
 * back by the viewer, can build its "name - page/count" title. The activity registers itself as
 * both the page-change and load-complete listener.
 */
package com.branerix.go.activities.content

import android.annotation.SuppressLint
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.provider.OpenableColumns
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.branerix.go.R
import com.branerix.go.activities.BaseActivity
import com.branerix.go.extensions.toggleScreenCapture
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import com.shockwave.pdfium.PdfDocument
import java.io.File
import timber.log.Timber

class DocumentViewerActivity : BaseActivity(), OnPageChangeListener,
    OnLoadCompleteListener {

    private var attachmentFile: File? = null
    private var documentUri: Uri? = null
    private var pdfView: PDFView? = null

    /**
     * Zero-based page index; it is 0 when the document first opens and is updated by
     * onPageChanged.
     */
    private var pageNumber = 0
    private var pdfFileName: String? = null
    private lateinit var toolbarTitle: TextView

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // FLAG_SECURE
        getWindow().setFlags(8192, 8192);
        setContentView(R.layout.activity_pdf)
        init()
    }

    override fun onMAMResume() {
        super.onMAMResume()
        toggleScreenCapture()
    }

    private fun init() {
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbarTitle = findViewById<View>(R.id.toolbar_title) as TextView
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        pdfView = findViewById<View>(R.id.pdfView) as PDFView
        try {
            displayFromSdcard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun displayFromSdcard() {
        var policy = StrictMode.VmPolicy.Builder().build()
        StrictMode.setVmPolicy(policy)
        val url = intent.getStringExtra("ATTACHMENT_FILE")
        Timber.d(url)
        // The parsed URI is kept for the name lookup and for the share action.
        documentUri = Uri.parse(url)
        getFileNameUsingUri()
        pdfView!!.fromUri(Uri.parse(url)).defaultPage(pageNumber)
            .enableSwipe(true)
            .swipeHorizontal(false)
            .onPageChange(this)
            .enableAnnotationRendering(true)
            .onLoad(this@DocumentViewerActivity)
            .scrollHandle(DefaultScrollHandle(this@DocumentViewerActivity))
            .load()
    }

    /**
     * The lint suppression covers getColumnIndex, which may return -1; the projection asks only
     * for DISPLAY_NAME.
     */
    @SuppressLint("Range")
    private fun getFileNameUsingUri() {
        val uri = documentUri!!
        val scheme = uri.scheme
        var result: String? = null
        if (scheme.equals("file")) {
            result = uri.lastPathSegment
        } else{
            var cursor: Cursor? = null
            try {
                cursor = MAMContentResolverManagement.query(contentResolver, uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                // Only the first row is read. If the cursor is null or empty, result stays null
                // and the title later shows the text "null".
                if(cursor!=null && cursor.moveToFirst())
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
            }
            finally {
                // The cursor is closed in finally, so it is released even when getString throws.
                cursor?.close()
            }
        }
        pdfFileName = result
    }


    /**
     * The viewer reports pages from zero, so page 0 of 12 in report.pdf gives "report.pdf - 1/12".
     * The activity title is copied into the custom toolbar TextView because the action bar's own
     * title is blanked in init.
     */
    override fun onPageChanged(page: Int, pageCount: Int) {
        pageNumber = page;
        title = "$pdfFileName - ${page + 1}/$pageCount"
        toolbarTitle.text = title.toString()
    }

    /**
     * Once the document has loaded, the viewer's table of contents is passed to printBookmarksTree
     * with the starting separator " - ".
     */
    override fun loadComplete(nbPages: Int) {
        pdfView?.getDocumentMeta()
        printBookmarksTree(pdfView!!.getTableOfContents(), " - ")
    }

    /**
     * The recursion descends only into bookmarks that have children, and each level adds another "
     * - " to the separator. Its depth therefore equals the nesting depth of the outline.
     */
    private fun printBookmarksTree(tree: List<PdfDocument.Bookmark>, sep: String) {
        for (b in tree) {
            if (b.hasChildren()) {
                printBookmarksTree(b.children, "$sep - ")
            }
        }
    }

    /**
     * Home returns true right after finishing and skips super. The save item opens the share
     * chooser and then falls through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_save -> {
                createShareOption()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The same documentUri is sent as EXTRA_STREAM with any MIME type through a chooser. Assigning
     * flags replaces any earlier flags, leaving only the write grant on the URI for the receiving
     * app.
     */
    private fun createShareOption() {
        var policy = StrictMode.VmPolicy.Builder().build()
        StrictMode.setVmPolicy(policy)
        val share = Intent(Intent.ACTION_SEND)
        share.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        share.type = "*/*"
        share.putExtra(Intent.EXTRA_STREAM, documentUri)
        startActivity(Intent.createChooser(share, "Share image using"))
    }

    /**
     * The action_save item from this menu resource is reused as the share button: its icon is
     * swapped for the share drawable and tinted white. Returning true makes the menu show.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.server_settings_save, menu)

        val share = menu?.findItem(R.id.action_save)
        share?.icon = getDrawable(R.drawable.ic_menu_share)
        share?.icon?.setTint(resources.getColor(R.color.soho_xi_white))

        return true
    }

}
