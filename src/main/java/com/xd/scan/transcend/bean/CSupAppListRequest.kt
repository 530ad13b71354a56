/*
 * Request for the app list, for source cfsmw and a channel.
 */
package com.xd.scan.transcend.bean

data class CSupAppListRequest(
    var appSource: String = "cfsmw",
    var channel: String = ""
)
