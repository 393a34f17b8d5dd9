/*
 * Opens a camera preview that decodes one code and returns its text to the calling activity as an
 * OK result. An empty decode or a scanner error cancels instead. The scanner is built in
 * onMAMCreate, its preview is started in every onMAMResume, and its resources are released in
 * every onMAMPause, so they are held only while the screen is resumed. The options menu offers a
 * typed alternative whose text comes back under a different extra key, so the caller can tell
 * which path produced it.
 */
package com.branerix.go.activities.zbar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import com.branerix.go.R
import com.branerix.go.databinding.LayoutAlertAddQrcodeTextBinding
import com.branerix.go.utils.Constants
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView

/**
 * Scans a server profile QR code, as the IDM scanner (SimpleScannerIDMActivity) does in the same
 * layout, and hands the scanned text back to the go screens under Constants.ActivityExtra.QR_CODE_DATA
 * ("QRCodeInformation"), where Helper.buildServerSettingModel reads it. An empty scan or a camera
 * error cancels. "Enter code" takes the code's text typed or pasted instead (the QR text dialog) and hands it
 * back under Constants.ActivityExtra.QR_CODE_TEXT_FORMAT_DATA, which AddServerDetails reads.
 */
class SimpleScannerActivity : com.microsoft.intune.mam.client.app.MAMAppCompatActivity() {

    /**
     * Set in onMAMCreate. onMAMResume and onMAMPause rely on it being set, which holds because
     * create always runs before them.
     */
    private lateinit var codeScanner: CodeScanner

    companion object {
        fun intent(context: Context) = Intent(context, SimpleScannerActivity::class.java)
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_scanner)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        codeScanner = CodeScanner(this, findViewById<CodeScannerView>(R.id.qrCodeScanner))
        // The result is set and the activity finished through runOnUiThread. Because finish ends
        // the activity, only the first delivered decode produces a result.
        codeScanner.setDecodeCallback { result ->
            runOnUiThread {
                // An empty decoded text is handled like no result: the caller gets RESULT_CANCELED
                // with no extra.
                if (result.text.isNotEmpty()) {
                    setResult(Activity.RESULT_OK, Intent().putExtra(Constants.ActivityExtra.QR_CODE_DATA, result.text))
                } else {
                    setResult(Activity.RESULT_CANCELED)
                }
                finish()
            }
        }
        codeScanner.setErrorCallback {
            runOnUiThread {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun onMAMResume() {
        super.onMAMResume()
        codeScanner.startPreview()
    }

    override fun onMAMPause() {
        // Resources are released before the superclass pause, and startPreview in onMAMResume
        // restarts the preview, so each resume and pause pair starts and stops it once.
        codeScanner.releaseResources()
        super.onMAMPause()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(R.string.label_enter_code)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        // The menu item is added with no id, so it is recognised by comparing its title with the
        // same string resource used in onCreateOptionsMenu. Changing only one of the two texts
        // breaks the match.
        if (item.title.toString() == getString(R.string.label_enter_code)) {
            enterCode()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun enterCode() {
        val codeView = LayoutAlertAddQrcodeTextBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.label_enter_code)
            .setCancelable(false)
            .setView(codeView.root)
            .create()
        // Cancel only closes the dialog and leaves the scanner running. Because the dialog was
        // built not cancellable, its two buttons are the only ways out.
        codeView.actionQrCancel.setOnClickListener { dialog.dismiss() }
        codeView.actionQrValidate.setOnClickListener {
            dialog.dismiss()
            // The typed text is returned as it is, even when empty. A scan, by contrast, cancels
            // on empty text.
            setResult(Activity.RESULT_OK, Intent().putExtra(Constants.ActivityExtra.QR_CODE_TEXT_FORMAT_DATA, codeView.inputQrCode.text.toString()))
            finish()
        }
        dialog.show()
    }
}
