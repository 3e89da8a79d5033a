/*
 * Groups a mutable list of SmsChildModel entries under one phone, with mutable selected and
 * expanded flags.
 */
package com.allevo.clean.flutter_clean_util.bean

data class SimilarFatherSmsModel(
    val phone: String,
    var isSelected: Boolean,
    var isExpand: Boolean,
    var isSelectedNum: String,
    var mList: MutableList<SmsChildModel>
)
