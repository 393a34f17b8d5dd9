/*
 * Keeps the generic ArrayList<SessionAuth> type at runtime for Gson deserialization.
 */
package com.branerix.analytics.repo

import com.google.gson.reflect.TypeToken
import com.branerix.analytics.models.SessionAuth

import java.util.ArrayList

class SessionAuthsToken: TypeToken<ArrayList<SessionAuth>>()
