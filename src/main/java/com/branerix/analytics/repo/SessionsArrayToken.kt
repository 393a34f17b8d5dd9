/*
 * Keeps the generic ArrayList<UserSession> type at runtime for Gson deserialization.
 */
package com.branerix.analytics.repo

import com.google.gson.reflect.TypeToken
import com.branerix.analytics.models.UserSession

import java.util.ArrayList

class SessionsArrayToken : TypeToken<ArrayList<UserSession>>()
