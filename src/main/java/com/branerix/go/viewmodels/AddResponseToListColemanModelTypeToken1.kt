/*
 * Gson type token that captures a nullable ColemanModel for generic deserialization.
 */
package com.branerix.go.viewmodels

import com.google.gson.reflect.TypeToken
import com.branerix.go.models.ColemanModel

internal class AddResponseToListColemanModelTypeToken1 : TypeToken<ColemanModel?>()
