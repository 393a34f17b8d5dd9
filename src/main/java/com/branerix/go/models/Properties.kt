package com.branerix.go.models

/**
 * One property of a search hit; nothing reads its contents.
 */
class Properties
