/*
 * One message's id, text and date, all held as strings, plus a mutable selected flag.
 */
package com.allevo.clean.flutter_clean_util.bean

data class SmsChildModel(
    val id: String,
    val smsContent: String,
    val smsDate: String,
    var isSelected: Boolean
)
