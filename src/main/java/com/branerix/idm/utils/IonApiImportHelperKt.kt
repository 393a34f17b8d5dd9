/*
 * Result strings that isFileSupported returns to describe a picked file.
 */
package com.branerix.idm.utils

const val FILE_NOT_SUPPORTED = "FILE_NOT_SUPPORTED"
const val FILE_SIZE_EXCEEDED = "FILE_SIZE_EXCEEDED"
const val FILE_IS_SUPPORTED = "FILE_IS_SUPPORTED"
