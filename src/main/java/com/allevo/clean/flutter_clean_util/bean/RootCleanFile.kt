/*
 * Pairs a file path with its length; each entry starts selected unless told otherwise.
 */
package com.allevo.clean.flutter_clean_util.bean

data class RootCleanFile(
    val path: String,
    val length: Long,
    var isSelect: Boolean = true
)
