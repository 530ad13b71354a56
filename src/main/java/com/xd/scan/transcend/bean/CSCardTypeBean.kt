/*
 * One card type name, with whether it is the one chosen.
 */
package com.xd.scan.transcend.bean

data class CSCardTypeBean(var type: String, var isChoose: Boolean)
