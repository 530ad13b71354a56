/*
 * Fetches a result through redWineResult in viewModelScope and publishes the data of a successful
 * result to redWineData.
 */
package com.xd.scan.transcend.vm

import com.xd.scan.transcend.bean.base.ResultData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.util.HashMap
import kotlinx.coroutines.launch

fun CFCameraViewModel.redWine(
    accessToken: String,
    body: HashMap<String, Any>
) {
    viewModelScope.launch {
        val result = redWineResult(accessToken, body)
        // Only a Success result updates redWineData; any other ResultData case is dropped
        // silently.
        when (result) {
            is ResultData.Success<*> -> {
                // The unchecked cast lets the untyped Success payload be assigned to redWineData.
                @Suppress("UNCHECKED_CAST")
                (redWineData as MutableLiveData<Any?>).value = result.data
            }
        }
    }
}
