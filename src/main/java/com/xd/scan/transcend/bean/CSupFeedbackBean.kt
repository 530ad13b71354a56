/*
 * Feedback text with the sender's contact, tagged with source cfsmw.
 */
package com.xd.scan.transcend.bean

data class CSupFeedbackBean(
    var content: String,
    var contact: String,
    var appSource: String = "cfsmw"
)
