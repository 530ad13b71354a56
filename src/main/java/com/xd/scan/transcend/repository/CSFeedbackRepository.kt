/*
 * Hands feedback submissions straight to the remote data source and returns its ResultData
 * unchanged, with no caching or mapping.
 */
package com.xd.scan.transcend.repository

import com.xd.scan.transcend.bean.CSupFeedbackBean
import com.xd.scan.transcend.bean.base.ResultData
import com.xd.scan.transcend.repository.datasource.CSRemoteDataSource

class CSFeedbackRepository(private val feedbackRemoteDataSource : CSRemoteDataSource) {
    suspend fun feedback(bean: CSupFeedbackBean): ResultData<String> {
        return feedbackRemoteDataSource.feedback(bean)
    }
}
