/*
 * Sets up the home screen, linking each feature tile to a screen launch through
 * CFRxUtils.doubleClick. Most tiles call toCamera with a fixed content type number, which
 * CFCameraNewActivity receives in the contentType extra. The settings and picture-chooser tiles
 * start their activities directly. The stretch-restore tile instead asks the album for one photo
 * with request code 700, and onActivityResult passes the returned Photo on to CFTensileActivity.
 * The MMKV flag isFirst is set true before each camera launch and false when the album result
 * arrives, and isFirstHome is set true each time the view is built.
 */
package com.xd.scan.transcend.ui.home

import android.content.Intent
import android.os.Parcelable
import com.umeng.analytics.MobclickAgent
import com.xd.scan.transcend.R
import com.xd.scan.transcend.dao.Photo
import com.xd.scan.transcend.ui.base.BaseCFFragment
import com.xd.scan.transcend.ui.camera.CFCameraNewActivity
import com.xd.scan.transcend.ui.camera.CFPhotoAlbumActivity
import com.xd.scan.transcend.ui.mine.CFProtectActivity
import com.xd.scan.transcend.ui.pct.CFChoosePictureBaseActivity
import com.xd.scan.transcend.util.CFMmkvUtil
import com.xd.scan.transcend.util.CFRxUtils
import com.xd.scan.transcend.util.CFStatusBarUtil
import kotlinx.android.synthetic.main.duod_fragment_home_sup.view.*
import org.jetbrains.anko.support.v4.startActivity

class CFHomeFragment: BaseCFFragment() {
    var pos = 0
    override fun initData() {

    }

    override fun setLayoutResId(): Int {
        return R.layout.duod_fragment_home_sup
    }

    override fun initView() {
        // requireView throws if the fragment has no view yet, so this setup only works once the
        // layout has been inflated.
        CFStatusBarUtil.setMargin(requireActivity(), requireView().ll_home_top)
        CFMmkvUtil.set("isFirstHome",true)
        CFRxUtils.doubleClick(requireView().iv_mine,object :CFRxUtils.OnEvent{
            override fun onEventClick() {
                // The analytics event is logged before the settings screen opens, once for each
                // click that gets through.
                MobclickAgent.onEvent(requireActivity(),"cssmw_setting")
                startActivity<CFProtectActivity>()
            }
        })

        CFRxUtils.doubleClick(requireView().iv_wdsm,object :CFRxUtils.OnEvent{
            override fun onEventClick() {
                // Each tile passes its own number; the ones used here are 0, 1, 2, 4, 7, 8, 9 and
                // 10, and the camera screen reads them from the contentType extra.
                toCamera(0)
            }

        })

        CFRxUtils.doubleClick(requireView().iv_dzzj,object :CFRxUtils.OnEvent{
            override fun onEventClick() {
               toCamera(1)
            }

        })
        CFRxUtils.doubleClick(requireView().iv_pct,object :CFRxUtils.OnEvent{
            override fun onEventClick() {
               startActivity(Intent(requireActivity(),CFChoosePictureBaseActivity::class.java))
            }

        })

        CFRxUtils.doubleClick(requireView().ll_ptsz,object: CFRxUtils.OnEvent{
            override fun onEventClick() {
                toCamera(2)
            }

        })

        CFRxUtils.doubleClick(requireView().ll_clsb,object: CFRxUtils.OnEvent{
            override fun onEventClick() {
                toCamera(7)
            }

        })
        CFRxUtils.doubleClick(requireView().ll_shuiyin,object: CFRxUtils.OnEvent{
            override fun onEventClick() {
                toCamera(4)
            }

        })
        CFRxUtils.doubleClick(requireView().ll_sjfx,object: CFRxUtils.OnEvent{
            override fun onEventClick() {
                toCamera(10)
            }

        })
        CFRxUtils.doubleClick(requireView().ll_yzsb,object: CFRxUtils.OnEvent{
            override fun onEventClick() {
                toCamera(9)
            }

        })
        CFRxUtils.doubleClick(requireView().ll_dbsb,object: CFRxUtils.OnEvent{
            override fun onEventClick() {
                toCamera(8)
            }

        })
        // Stretch restore: one picture from the album, answered in onActivityResult.
        CFRxUtils.doubleClick(requireView().ll_lsxf,object: CFRxUtils.OnEvent{
            override fun onEventClick() {
                val intent = Intent(requireContext(), CFPhotoAlbumActivity::class.java)
                    .putExtra("isagin", 1)
                    .putExtra("isSelectorqNumber", 1)
                // onActivityResult acts only when this request code 700 comes back with result
                // code 701.
                startActivityForResult(intent, 700)
            }

        })

    }

    /**
     * isFirst is written before every launch, so the camera screen always sees true on this path,
     * unlike the album path, which sets false.
     */
    private fun toCamera(contentType:Int){
        CFMmkvUtil.set("isFirst",true)
        val intent = Intent(requireContext(),CFCameraNewActivity::class.java)
        intent.putExtra("contentType",contentType)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel, or any other request or result code, falls through with no action.
        if (requestCode == 700&&resultCode== 701){
            CFMmkvUtil.set("isFirst",false)
            if (null != data) {
                // The as cast requires the photos extra to be a Photo, and it throws if that extra
                // is missing or of another type.
                val photo = data.getParcelableExtra<Parcelable>("photos") as Photo
                startActivity(Intent(requireActivity(),CFTensileActivity::class.java).putExtra("photos", photo))
            }
        }
    }
}
