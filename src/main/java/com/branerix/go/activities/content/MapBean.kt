/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.branerix.go.activities.content

class MapBean
