/*
 * Stores and reads files in the app's private files and cache directories: downloaded response
 * bodies, chart and icon bitmaps, temporary files and session previews. The bitmap writers and
 * their matching readers each rebuild the same subdirectory and file-name rules, so the two sides
 * of each pair must change together. Several methods run caller-supplied names through isWithinDir
 * before they write, read or delete. The suspend methods move their disk work onto Dispatchers.IO,
 * and removeAllFiles wipes everything the other methods have written.
 */
package com.branerix.go.services

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Base64

import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.utils.helpers.Helper

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

import timber.log.Timber

object FileService {

    @Throws(IOException::class)
    fun saveFile(fromResponseBody: ResponseBody?, fileDir: File, fileName: String): Boolean {
        if (fromResponseBody == null)
            return false

        val input = fromResponseBody.byteStream()
        var output: OutputStream? = null
        try {
            val outputFile = File(fileDir, fileName)
            // A name such as "../x" would otherwise resolve outside fileDir, so this check rejects
            // it before any file is created.
            if (!isWithinDir(fileDir, outputFile))
                return false
            output = FileOutputStream(outputFile)
            val data = ByteArray(4096)
            var count = input.read(data)
            // read returns -1 at the end of the stream, and the last chunk can be shorter than
            // 4096 bytes, so only count bytes are written each time.
            while (count != -1) {
                output.write(data, 0, count)
                count = input.read(data)
            }
            output.flush()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            input.close()
            output?.close()
        }
    }


    fun createTempFile(extension: String = "jpg"): File {
        val storageDir = GoApplication.instance.cacheDir
        // The name is "doc_" plus a generated part plus the suffix, for example "doc_123.jpg" with
        // the default extension.
        val file = File.createTempFile("doc_", ".$extension", storageDir)
        file.deleteOnExit()
        return file
    }

    /**
     * Writes a JPEG at quality 100 to filesDir/COLEMAN_CHARTS; the theme at save time picks the
     * name, so getGraphFile only finds this file while the same theme is active.
     */
    suspend fun saveGraphBitmap(msgId: Int?, bitmap: Bitmap?): Boolean = withContext(Dispatchers.IO){
        if (bitmap == null)
            return@withContext false
        if (msgId == null)
            return@withContext false

        return@withContext try {
            val dir = GoApplication.instance.filesDir
            val graphDir = File(dir, "COLEMAN_CHARTS")
            if (!graphDir.exists())
                graphDir.mkdirs()

            var fileName = msgId.toString()
            if (Helper.isDarkTheme(true))
                // For example, msgId 42 under the dark theme becomes "42_dark.jpg".
                fileName += "_dark"
            FileOutputStream(File(graphDir, "$fileName.jpg")).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
            return@withContext true
        }
        catch (ex: Exception) {
            return@withContext false
        }
    }

    /**
     * Returns false on null input or any exception during the write; otherwise the icon is stored
     * as a PNG under filesDir/APP_ICONS.
     */
    suspend fun saveAppIconBitmap(applicationId: String?, bitmap: Bitmap?): Boolean = withContext(Dispatchers.IO){
        if (bitmap == null)
            return@withContext false
        if (applicationId == null)
            return@withContext false

        return@withContext try {
            val dir = GoApplication.instance.filesDir
            val graphDir = File(dir, "APP_ICONS")
            if (!graphDir.exists())
                graphDir.mkdirs()

            Timber.e("File Name "+applicationId.replace("[.,:,/]".toRegex(), "") + ".png")
            // The regex strips dots, commas, colons and slashes, so "com.example.app" becomes
            // "comexampleapp.png"; getAppIcon must apply the same rule to find it.
            FileOutputStream(File(graphDir, applicationId.replace("[.,:,/]".toRegex(), "") + ".png")).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            return@withContext true
        }
        catch (ex: Exception) {
            return@withContext false
        }
    }

    /**
     * Only the directory's existence is checked, so the returned File may not exist yet; callers
     * must check it themselves.
     */
    fun getGraphFile(msgId: Int?): File? {
        if (msgId == null)
            return null

        val dir = GoApplication.instance.filesDir
        val graphDir = File(dir, "COLEMAN_CHARTS")
        return if (graphDir.exists()) {
            var fileName = msgId.toString()
            if (Helper.isDarkTheme(true))
                fileName += "_dark"
            File(graphDir, "$fileName.jpg")
        } else null
    }

    fun getAppIcon(applicationId: String?): Bitmap? {
        if (applicationId == null)
            return null

        val dir = GoApplication.instance.filesDir
        val graphDir = File(dir, "APP_ICONS")
        val iconFile = File(graphDir, applicationId.replace("[.,:,/]".toRegex(), "") + ".png")
        // If there is no saved icon, the bundled go_57 drawable is converted and returned instead.
        return if(iconFile.exists())
            BitmapFactory.decodeFile(iconFile.path)
        else
            GoApplication.instance.getDrawable(R.drawable.go_57)?.let { drawableToBitmap(it) }
    }

    /**
     * A BitmapDrawable's own bitmap is returned directly; any other drawable is rendered onto a
     * new ARGB_8888 bitmap at its intrinsic size, or at 1x1 if it reports no size.
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            if (drawable.bitmap != null) {
                return drawable.bitmap
            }
        }
        val bitmap: Bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            Bitmap.createBitmap(
                1,
                1,
                Bitmap.Config.ARGB_8888
            ) // Single color bitmap will be created of 1x1 pixel
        } else {
            Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
        }
        val canvas =
            Canvas(bitmap)
        // Setting the bounds to the full canvas makes the drawable fill the whole bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }


    /**
     * deleteRecursively reports partial failure through a return value that is ignored here, so
     * true only means that no exception was thrown.
     */
    suspend fun removeAllFiles() = withContext(Dispatchers.IO) {
        try {
            GoApplication.instance.filesDir.deleteRecursively()
            GoApplication.instance.cacheDir.deleteRecursively()
            return@withContext true
        } catch (ex: Exception) {
            ex.printStackTrace()
            return@withContext false
        }
    }


    suspend fun saveToTempFile(fileName: String, content: String, isBase64: Boolean = true) = withContext(Dispatchers.IO){
        // Spaces become underscores before trimming, so "my report.pdf" becomes "my_report.pdf".
        val cleanedFileName = fileName
            .replace(" ", "_")
            .trim()
        val cacheDir = GoApplication.instance.cacheDir
        val file = File(cacheDir, cleanedFileName)
        if (!isWithinDir(cacheDir, file))
            // Names that resolve outside cacheDir are rejected here with an exception instead of
            // being written.
            throw IOException("Invalid file name: $fileName")
        FileOutputStream(file).use { outputStream ->
            if (isBase64)
                outputStream.write(Base64.decode(content, Base64.DEFAULT))
            else
                outputStream.write(content.toByteArray())
            outputStream.close()
        }

        file.deleteOnExit()
        return@withContext file
    }

    suspend fun saveSessionPreview(bitmap: Bitmap) = withContext(Dispatchers.IO){
        val storageDir = File(GoApplication.instance.cacheDir, "SESSIONS")
        if (!storageDir.exists())
            storageDir.mkdir()
        // The name comes from the current time in milliseconds, so two saves in the same
        // millisecond write the same file.
        val file = File(storageDir, "${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { outputStream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream)
        }
        file.deleteOnExit()
        return@withContext file
    }

    /**
     * Returns null if the directory is missing, the name escapes SESSIONS or the file does not
     * exist.
     */
    fun getSessionPreviewFile(previewName: String): File? {
        val storageDir = File(GoApplication.instance.cacheDir, "SESSIONS")
        if (!storageDir.exists())
            return null
        val file = File(storageDir, previewName)
        if (!isWithinDir(storageDir, file))
            return null
        if (!file.exists())
            return null
        return file
    }

    /**
     * Comparing canonical paths resolves ".." and links, and the trailing separator stops a
     * sibling such as "SESSIONS2/x" from matching "SESSIONS"; the base directory itself fails,
     * because its path lacks that separator.
     */
    private fun isWithinDir(baseDir: File, file: File): Boolean {
        val basePath = baseDir.canonicalPath
        val filePath = file.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return filePath.startsWith(prefix)
    }

    /**
     * Does nothing when the name is null, the directory is missing or the name escapes SESSIONS;
     * the result of delete is ignored.
     */
    suspend fun clearSessionPreview(previewName: String?) = withContext(Dispatchers.IO) {
        if (previewName == null)
            return@withContext
        val storageDir = File(GoApplication.instance.cacheDir, "SESSIONS")
        if (!storageDir.exists())
            return@withContext
        val file = File(storageDir, previewName)
        if (!isWithinDir(storageDir, file))
            return@withContext
        file.delete()
    }

    suspend fun clearSessionPreviews() = withContext(Dispatchers.IO) {
        val storageDir = File(GoApplication.instance.cacheDir, "SESSIONS")
        if (!storageDir.exists())
            return@withContext
        // This removes the SESSIONS directory itself, and saveSessionPreview recreates it on its
        // next call.
        storageDir.deleteRecursively()
    }
}
