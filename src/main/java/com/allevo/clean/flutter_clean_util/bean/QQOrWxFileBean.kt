package com.allevo.clean.flutter_clean_util.bean

/**
 * 数据实体
 */
data class QQOrWxFileBean(
    val title: String,
    var fileSize: Long = 0,
    val fileType: String
)
