package com.allevo.clean.flutter_clean_util.bean

import android.view.View

/**
 * 数据实体
 */
data class QQClearBean(
    val imageId: Int,
    val title: String,
    val secondTitle: String,
    var fileSize: Long = 0,
    var select: Int = 0,
    var state: Int = 0,
    var view: View? = null,
    var fileType: String
)
