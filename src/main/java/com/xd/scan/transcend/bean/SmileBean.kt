/*
 * Holds a single content text, which may be null.
 */
package com.xd.scan.transcend.bean

data class SmileBean(var content: String?)
