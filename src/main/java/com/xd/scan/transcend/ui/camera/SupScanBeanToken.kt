/*
 * A Gson TypeToken subclass that carries the SupScanBean type for JSON parsing.
 */
package com.xd.scan.transcend.ui.camera

import com.google.gson.reflect.TypeToken
import com.xd.scan.transcend.bean.SupScanBean

class SupScanBeanToken :TypeToken<SupScanBean>(){

}
