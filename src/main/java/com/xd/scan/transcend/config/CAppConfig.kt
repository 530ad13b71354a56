package com.xd.scan.transcend.config

object CAppConfig {
    /** Set once a recognition token has been got. */
    var gotToken = false
}
