/*
 * Mutable holder of four optional strings, all defaulting to null, with no Gson annotations.
 */
package com.branerix.go.models

data class FedSearchList(
    var productName:String?=null,
    var due : String? = null,
    var description:String?=null,
    var objectType:String? = null

)
