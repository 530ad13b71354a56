package com.xd.scan.transcend.vm

import com.xd.scan.transcend.bean.CSupFeedbackBean
import com.xd.scan.transcend.bean.base.ResultData
import com.xd.scan.transcend.repository.CSFeedbackRepository
import com.xd.scan.transcend.vm.base.CFBaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import u427u422u420u427u422u421u427u420u420u420.u426u421u426u422u426u427u422u427.u421u427u422u427u421u421u422u421

class CFFeedbackViewModel(private val feedbackRepository: CSFeedbackRepository) :
    CFBaseViewModel() {

    val feedback = u421u427u422u427u421u421u422u421<String>()

    fun getFeedback(beanSup: CSupFeedbackBean) = launchUI {
        // Runs the repository call on Dispatchers.IO; the when branches then run after withContext
        // returns, in the coroutine's own context.
        when (val data = withContext(Dispatchers.IO) {
            feedbackRepository.feedback(beanSup)
        }) {
            is ResultData.Success -> {
                // Only a Success result reaches feedback; any other result leaves it unchanged.
                feedback.ЧТРЧСТРЦ(data.data)
            }
            else -> {

            }
        }
    }
}
