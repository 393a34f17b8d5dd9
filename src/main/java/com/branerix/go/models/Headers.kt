package com.branerix.go.models

import java.io.Serializable

/**
 * One header of a push-notification action request; nothing reads its contents.
 */
class Headers : Serializable
