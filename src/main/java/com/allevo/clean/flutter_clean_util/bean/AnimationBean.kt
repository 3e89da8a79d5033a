/*
 * Holds mutable settings for one animation: three flags, tip text, fragment tag, Lottie names, a
 * second result and app icons.
 */
package com.allevo.clean.flutter_clean_util.bean

/**
 * Only tips, fragmentTag and mainLottieName lack defaults and must be passed.
 */
data class AnimationBean(
    var isTop:Boolean=true,
    var isNeedChangeBgColor: Boolean = false,
    var isHasAfterAnimated:Boolean=false,
    var tips:String,
    var fragmentTag: String,
    var mainLottieName: String,
    var secondLottieName: String = "",
    var secondResult: String = "",
    var mDataList: List<AppIconModel> = arrayListOf()
)
