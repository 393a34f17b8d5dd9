/*
 * Manages a chat conversation with Coleman. It loads paged history through Repository, opens a
 * push-notification socket through PNServiceManager, sends text, choice and audio messages over
 * HTTP, and merges incoming JSON messages into colemanMessages. The UI observes the
 * SingleLiveEvent and MutableLiveData fields here, and the global streams in EventRepo. Each send
 * is routed by connectedToSocket: when the socket is connected it goes to an async endpoint,
 * otherwise to a sync endpoint. The raw Retrofit responses go to the handler functions
 * syncCallResponse, postColemanMessageResponse, uploadFileResponse and uploadFileSyncResponse. All
 * work is launched in serviceScope, which onCleared cancels.
 */
package com.branerix.go.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.models.ColemanChoiceResponse
import com.branerix.go.models.ColemanModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.services.ApiServiceFactory
import com.branerix.go.services.GoApiService
import com.branerix.go.utils.SingleLiveEvent
import com.branerix.go.utils.helpers.Helper
import com.branerix.pnservice.PNConfiguration
import com.branerix.pnservice.PNServiceManager
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

class ColemanViewModel : ViewModel() {

    var updatedConversationSize = 0
    var errorMessage: SingleLiveEvent<String> = SingleLiveEvent()
    var errorMessageResource: SingleLiveEvent<Int> = SingleLiveEvent()
    var progressStatus: SingleLiveEvent<Boolean> = SingleLiveEvent()
    var audioData: SingleLiveEvent<String> = SingleLiveEvent()
    var isMultiChoiceInput: MutableLiveData<Boolean> = MutableLiveData()
    var dataUpdated: SingleLiveEvent<Boolean> = SingleLiveEvent()
    /**
     * SupervisorJob keeps a failure in one launched coroutine from cancelling the scope or its
     * sibling coroutines.
     */
    private val viewModelJob = SupervisorJob()
    /**
     * Coroutines launched here start on the main thread unless a dispatcher is passed, as
     * postColemanMessage does with Dispatchers.IO.
     */
    internal val serviceScope = CoroutineScope(Dispatchers.Main + viewModelJob)
    var colemanMessages: ArrayList<ColemanModel> = ArrayList()
    var colemanChoiceResponseList:ArrayList<ColemanChoiceResponse> = ArrayList()
    var connectedToSocket = false
    var retryCount = 0

    /**
     * Stays null when the stored base URL is empty, so every apiService?.call then yields a null
     * response instead of a request.
     */
    internal var apiService: GoApiService? = null
    private var apiCService: GoApiService? = null

    init {
        if (Repository.sharedPrefManger.baseUrl != ""){
            apiService = ApiServiceFactory.getGoApiService(Repository.sharedPrefManger.baseUrl,true)
        }
        // Unlike apiService, this service is built even when the base URL is empty.
        apiCService = ApiServiceFactory.getColeManApiService(Repository.sharedPrefManger.baseUrl,true)
        Timber.e("Coleman web pns enable: ${Repository.sharedPrefManger.enableWebPushNotifications.toString()}")
    }

    /**
     * Paging cursor for history requests: null means the first page is wanted.
     */
    internal var topMsgGuid: String? = null
    var isConversationLoading = false

    /**
     * Requests the Coleman conversation messages from the repository
     */
    fun getColemanMessages() {

        // The early return applies only while paging: a first load (topMsgGuid null) always
        // proceeds, even when endOfConversation is already true.
        if (topMsgGuid != null && endOfConversation){
            return
        }

        serviceScope.launch {
            isConversationLoading = true

            // The progress indicator is shown only for the first page, for example true when
            // topMsgGuid is null and false when loading older pages.
            progressStatus.postValue(topMsgGuid == null)
            Repository.getColemanConversationMessages(apiService, topMsgGuid,
                ColemanMessagesResponseHandler(
                    this@ColemanViewModel
                )
            )
        }
    }

    /**
     * Opens the live socket only once, guarded by connectedToSocket. It needs both a stored access
     * token and a push service URL. In the JWT mode it fetches a token first, and a null token
     * means no config, so nothing happens. A null tenantId makes return@launch abandon the
     * coroutine before any config is built.
     */
    fun establishSocket() {
        if (connectedToSocket) {
            return
        }
        val mWebSocketUrl = "/user/inforos/" + Repository.sharedPrefManger.defaultServerModel?.tenantId + "/Coleman/conversation/" + Repository.sharedPrefManger.userName
        // This try covers only the synchronous part, since launch returns before its body runs;
        // exceptions inside the coroutine are not caught here.
        try {
            if (Repository.sharedPrefManger.accessToken != null && Repository.sharedPrefManger.getWPNSVCUrl() != null) {
                PNServiceManager.init(GoApplication.instance)
                serviceScope.launch {
                    val config = if (!Repository.sharedPrefManger.useMingleJWTToken)
                    {
                        PNServiceManager.initClient()
                        PNConfiguration.Builder(getWebSocketUrl(),
                            Repository.sharedPrefManger.defaultServerModel?.tenantId ?: return@launch,Repository.sharedPrefManger.accessToken!!).build()
                    } else {
                        // JWT mode sets autoConnect to false on its config, while the access-token
                        // mode keeps the builder default.
                        val jwtToken = Repository.getJWTToken(apiService)
                        if (jwtToken != null) {
                            PNServiceManager.initClient(true)
                            PNConfiguration.Builder(getWebSocketUrl(),
                                Repository.sharedPrefManger.defaultServerModel?.tenantId ?: return@launch,jwtToken).build().apply { autoConnect = false }
                        } else{
                            null
                        }
                    }
                    if (config != null) {
                        // establishSocketUpdate receives the config, this view model and the
                        // subscription path built above, and runs on the main thread.
                        withContext(Dispatchers.Main){
                            establishSocketUpdate(config,this@ColemanViewModel,mWebSocketUrl)
                        }
                    }
                }
            }

        } catch (e: Exception) {

        }
    }

    /**
     * Handles a message pushed through the socket. If no message with that id exists, it is
     * appended. If one exists and is not equal to the new one, the new one replaces it at the same
     * position. For example, with ids [a, b, c] and a changed b arriving, index 1 is replaced and
     * order is kept. When colemanMessages is empty, the message is ignored entirely.
     */
    fun appendColemanMsg(msg: String) {
        try {
            val mModel = Gson().fromJson<ColemanModel>(
                msg,
                object : TypeToken<ColemanModel>() {}.type
            )
            if (colemanMessages.isNotEmpty()) {
                var index = -1
                // Linear search for the first entry with the same id; index stays -1 when none
                // matches.
                for (i in colemanMessages.indices) {
                    val chat: ColemanModel = colemanMessages[i]
                    if (chat.id == mModel.id) {
                        index = i
                        break
                    }
                }
                Timber.e("Message found : $index")
                if (index == -1) {//This message not exists in API list
                    val mJsonObject = JSONObject(msg)
                    Timber.d("PN Coleman message")
                    colemanMessages.add(mModel)
                    dataUpdated.postValue(true)

                    //Auto play the response.
                    if (mJsonObject.optString("type", "") == "AUDIOCHAT"
                        && mJsonObject.optString("inputSourceType", "") == "COLEMAN"
                    ) {
                        val audio = mJsonObject.optString("audio", "")
                        if (audio.isNotEmpty()) {
                            audioData.postValue(mJsonObject.optString("audio"))
                        }
                    }
                } else {
                    Timber.d("Found index in list $index")
                    // The comparison uses ColemanModel equality, so an identical redelivery
                    // changes nothing and posts no update.
                    if (colemanMessages[index] != mModel) {
                        colemanMessages.removeAt(index)
                        colemanMessages.add(index, mModel)
                        dataUpdated.postValue(true)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Get the help messages
     */
    fun getHelpMessages() {
        serviceScope.launch {
            Repository.getHelpMsgs(apiService, HelpMessagesHandler)
        }
    }

    /**
     * Sends a message to Coleman, through the async API when connected to the socket, otherwise through the sync API
     */
    fun postColemanMessage(msgText:String,choiceResponse: ColemanChoiceResponse? = null,triggerAudioResponse:Boolean=false){
        Timber.e("Coleman Post SYNC Api Fallback ${connectedToSocket} ${PNServiceManager.isConnected()}")
        serviceScope.launch(Dispatchers.IO) {
            // The live data value is read off the main thread, so postValue is used to hide the
            // multi-choice input once a message is sent.
            if (isMultiChoiceInput.value == true) {
                isMultiChoiceInput.postValue(false)
            }
            val json = JSONObject()
            try {
                json.put("message", msgText)
                choiceResponse?.let {
                    val choiceJsonObj = JSONObject()
                    choiceJsonObj.put("title",it.title)
                    choiceJsonObj.put("value",it.value)
                    choiceJsonObj.put("index",it.index)
                    json.put("choiceResponse",choiceJsonObj)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            Timber.d(json.toString())
            val headerMap: MutableMap<String, String> = LinkedHashMap()
            // The same auth header value is sent both as Authorization and as the chat bearer
            // header.
            headerMap["Authorization"] = Helper.getAuthHeader()
            val randomUUID = UUID.randomUUID()
            headerMap["X-Infor-Chat-deviceID"] = randomUUID.toString()
            headerMap["X-Infor-Chat-Bearer-Token"] = Helper.getAuthHeader()
            headerMap["X-Infor-Coleman-Client-Type"] = "PORTAL"
            val userAgent = System.getProperty("http.agent") as String
            headerMap["User-Agent"] = userAgent
            if (triggerAudioResponse) {
                headerMap["X-Infor-Coleman-Accept-Chat-Format"] = "audio/mpeg"
            }

            val body: RequestBody =
                RequestBody.create(
                    MediaType.parse("application/json"),
                    json.toString()
                )
            // Progress is set true before the network call and reset only in the catch below; on
            // success, turning it off is left to the response handlers.
            progressStatus.postValue(true)
            try {
                if (!connectedToSocket){
                    syncCall(headerMap, body)
                }else{
                    val response: Response<String>? = apiCService?.sendColemanConversationAsync(headerMap, body)
                    withContext(Dispatchers.IO) {
                        // The async handler also gets the headers and body, alongside the
                        // response.
                        this@ColemanViewModel.postColemanMessageResponse(response,headerMap,body)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                progressStatus.postValue(false)
                EventRepo.errorMessageResource.postValue(R.string.msg_err_generic)
            }
        }
    }
    /**
     * Sends through the sync endpoint and hands the result, which is null if apiService is null,
     * to syncCallResponse on the main thread.
     */
    internal suspend fun syncCall(headerMap: MutableMap<String, String>, body: RequestBody) {
        Timber.e("SYNC API CALLED")
        val response = apiService?.sendColemanConversationSync(headerMap, body)

        withContext(Dispatchers.Main) {
            this@ColemanViewModel.syncCallResponse(response)
        }

    }

    /**
     * Sends a recorded audio file as a Base64 string under base64Audio, with a localized
     * placeholder text as the message, and always asks for an audio/mpeg reply. Unlike
     * postColemanMessage, both the async and sync paths here go through apiService. Because the
     * scope runs on Main, progress can be set directly with value, while the file is read on IO.
     */
    fun uploadFile(inputFile: File) {
        Timber.e("Coleman Upload SYNC Api Fallback ${connectedToSocket} ${PNServiceManager.isConnected()}")
        serviceScope.launch {
            progressStatus.value = true
            // Reading and encoding happen on Dispatchers.IO through convertFileContentToBase64 and
            // may yield null.
            val encodedFileContent = convertFileContentToBase64(inputFile)
            val json = JSONObject()
            try {
                json.put("message", GoApplication.instance.getString(R.string.audio_message))
                json.put("base64Audio", encodedFileContent)
                val headerMap: MutableMap<String, String> = LinkedHashMap()
                headerMap["Authorization"] = Helper.getAuthHeader()
                val randomUUID = UUID.randomUUID()
                headerMap["X-Infor-Chat-deviceID"] = randomUUID.toString()
                headerMap["X-Infor-Chat-Bearer-Token"] = Helper.getAuthHeader()
                val userAgent = System.getProperty("http.agent") as String
                headerMap["User-Agent"] = userAgent
                headerMap["X-Infor-Coleman-Client-Type"] = "PORTAL"
                headerMap["X-Infor-Coleman-Accept-Chat-Format"] = "audio/mpeg"

                val body: RequestBody =
                    RequestBody.create(MediaType.parse("application/json"), json.toString())

                if (connectedToSocket) {
                    val response: Response<String>? =
                        apiService?.sendColemanConversationAsync(headerMap, body)

                    // Responses are handed to their handlers on the main thread, with a separate
                    // handler for each path.
                    withContext(Dispatchers.Main) {
                            this@ColemanViewModel.uploadFileResponse(response)
                    }
                } else {
                    Timber.e("Synchronous called")
                    val response = apiService?.sendColemanConversationSync(headerMap, body)

                    withContext(Dispatchers.Main) {
                        this@ColemanViewModel.uploadFileSyncResponse(response)
                    }
                }
            } catch (e: Exception) {
                // Any failure while encoding, building the request or sending it hides the
                // progress indicator and posts the generic error to EventRepo.
                progressStatus.postValue(false)
                e.printStackTrace()
                EventRepo.errorMessageResource.postValue(R.string.msg_err_generic)
            }
        }
    }

    /**
     * Expects a reply of the form {"data": {"messages": [...]}}. Only position 0 is taken as the
     * user message, and only if its inputSourceType is USER; only position 1 is taken as Coleman's
     * reply, and only if it is COLEMAN. If the two are swapped, neither is used. dataUpdated is
     * posted whenever a data key exists, even when neither entry matched.
     */
    internal fun addResponseToList(response: String?) {
        response ?: return
        try {
            Timber.d("Response to List $response")

            var userConvObj: JSONObject? = null
            var colemanConvObj: JSONObject? = null
            val responseJsonObj = JSONObject(response)
            if(responseJsonObj.has("data")) {
                val userConvArray: JSONArray? = responseJsonObj.getJSONObject("data").optJSONArray("messages")
                if (userConvArray != null) {
                    // optJSONObject returns null for a missing index or a non-object entry, so a
                    // short array simply leaves the matching variable null.
                    val firstObj = userConvArray.optJSONObject(0)
                    if (firstObj?.optString("inputSourceType", "") == "USER") {
                        userConvObj = firstObj
                    }
                    val secondObj = userConvArray.optJSONObject(1)
                    if (secondObj?.optString("inputSourceType", "") == "COLEMAN") {
                        colemanConvObj = secondObj
                    }
                }


                if (userConvObj != null) {
                    Timber.d("USER_CONV_RESPONSE")
                    val mModel = Gson().fromJson<ColemanModel>(
                        userConvObj.toString(),
                        object : TypeToken<ColemanModel>() {}.type
                    )
                    Timber.d(mModel.toString())
                    // The user message is merged by id, like appendColemanMsg: it is added if new
                    // and replaced in place if it changed. Unlike appendColemanMsg, it is also
                    // added when the list is empty.
                    var index = -1
                    for (i in colemanMessages.indices) {
                        val chat: ColemanModel = colemanMessages[i]
                        if (chat.id == mModel.id) {
                            index = i
                            break
                        }
                    }
                    Timber.e("Message found1 : $index")
                    if (index == -1) {//This message not exists in API list
                        colemanMessages.add(mModel)
                    } else {
                        Timber.d("Found index in list1 $index")
                        if (colemanMessages[index] != mModel) {
                            colemanMessages.removeAt(index)
                            colemanMessages.add(index, mModel)
                        }
                    }

                    if(mModel.multipleChoiceResponse != null){
                        if(mModel.multipleChoiceResponse!!.choiceResponses != null) {
                            Timber.e("USER CONV Choice Response: %s", mModel.multipleChoiceResponse!!.choiceResponses.toString())
                            // Choices from the user message are appended to the existing list
                            // without clearing it first.
                            colemanChoiceResponseList.addAll(mModel.multipleChoiceResponse!!.choiceResponses!!)
                            EventRepo.colemanUpdatedModel.postValue(mModel)
                        }else{
                            Timber.d("null multipleChoiceResponse1")
                        }
                    }else{
                        Timber.d("null multipleChoiceResponse1")
                    }

                    //Auto play the response.
                    if (mModel.type == "AUDIOCHAT"
                        && mModel.inputSourceType == "COLEMAN"
                    ) {
                        if (mModel.audio != null && mModel.audio!!.isNotEmpty()) {
                            audioData.postValue(mModel.audio)
                        }
                    }
                }

                if(colemanConvObj!=null) {
                    Timber.d("COLEMAN_CONV_RESPONSE")
                    val mModel = Gson().fromJson<ColemanModel>(
                        colemanConvObj.toString(),
                        object : TypeToken<ColemanModel>() {}.type
                    )
                    Timber.e("COLEMAN_CONV_RESPONSE " + mModel.message)

                    // Choices from Coleman's reply replace the whole list, clearing it before
                    // adding the new ones.
                    if (mModel.multipleChoiceResponse != null  ) {
                        if(mModel.multipleChoiceResponse!!.choiceResponses != null) {
                            Timber.e("COLEMAN_CONV Choice Response: %s", mModel.multipleChoiceResponse!!.choiceResponses.toString())
                            colemanChoiceResponseList.clear()
                            colemanChoiceResponseList.addAll(mModel.multipleChoiceResponse!!.choiceResponses!!)

                        }else{
                            Timber.d("null multipleChoiceResponse2")
                        }
                    }else{
                        Timber.d("null multipleChoiceResponse2")
                    }
                    // Coleman's reply is appended without an id check and only if its message text
                    // is non-null.
                    if (mModel.message != null) {
                        colemanMessages.add(mModel)
                        // Text containing "[", "mailto:", "tel:" or "http" is not auto-played;
                        // navigateToColeman is posted instead. For example, "Call tel:123"
                        // navigates, while "Hello" may play audio.
                        if (!mModel.message!!.contains("[") &&
                            !mModel.message!!.contains("mailto:") &&
                            !mModel.message!!.contains("tel:") &&
                            !mModel.message!!.contains("http")
                        ) {
                            Timber.e("COLEMAN_CONV_RESPONSE Going for audio")
                            //Auto play the response.
                            if (mModel.type == "AUDIOCHAT"
                                && mModel.inputSourceType == "COLEMAN"
                            ) {
                                Timber.e("COLEMAN_CONV_RESPONSE Audio Chat")
                                if (mModel.audio != null && mModel.audio!!.isNotEmpty()) {
                                    audioData.postValue(mModel.audio)
                                    Timber.e("COLEMAN_CONV_RESPONSE Audio Chat Posted")
                                }
                            }
                        } else {
                            Timber.e("COLEMAN_CONV_RESPONSE Going for chat")
                            EventRepo.navigateToColeman.postValue(true)
                        }
                        // Posted for every Coleman reply that has text, whichever of the two
                        // branches ran.
                        EventRepo.colemanUpdatedModel.postValue(mModel)
                    }
                }
                dataUpdated.postValue(true)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    var currentMultiChoiceMsgIdPos: Pair<Int,Int>? = null
    var isConversationHistory = false;
    /**
     * When true, getColemanMessages stops requesting older pages once a cursor is set.
     */
    var endOfConversation = false;

    /**
     * To get file contents to encode as Base64
     * @param inputFile Input file to convert as Base64
     * @return Base64 encoded String
     */

    private suspend fun convertFileContentToBase64(inputFile: File): String? =
        withContext(Dispatchers.IO) {
            convertFileContentToBase64Body(inputFile)
        }


    override fun onCleared() {
        super.onCleared()
        // serviceScope is a plain scope, not viewModelScope, so it must be cancelled here to stop
        // in-flight requests and socket setup once the ViewModel is cleared.
        serviceScope.cancel()

    }

    /**
     * Method to get WebSocket URl by replacing the https to wss
     */
    internal fun getWebSocketUrl(): String {
        val mWebSocketUrl= Repository.sharedPrefManger.getWPNSVCUrl()!!.replace("https", "wss")
        Timber.d("PNS URL : $mWebSocketUrl")
        return mWebSocketUrl
    }
}
