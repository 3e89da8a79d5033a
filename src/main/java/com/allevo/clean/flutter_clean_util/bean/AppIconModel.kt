package com.allevo.clean.flutter_clean_util.bean

/**
 * 应用model
 */
data class AppIconModel(
    val iconPath: String
)
