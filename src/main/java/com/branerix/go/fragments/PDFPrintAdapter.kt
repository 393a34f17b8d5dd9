package com.branerix.go.fragments

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter

/**
 * Print adapter for the document at path, named fileName.
 */
class PDFPrintAdapter(
    var path: String,
    var fileName: String
) : PrintDocumentAdapter() {

    override fun onLayout(
        oldPrintAttributes: PrintAttributes?,
        newPrintAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal?,
        layoutResultCallback: LayoutResultCallback?, bundle: Bundle?
    ) {
        // A cancelled layout is reported as such; otherwise no layout result is sent to the
        // callback.
        if (cancellationSignal!!.isCanceled) {
            layoutResultCallback!!.onLayoutCancelled()
        }
    }

    override fun onWrite(
        pageRanges: Array<out PageRange>?,
        parcelFileDescriptor: ParcelFileDescriptor?,
        cancellationSignal: CancellationSignal?,
        writeResultCallback: WriteResultCallback?
    ) {
        TODO(reason = "Not yet implemented")
    }


}
