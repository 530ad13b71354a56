/*
 * Holds camera-screen state in LiveData fields and fills them from CameraRepositor. Each public
 * method runs inside launchUI from CFBaseViewModel. It either awaits a repository call or builds a
 * fixed list, then writes the result into one matching LiveData for observers. File operations on
 * FileDaoBean rows report completion by echoing their keyEvent into status, or through id for some
 * inserts. The recognition calls pass an access token and a body and store the parsed response in
 * their own field. These methods only write fields and never read them back.
 */
package com.xd.scan.transcend.vm

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import com.xd.scan.transcend.bean.BusinessLicenseResponse
import com.xd.scan.transcend.bean.CSCardTypeBean
import com.xd.scan.transcend.bean.CStretchRestoreResponse
import com.xd.scan.transcend.bean.CarIdentyResponse
import com.xd.scan.transcend.bean.CarQualityResponse
import com.xd.scan.transcend.bean.LocationIdentyResponse
import com.xd.scan.transcend.bean.RedWineResponse
import com.xd.scan.transcend.bean.SealIdentyResponse
import com.xd.scan.transcend.bean.TranslationResponse
import com.xd.scan.transcend.dao.FileDaoBean
import com.xd.scan.transcend.repository.CameraRepositor
import com.xd.scan.transcend.vm.base.CFBaseViewModel

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The repository is a public val, so callers can reach it directly as well as through these
 * methods.
 */
class CFCameraViewModel(val cameraRepository: CameraRepositor) :
    CFBaseViewModel() {
    /**
     * Filled by getFuncationData with zero, one or five labels, depending on its arguments.
     */
    var functions = MutableLiveData<List<String>>()
    var fileList = MutableLiveData<List<FileDaoBean>>()
    var cardTypes = MutableLiveData<List<CSCardTypeBean>>()
    /**
     * Receives the keyEvent after deleteFile, updateFile, or an insertFile whose key is not one of
     * the three id keys, so observers can tell which operation finished.
     */
    var status = MutableLiveData<String>()
    var id = MutableLiveData<Long>()
    var fileBean = MutableLiveData<FileDaoBean>()

    /**
     * Each response field below is set by its own method further down.
     */
    val stretchRestoreData = MutableLiveData<CStretchRestoreResponse>()
    val redWineData = MutableLiveData<RedWineResponse>()
    val carQualityData = MutableLiveData<CarQualityResponse>()
    val locationIdentyData = MutableLiveData<LocationIdentyResponse>()
    val carIdentyData = MutableLiveData<CarIdentyResponse>()
    val sealIdentyData = MutableLiveData<SealIdentyResponse>()
    val businessLicenseData = MutableLiveData<BusinessLicenseResponse>()
    val translation = MutableLiveData<TranslationResponse>()
    var tanslationsError = MutableLiveData<Boolean>()

    fun queryFileList(type: String?=null) = launchUI {
        fileList.value = cameraRepository.queryFileList()
    }

    @SuppressLint("SuspiciousIndentation")
    fun getCardType() = launchUI {
        // Nine fixed entries are built in order, and only the first is created with true.
        val types = mutableListOf<CSCardTypeBean>()
        types.apply {
            (CSCardTypeBean("银行卡", true)).also { add(it) }
            (CSCardTypeBean("身份证", false)).also { add(it) }
            (CSCardTypeBean("户口本", false)).also { add(it) }
            (CSCardTypeBean("户口本(双拼)", false)).also { add(it) }
            (CSCardTypeBean("护照", false)).also { add(it) }
            (CSCardTypeBean("驾驶证", false)).also { add(it) }
            (CSCardTypeBean("行驶证", false)).also { add(it) }
            (CSCardTypeBean("卡证", false)).also { add(it) }
            (CSCardTypeBean("卡证(双拼)", false)).also { add(it) }
        }
        cardTypes.value = types
    }

    fun getFuncationData(isagin: Int, contentType: Int) = launchUI {
        val func = mutableListOf<String>()
        // A nonzero isagin narrows the list to the one label picked by contentType. For example,
        // isagin=1 with contentType=2 yields a one-item list holding the third label, while
        // contentType=7 matches no branch and publishes an empty list.
        if (isagin != 0) {
            when (contentType) {
                0 -> (func.add("文档扫描"))
                1 -> (func.add("电子证件"))
                2 -> (func.add("拍图识字"))
                3 -> (func.add("二维码扫描"))
                4 -> (func.add("添加水印"))
            }
        } else {
            // With isagin 0, all five labels are published in the same order as contentType
            // indices 0 to 4.
            func.add("文档扫描")
            func.add("电子证件")
            func.add("拍图识字")
            func.add("二维码扫描")
            func.add("添加水印")
        }
        functions.value = func
    }

    fun deleteFile(photoDaoBean: FileDaoBean,keyEvent: String) =
        launchUI {
            cameraRepository.deleteFile(photoDaoBean,keyEvent)
            // status is set only after the repository call returns, so if that call throws, no key
            // is echoed.
            status.value = keyEvent
        }

    /**
     * The repository's insertFile takes keyEvent first, unlike deleteFile and updateFile. As in
     * CFMainViewModel, three keys report the new row's id through id; every other key is echoed
     * into status.
     */
    fun insertFile(photoDaoBean: FileDaoBean,keyEvent: String) =
        launchUI {
            val rowId = cameraRepository.insertFile(keyEvent,photoDaoBean)
            if (keyEvent == "save_id_insert" || keyEvent == "complate_insert_flod" || keyEvent == "save_tensile_insert") {
                id.value = rowId
            } else {
                status.value = keyEvent
            }
        }

    fun updateFile(photoDaoBean: FileDaoBean,keyEvent: String) =
        launchUI {
            cameraRepository.updateFile(photoDaoBean,keyEvent)
            status.value = keyEvent
        }

    /**
     *  通过id获取数据
     */

    fun queryFile(fileId: Int) =
        launchUI { fileBean.value = cameraRepository.queryFile(fileId) }

    /**
     *  图像正则
     */

    fun stretchRestore(access_token: String,body:HashMap<String, String>) =
        launchUI { stretchRestoreData.value = cameraRepository.stretchRestore(access_token,body) }


    /**
     * As with stretchRestore and the methods below, the repository call runs on whatever context
     * launchUI supplies; only businessLicense switches dispatcher.
     */
    fun redWine(access_token: String,body:HashMap<String, String>) =
        launchUI { redWineData.value = cameraRepository.redWine(access_token,body) }

    fun carQuality(access_token: String,body:HashMap<String, String>) =
        launchUI { carQualityData.value = cameraRepository.carQuality(access_token,body) }

    fun locationIdenty(access_token: String,body:HashMap<String, String>) =
        launchUI { locationIdentyData.value = cameraRepository.locationIdenty(access_token,body) }

    fun carIdenty(access_token: String,body:HashMap<String, String>) =
        launchUI { carIdentyData.value = cameraRepository.carIdenty(access_token,body) }

    fun sealIdenty(access_token: String,body:HashMap<String, String>) =
        launchUI { sealIdentyData.value = cameraRepository.sealIdenty(access_token,body) }

    fun businessLicense(access_token: String,body:HashMap<String, String>) =
        launchUI {
            // withContext runs the repository call on Dispatchers.IO and suspends until it
            // returns, so the assignment below runs back on launchUI's context.
            val result = withContext(Dispatchers.IO) { cameraRepository.businessLicense(access_token,body) }
            businessLicenseData.value = result
        }


    /**
     * Unlike the other remote calls, this one sends multipart data: text fields as RequestBody
     * values plus the image part.
     */
    fun getTranslation(access_token: String,mRequstBody: HashMap<String, RequestBody>, request_img_part: MultipartBody.Part) =
        launchUI { translation.value=cameraRepository.getTranslation(access_token,mRequstBody,request_img_part) }

}
