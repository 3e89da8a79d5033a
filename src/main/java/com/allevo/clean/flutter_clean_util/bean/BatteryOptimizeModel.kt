package com.allevo.clean.flutter_clean_util.bean

/**
 * 省电优化
 */
data class BatteryOptimizeModel(
    val iconPath: String,
    val name:String,
    val packageName:String,
    var isClose: Boolean
)
