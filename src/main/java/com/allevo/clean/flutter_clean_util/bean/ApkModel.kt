/*
 * Holds an APK's package, name and path, plus a mutable selection flag.
 */
package com.allevo.clean.flutter_clean_util.bean

data class ApkModel(
    val apkPackageName: String,
    val apkName: String,
    val apkPath: String,
    var isSelected: Boolean
)
