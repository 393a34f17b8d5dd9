/*
 * Gson type token that keeps the generic ArrayList<ServerSettingModel> type for deserialization.
 */
package com.branerix.go.repository

import com.google.gson.reflect.TypeToken
import com.branerix.go.models.ServerSettingModel

internal class ServerSettingsArrayType : TypeToken<ArrayList<ServerSettingModel>>()
