package com.allevo.clean.flutter_clean_util.bean

/**
 * A file or an installed app. Beans are equal by apkPackageName alone, so an APK file's bean equals
 * the installed app's bean of the same package (getCachedApkFiles asks installedApps.contains).
 */
data class FileBean(
    val fileName: String,
    val filePath: String,
    val fileSize: Long,
    val apkPackageName: String = "",
    val apkName: String = "",
    val appIcoPath: String = ""
) {
    override fun equals(other: Any?) = other is FileBean && other.apkPackageName == apkPackageName
    override fun hashCode() = apkPackageName.hashCode()
}
