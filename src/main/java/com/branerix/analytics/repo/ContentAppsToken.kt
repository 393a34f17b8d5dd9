/*
 * Keeps the generic ArrayList<Application> type at runtime so Gson can deserialize lists of it.
 */
package com.branerix.analytics.repo

import com.google.gson.reflect.TypeToken
import com.branerix.analytics.models.Application

import java.util.ArrayList

class ContentAppsToken: TypeToken<ArrayList<Application>>()
