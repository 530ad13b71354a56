/*
 * Asks for config key version, from app source cfsmw by default.
 */
package com.xd.scan.transcend.bean

data class CSSupUpdateRequest(
    var appSource: String = "cfsmw",
    var channel: String = "",
    var configKey: String = "version"
)
