/*
 * Wraps a mutable list of streams with a segmentation strategy, DEFAULT unless given.
 */
package com.branerix.analytics.models

data class Streams(
    var streams: ArrayList<Stream> = arrayListOf(),
    val segmentationStrategy: String = "DEFAULT",
)
