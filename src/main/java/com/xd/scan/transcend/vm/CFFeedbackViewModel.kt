/*
 * Sends a feedback bean through the repository on the IO dispatcher and publishes the returned
 * string to observers of feedback; any non-success result is dropped without notice.
 */
package com.xd.scan.transcend.vm

import androidx.lifecycle.MutableLiveData
import com.xd.scan.transcend.bean.CSupFeedbackBean
import com.xd.scan.transcend.bean.base.ResultData
import com.xd.scan.transcend.repository.CSFeedbackRepository
import com.xd.scan.transcend.vm.base.CFBaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CFFeedbackViewModel(private val feedbackRepository: CSFeedbackRepository) :
    CFBaseViewModel() {

    val feedback = MutableLiveData<String>()

    fun getFeedback(bean: CSupFeedbackBean) = launchUI {
        // withContext suspends until the repository call finishes on Dispatchers.IO, so the when
        // branches on a complete result.
        when (val data = withContext(Dispatchers.IO) {
            feedbackRepository.feedback(bean)
        }) {
            is ResultData.Success -> {
                feedback.value = data.data
            }
            else -> {

            }
        }
    }
}
