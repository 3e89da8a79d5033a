package com.allevo.clean.flutter_clean_util.bean

/**
 * A path to scan: under the app's data folder when isData, else under external storage. A null or
 * empty suffix list accepts every file.
 */
data class FilePath(
    val isData: Boolean,
    val path: String,
    val suffix: List<String>?
)
