package com.branerix.android.commonui.playground.global

import android.content.Context
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.text.format.DateUtils
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.Thread.UncaughtExceptionHandler
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.text.Charsets

/**
 * Writes a crash report to a file, then passes the crash on to the handler that was installed
 * before this one.
 */
class CustomExceptionHandler(private val mContext: Context) : UncaughtExceptionHandler {

    /** The default exception handler, used to forward exceptions once we save the error report */
    private val mDefaultExceptionHandler: UncaughtExceptionHandler?

    init {
        // Captured at construction, so this must be built before it is set as the default handler.
        // Otherwise it would forward to itself.
        mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
    }

    /**
     * Saves the error report (bug report) to the app's external files folder, and forwards the exception
     * to the default uncaught exception handler.
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        try {
            // Uses hyphens instead of colons so the timestamp can serve as a file name. Two
            // crashes in the same second overwrite the same file.
            val dateFormat = SimpleDateFormat("y-MM-dd HH-mm-ss", Locale.ENGLISH)

            val now: Date = Calendar.getInstance().time
            val filename = dateFormat.format(now)
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)

            // Writes device and app information in the beginning of the error report
            printDeviceInfo(printWriter, mContext)

            printWriter.println("===================== STACK TRACE: =====================")
            ex.printStackTrace(printWriter)
            // The text is taken before close(). StringWriter keeps its content after the
            // PrintWriter is closed.
            val errorReport = stringWriter.toString()
            printWriter.close()

            // Without mounted external storage, the report is built but silently discarded.
            if (isExternalStorageWritable()) {
                // App-specific external directory, so no storage permission is needed.
                // getExternalFilesDir can return null, in which case the file falls back to a
                // relative path.
                val gpxFile = File(mContext.getExternalFilesDir(null), "$filename.log")
                BufferedWriter(
                    OutputStreamWriter(FileOutputStream(gpxFile), Charsets.UTF_8),
                    8192
                ).use {
                    it.write(errorReport)
                }

            }
        } catch (e: IOException) {
            // Any failure while writing is swallowed, so the finally block still forwards the
            // crash.
            e.printStackTrace()
        } catch (e: Exception) {
            // Ignored so that the original exception still reaches the default handler
        } finally {
            // Forwards the exception to the default handler
            mDefaultExceptionHandler?.uncaughtException(thread, ex)
        }
    }

    private fun isExternalStorageWritable(): Boolean {
        val state = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == state
    }

    private companion object {
        /**
         * Builds a readable device name from the manufacturer and model.
         */
        private fun getDeviceName(): String? {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // For example, manufacturer "samsung" with model "samsung SM-G" returns the
            // capitalized model only, avoiding a duplicated brand name.
            return if (model.startsWith(manufacturer)) {
                capitalize(model)
            } else if (manufacturer.equals("HTC", ignoreCase = true)) {
                // make sure "HTC" is fully capitalized.
                "HTC $model"
            } else capitalize(manufacturer).toString() + " " + model
        }

        /**
         * Writes the time, device name, Android version and app identifier. This is placed
         * before the stack trace in the saved log.
         */
        private fun printDeviceInfo(printWriter: PrintWriter, mContext: Context) {
            // Failures here are written into the report itself, so the stack trace still follows.
            try {
                printWriter.printf(
                    "%-25s\t%s\n", "Time:",
                    DateUtils.formatDateTime(
                        mContext,
                        Calendar.getInstance().timeInMillis,
                        DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE
                    )
                )
                printWriter.printf("%-25s\t%s\n", "Device:", getDeviceName())
                printWriter.printf("%-25s\t%s\n", "Android version:", Build.VERSION.RELEASE)
                // This is a fixed package string, not a version number read from the package
                // manager.
                printWriter.printf(
                    "%-25s\t%s\n",
                    "Application version:",
                    "com.branerix.go"
                )
                printWriter.println()
            } catch (e: Exception) {
                printWriter.println(
                    "===================== Error when saving log: " +
                            " =====================")
                e.printStackTrace(printWriter)
                printWriter.println()
            }
        }

        /**
         * Capitalizes words in strings.
         *
         * @param str The string to filter
         * @return The string with each first letter of a word in uppercase
         */
        private fun capitalize(str: String?): String? {
            // Null and empty input are returned unchanged.
            if (TextUtils.isEmpty(str)) {
                return str
            }
            val arr = str!!.toCharArray()
            var capitalizeNext = true
            val phrase = StringBuilder()
            for (c in arr) {
                // Only the first letter after whitespace is uppercased, and the rest keep their
                // case. For example, "lg g4" becomes "Lg G4".
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase.append(Character.toUpperCase(c))
                    capitalizeNext = false
                    continue
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true
                }
                phrase.append(c)
            }

            return phrase.toString()
        }
    }
}
