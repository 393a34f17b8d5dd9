/*
 * Captures the ClientConfig type so Gson can turn stored JSON into it.
 */
package com.branerix.analytics.repo

import com.google.gson.reflect.TypeToken
import com.branerix.analytics.models.ClientConfig

class ClientConfigToken: TypeToken<ClientConfig>()
