/*
 * One message record whose body and selection can change; selection defaults to true.
 */
package com.allevo.clean.flutter_clean_util.bean

data class SmsDataBean(val id: String, val address: String, val date: String, var body: String, var isSelected: Boolean = true)
