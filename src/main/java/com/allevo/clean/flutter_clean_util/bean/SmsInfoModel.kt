/*
 * Names a mutable list of SmsDataBean messages, with an Int icon and a selected flag.
 */
package com.allevo.clean.flutter_clean_util.bean

data class SmsInfoModel(
    val smsIcon: Int,
    val smsName: String,
    val smsList: MutableList<SmsDataBean>,
    var isSelected: Boolean
)
