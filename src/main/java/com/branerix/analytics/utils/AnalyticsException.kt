/*
 * Declares an exception type that carries only a message string.
 */
package com.branerix.analytics.utils

class AnalyticsException(message: String) : Exception(message)
