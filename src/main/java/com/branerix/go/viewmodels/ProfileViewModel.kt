/*
 * Backs a profile screen. It reads the signed-in user's name, title and photo flag from stored
 * preferences, exposes them and the avatar initials through LiveData, and fetches or uploads a
 * profile picture. All network and database work runs in one scope on the main dispatcher, tied to
 * a SupervisorJob, so one failed child does not cancel its siblings, and onCleared cancels them
 * all. usernameImage depends on userName, which initData fills, so initData must run first. An
 * upload goes from uploadFile through postFile, which reads the file's name, type and size and
 * then chooses a raw HTTP upload or a Base64 JSON patch by environment; getUserProfile runs
 * afterwards to refresh the profile.
 */
package com.branerix.go.viewmodels

import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import android.webkit.MimeTypeMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.branerix.go.GoApplication
import com.branerix.go.extensions.getBase64EncodedContent
import com.branerix.go.repository.Repository
import com.branerix.go.services.ApiServiceFactory
import com.branerix.go.services.FileService
import com.branerix.go.services.GoApiService
import com.branerix.go.utils.SingleLiveEvent
import com.branerix.go.utils.helpers.EndPointHelper
import com.branerix.go.utils.helpers.Helper
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

class ProfileViewModel : ViewModel(){

    var userDisplayName = MutableLiveData<String>()
    var userTitle = MutableLiveData<String>()
    var versionNumber = MutableLiveData<String>()
    var avatarIconText = MutableLiveData<String>()
    var avatarIconBackground = MutableLiveData<Int>()
    /**
     * Holds the picture bytes from the last fetch and stays null until one completes. initData
     * posts to updateProfilePic after setting it, but getUserProfile sets it without posting.
     */
    var profilePictureByteArray: ByteArray? = null
    var updateProfilePic = MutableLiveData<Boolean>()
    /**
     * Set to true while an upload is in progress and back to false once postFile returns.
     */
    var progressStatus = SingleLiveEvent<Boolean>()
    var profileUpdatedStatus = MutableLiveData<Boolean>()
    var initLocalGuidedHelp = MutableLiveData<Boolean>()
    /**
     * Empty until createImageFile stores the temp file's absolute path here.
     */
    var currentPhotoPath: String = ""
    var userName = ""

    /**
     * With a SupervisorJob, a failing child launch does not cancel the others; launched blocks
     * start on the main thread.
     */
    private val viewModelJob : CompletableJob = SupervisorJob()
    private val serviceScope: CoroutineScope = CoroutineScope(Dispatchers.Main + viewModelJob)
    private lateinit var apiService: GoApiService

    init {
        // apiService is assigned only when a base URL is stored; because it is lateinit, reading
        // it later without that assignment throws UninitializedPropertyAccessException.
        if(Repository.sharedPrefManger.baseUrl!!.isNotEmpty())
        apiService = ApiServiceFactory.getGoApiService(Repository.sharedPrefManger.baseUrl, true)
    }

    /**
     * Reads the user's details from one of two stored user shapes, posts them to LiveData and, for
     * one host, starts a background fetch of the picture.
     */
    fun initData() {
        try {
            var firstname = ""
            var lastName  = ""
            var title: String?  = ""
            var displayName  = ""
            var profileUpdated: Int? = null
            // In the OP environment the user is a legacy JSON string and only the first
            // UserDetailList entry is used; missing fields become empty strings. For example,
            // FirstName "X" and LastName "Y" give "X Y", while two missing names give a single
            // space.
            if (Repository.sharedPrefManger.isOPEnv) {
                    val jsonObject =
                        JSONObject(Repository.sharedPrefManger.userObjectLegacy!!)
                    val userDetailListJsonArray = jsonObject.optJSONArray("UserDetailList")
                    val userDetailListJsonObject = userDetailListJsonArray?.optJSONObject(0)
                    firstname = userDetailListJsonObject?.optString("FirstName") ?: ""
                    lastName = userDetailListJsonObject?.optString("LastName") ?: ""
                    title = userDetailListJsonObject?.optString("Title") ?: ""
                displayName = "$firstname $lastName"
                // ProfilePhoto defaults to 0 when absent; the flag stays null only when the list
                // or its first entry is missing.
                profileUpdated = userDetailListJsonObject?.optInt("ProfilePhoto", 0)
            }
            else{
                // Outside OP a picture is always assumed; the first userlist entry supplies the
                // name and the title, and the title may stay null.
                profileUpdated = 1
                val userlist = Repository.sharedPrefManger.userObject?.response?.userlist?.get(0)
                displayName = userlist?.displayName?:""
                title =  userlist?.title
            }
            serviceScope.launch {
                // The picture is fetched only when the stored host URL contains one specific
                // domain.
                if (Repository.sharedPrefManger.defaultServerModel!!.ionHostUrl!!.contains("inforgov.com")){
                    Repository.getUserProfilePictureForIGSEnv(apiService) { responseBody ->
                        val jsonObj = JSONObject(responseBody?.body().toString())
                        val resObject = jsonObj.optJSONObject("response")
                        val userlistArray = resObject?.optJSONArray("userlist")
                        val userObject = userlistArray?.optJSONObject(0)
                        val picObject = userObject?.optJSONObject("profilePicture")
                        val profilePicObject = picObject?.optString("base64ProfilePicture")
                        profilePictureByteArray = Base64.decode(profilePicObject, Base64.DEFAULT)
                        Timber.e("Fetching 1")
                        // This is posted after the bytes are stored, so an observer that reads
                        // profilePictureByteArray gets the new picture.
                        updateProfilePic.postValue(true)
                    }
                }
            }

            // optString returns the text "null" for a JSON null, and here that text in any letter
            // case becomes an empty title.
            userTitle.postValue(if (title.equals("null", ignoreCase = true)) "" else title)
            userDisplayName.postValue(displayName)
            versionNumber.postValue("2024.11.00")
            // A non-zero flag means a picture should be shown, and a null flag also shows one.
            if (profileUpdated != null) {
                updateProfilePic.postValue(profileUpdated != 0)
            } else
                updateProfilePic.postValue(true)
            // postValue updates the LiveData later on the main thread, so userName takes the
            // display name directly.
            userName = displayName

        }catch (e: java.lang.Exception){
            // Parse errors or missing preferences are only printed, so any LiveData not yet posted
            // keeps its old value.
            e.printStackTrace()
        }

    }
    /**
     * Sets the avatar letters and background drawable with value, not postValue, so it must run on
     * the main thread. For example, "alpha beta" splits into two parts and gives the text "AB" and
     * the colour key "AB".
     */
    fun usernameImage() {
        if(this.userName.isNotEmpty()){
            // Only one run of a double space is collapsed per call, so three spaces leave two;
            // split then yields empty parts, which are dropped before taking initials.
            if( userName.contains("  "))
                this.userName = userName.replace("  ", " ");
            val stringArray = userName.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.filter { it.isNotEmpty() }.toTypedArray()
            if(stringArray.size > 1){
                avatarIconText.value = stringArray[0].substring(0,1).toUpperCase() + stringArray[1].substring(0,1).toUpperCase()
                val colorName = stringArray[0].substring(0,1).toUpperCase() + stringArray[1].substring(0,1).toUpperCase()
                avatarIconBackground.value = Helper.getDrawableForLetters(colorName)
            } else if(userName.length >= 2)
            {
                avatarIconText.value = userName.substring(0,2).toUpperCase()
                val colorName = userName.substring(0,1).toUpperCase() + userName.substring(userName.length - 1, userName.length)
                avatarIconBackground.value = Helper.getDrawableForLetters(colorName)
            }else{
                avatarIconText.value = userName.substring(0, 1).toUpperCase()
                val colorName = userName.substring(0,1).toUpperCase()
                avatarIconBackground.value = Helper.getDrawableForLetters(colorName)
            }


        }
    }

    /**
     * Stores the path before returning the file, so the caller can refer to the same file later
     * through currentPhotoPath.
     */
    fun createImageFile() : File {
        val file = FileService.createTempFile()
        currentPhotoPath = file.absolutePath
        return file
    }

    /**
     * Refreshes the profile from the endpoint for the current environment. The callback posts true
     * only for a successful response that the repository also flags as updated; otherwise nothing
     * is posted.
     */
    fun getUserProfile() {
        serviceScope.launch {
            val callback = { response: Response<*>?, isUpdated: Boolean ->
                if(response?.isSuccessful == true && isUpdated){
                    profileUpdatedStatus.postValue(true)
                }
            }
            if(Repository.sharedPrefManger.isOPEnv){
                Repository.getUserProfileLegacy(apiService, callback)
            }else
                Repository.getUserProfile(apiService, callback)

            // Uses the same host check as initData, but here the picture bytes are replaced
            // without a post to updateProfilePic.
            if(Repository.sharedPrefManger.defaultServerModel!!.ionHostUrl!!.contains("inforgov.com")) {
                Repository.getUserProfilePictureForIGSEnv(apiService) { responseBody ->
                    val jsonObj = JSONObject(responseBody?.body().toString())
                    val resObject = jsonObj.optJSONObject("response")
                    val userObject = resObject?.optJSONArray("userlist")?.optJSONObject(0)
                    val picObject = userObject?.optJSONObject("profilePicture")
                    val profilePicObject = picObject?.optString("base64ProfilePicture")
                    profilePictureByteArray = Base64.decode(profilePicObject, Base64.DEFAULT)
                }
            }
        }
    }

    /**
     * Shows progress and runs postFile off the main thread. Back on the main thread it hides
     * progress, publishes the result and refreshes the profile whether or not the upload
     * succeeded.
     */
    fun uploadFile(fileUri: Uri) {
        serviceScope.launch {
            progressStatus.value = true
            val isProfilePicUpdated = postFile(fileUri)
            withContext(Dispatchers.Main) {
                progressStatus.value = false
                profileUpdatedStatus.value = isProfilePicUpdated
                getUserProfile()
            }
        }
    }


    /**
     * Runs on the IO dispatcher and returns false when the file's metadata cannot be read;
     * otherwise it returns the result of the chosen upload path.
     */
    private suspend fun postFile(file: Uri) = withContext(Dispatchers.IO) {
        var cursor: Cursor? = null
        val type: String?
        val name: String
        val size: String
        val mapService = MimeTypeMap.getSingleton()
        val resolver = GoApplication.instance.contentResolver

        // URIs whose scheme is not "file", such as content URIs, get their metadata from a
        // resolver query; file URIs are read directly from disk.
        if (!file.scheme.equals("file", ignoreCase = true)) {
            //--- Fetch FileName and FileType
            GoApplication.instance.grantUriPermission(
                GoApplication.instance.packageName,
                file,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            try {
                // A null cursor ends the upload with false before anything is sent.
                cursor = MAMContentResolverManagement.query(resolver, file, null, null, null, null) ?: return@withContext false
                cursor.moveToFirst()
                val indexName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val indexSize = cursor.getColumnIndex(OpenableColumns.SIZE)
                var fileName = cursor.getString(indexName)
                val fileSize = cursor.getString(indexSize)
                // A missing size value falls back to "0".
                size = fileSize ?: "0"
                // When the display name has no extension but the MIME type maps to one, that
                // extension is appended: a name "photo" with type image/jpeg becomes "photo.jpg".
                val fileExtension = mapService.getExtensionFromMimeType(MAMContentResolverManagement.getType(resolver, file))
                if(fileExtension != null){
                    val fileType = MimeTypeMap.getFileExtensionFromUrl(fileName)
                    if(fileType.isEmpty()){
                       fileName = "$fileName.$fileExtension"
                    }
                }
                name = fileName
                type = MAMContentResolverManagement.getType(resolver, file)
            } catch (e: Exception){
                e.printStackTrace()
                return@withContext false
            } finally {
                // The cursor is closed on every path, including both early returns.
                cursor?.close()
            }
        } else {

            // The MIME type is derived from the extension; an unknown extension leaves it null,
            // and uploadFileToServer then sends application/octet-stream.
            val tempFile = File(file.path!!)
            val extension = tempFile.extension
            type = mapService.getMimeTypeFromExtension(extension)
            name = tempFile.name
            size = tempFile.length().toString()
        }

        // The OP environment streams the raw bytes with metadata headers; other environments send
        // a Base64 JSON patch.
        if(Repository.sharedPrefManger.isOPEnv)
            return@withContext uploadFileToServer(file, type, name, size)
        else
            return@withContext updateUserProfileWithBase64(file, type, name)

    }

     /**
      * Streams the file to the user's profile-photo endpoint, built from the host, a slash, the
      * tenant ID and the endpoint path for the user GUID; only HTTP 200 counts as success.
      */
     fun uploadFileToServer(file: Uri, contentType: String?, fileName: String, fileSize: String): Boolean{
        val baseUrl = Repository.sharedPrefManger.defaultServerModel?.ionHostUrl
        val tenantId = Repository.sharedPrefManger.defaultServerModel?.tenantId
        val userGuid = Repository.sharedPrefManger.userGuid!!
        val postUrl = baseUrl + "/" + tenantId + EndPointHelper.UPDATEUSERPROFILEPHOTOENDPOINT(userGuid)

        // File metadata travels in headers rather than in the body; a null content type becomes
        // application/octet-stream.
        val headers = mutableMapOf(
                "Accept" to "application/json",
                "Content-Type" to (contentType ?: "application/octet-stream"),
                "X-Content-Type-Options" to "nosniff",
                "FileSize" to fileSize,
                "FileName" to fileName,
                "AttachmentType" to "6",
                "Authorization" to Helper.getAuthHeader()
        )
        var stream: InputStream? = null
    try {
        // No payload is passed, so openRequest only opens and configures the connection; doOutput
        // is switched on below, before the first write.
        val urlConnection = openRequest(postUrl, headers, null)
        MAMContentResolverManagement.openInputStream(GoApplication.instance.contentResolver, file)
            ?.use { fileStream ->
                stream = fileStream
                urlConnection.doOutput = true
                // Copies in 1 MiB chunks until read returns 0 or -1 at the end of the stream.
                val b = ByteArray(1024 * 1024)
                var bytesRead = 0
                while ((stream!!.read(b)).also { bytesRead = it } > 0) {
                    urlConnection.outputStream.write(b, 0, bytesRead)
                }
            }

        return try {
            // Reading responseCode completes the request. Any status other than 200, other 2xx
            // codes included, gives false.
            val responseCode = urlConnection.responseCode

            responseCode == 200
    
        } catch (e: Exception) {
            e.printStackTrace()
            false

        } 
    }catch (e: Exception) {
         // A failure while opening the connection or writing the body also gives false.
         e.printStackTrace()
            return false
    }
        
    }


    /**
     * Sends a body of the form operations: [ { op: replace, path: profilePicture.base64profilepic,
     * value: [ { value: the Base64 text } ] } ] and returns whether the response was successful.
     */
    suspend fun updateUserProfileWithBase64(
        file: Uri,
        contentType: String?,
        fileName: String
    ): Boolean {
        val base64string = file.getBase64EncodedContent()
        var json = JsonObject()
        var jsonnarray = JsonArray()
        var jsonobject = JsonObject()
        jsonobject.addProperty("op", "replace")
        jsonobject.addProperty("path", "profilePicture.base64profilepic")
        var jsonarray = JsonArray()
        var jsonob = JsonObject()
        jsonob.addProperty("value", base64string)
        jsonarray.add(jsonob)
        jsonobject.add("value",jsonarray)
        jsonnarray.add(jsonobject)
        json.add("operations", jsonnarray)

        val res = apiService.updateUserProfile(Helper.getAuthHeader(), json)
        val isSuccess = res.isSuccessful
        return isSuccess
    }

    /**
     * Opens a POST connection with connect and read timeouts of 20 seconds and sets each header as
     * a request property.
     */
    private fun openRequest(urlString: String, headers: Map<String, String>?, payload: String?): HttpURLConnection {
        val url = URL(urlString)
        return (url.openConnection() as HttpURLConnection).also {
            it.requestMethod = "POST"
            it.doOutput = payload != null
            it.connectTimeout = 20000
            it.readTimeout = 20000

            if (headers != null) {
                for (key in headers.keys) {
                    it.setRequestProperty(key, headers[key])
                }
            }

            // With a payload, the body length is fixed in advance and the body is written at once;
            // a write error is printed and the connection is still returned.
            if (payload != null) {
                val bufferBytes = payload.toByteArray(Charset.forName("UTF-8"))
                it.setFixedLengthStreamingMode(bufferBytes.size)
                try {
                it.outputStream.write(bufferBytes)
                                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    fun signOut() {
        // The user is read now: the sign-out that follows clears it before these rows are removed.
        val userGuid = Repository.sharedPrefManger.userGuid
        // Runs in the view model's scope, so these deletions are cancelled if the view model is
        // cleared before they finish.
        serviceScope.launch {
            Repository.deleteAllAttachments(userGuid)
            Repository.removeAppMetricsForUser(userGuid)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels every pending fetch, upload, cleanup or help-step insert launched from this view
        // model.
        serviceScope.cancel()
    }

    /**
     * Saves the help pop-up step for the given screen and tooltip IDs in the background; the call
     * returns before the insert completes.
     */
    fun insertHelpPopUpStep(contentScreenHelpId: Int, contentScreenTooltipId:Int, helpStep:Int) {
        serviceScope.launch { 
            Repository.insertHelpPopUpDataWithNextStep(contentScreenHelpId, contentScreenTooltipId, helpStep)
        }
    }
}
