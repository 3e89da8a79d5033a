package com.allevo.clean.flutter_clean_util.bean

import kotlinx.serialization.Serializable

/**
 *应用信息model
 */
@Serializable
data class AppInformationModel(
    val iconPath: String,
    val appName: String,
    val appSize: Long,
    val appPackageName: String
)
