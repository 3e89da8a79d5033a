package com.allevo.clean.flutter_clean_util.bean

/**
 * One file found by a scan: its category key, the path reported for it and its size in bytes.
 */
data class FileMsg(
    val key: String,
    val path: String,
    val sizeFile: Long
)
