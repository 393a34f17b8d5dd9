/*
 * Reads a file in 8192-byte chunks through a Base64OutputStream and returns the encoding as a
 * single line. Line breaks inserted by Base64.DEFAULT are stripped. Failures to open or encode
 * yield null.
 */
package com.branerix.go.viewmodels

import android.util.Base64
import android.util.Base64OutputStream

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

internal fun convertFileContentToBase64Body(inputFile: File): String? {
    return try {
        val fis = FileInputStream(inputFile.absolutePath)
        val buffer = ByteArray(8192)
        var read: Int
        val baos = ByteArrayOutputStream()
        val out64 = Base64OutputStream(baos, Base64.DEFAULT)
        try {
            read = fis.read(buffer)
            while (read != -1) {
                out64.write(buffer, 0, read)
                read = fis.read(buffer)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Closing flushes the final partial group and padding; reading baos before this would
        // truncate the output.
        out64.close()
        baos.toString().replace("\n", "").replace("\r", "")
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
