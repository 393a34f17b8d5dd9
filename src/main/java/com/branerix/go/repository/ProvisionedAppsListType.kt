/*
 * Gson type token that keeps the generic ArrayList<ProvisionedApps> type for deserialization.
 */
package com.branerix.go.repository

import com.google.gson.reflect.TypeToken
import com.branerix.go.models.ProvisionedApps

internal class ProvisionedAppsListType : TypeToken<ArrayList<ProvisionedApps>>()
