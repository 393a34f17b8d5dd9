/*
 * Supplies print layout information for a document. onLayout answers with a PrintDocumentInfo
 * named by fileName and typed as a document, with no page count set. The path property is not read
 * in the layout step.
 */
package com.branerix.go.fragments

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo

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
        // A cancelled layout is reported as such; otherwise the layout is reported as finished
        // to the callback.
        if (cancellationSignal!!.isCanceled) {
            layoutResultCallback!!.onLayoutCancelled()
        } else {
            val info = PrintDocumentInfo.Builder(fileName)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build()
            // Passing true reports the layout as changed, so the print framework goes on to ask
            // for the content.
            layoutResultCallback!!.onLayoutFinished(info, true)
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
