/*
 * Handles an alarm broadcast by adding the intent's application ID to the expired exchange-token
 * session list held by EventRepo, then posting the list back.
 */
package com.branerix.go.receivers

import android.content.Context
import android.content.Intent

import com.branerix.go.repository.EventRepo
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver

import timber.log.Timber

class ExchangeTokenExpiredAlarm: MAMBroadcastReceiver() {
    override fun onMAMReceive(context: Context, intent: Intent) {
        Timber.d("Alarm triggered")
        var appId:String? = intent.getStringExtra("application_id");
        Timber.d("Alarm for : ${appId}")
        var compileReference =
            EventRepo.expiredExchangeTokenSessions.value ?: ArrayList<String>()
        // Throws if the intent has no application_id extra, so nothing is posted.
        compileReference.add(appId!!)
        EventRepo.expiredExchangeTokenSessions.postValue(compileReference);
    }
}
