/*
 * Lets the user submit a house ownership verification: a province/city chosen from a two-level
 * picker plus a certificate image, sent through the presenter. initView prefills both from the
 * cached user. Address taps go through mHandler: the first tap parses province.json on a
 * background thread into options1Items and options2Items, then posts MSG_LOAD_SUCCESS back to show
 * the picker. Image taps pass a storage permission check before opening the gallery. Next uploads
 * a newly picked image first and submits its URL, or otherwise resubmits the stored URL; on
 * success the cached user is replaced and the screen closes.
 */
package com.evdalin.qianshoulove.ui.verify

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ToastUtils
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.PickerJsonBean
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.bean.UserWechatBean
import com.evdalin.qianshoulove.common.Constants
import com.evdalin.qianshoulove.common.UserInfoHelper
import com.evdalin.qianshoulove.common.base.BaseActivity
import com.evdalin.qianshoulove.utils.GetJsonDataUtil
import com.evdalin.qianshoulove.utils.ImageLoadUtils
import com.evdalin.qianshoulove.utils.PathUtils
import com.evdalin.qianshoulove.utils.UploadTaskDelegate
import com.evdalin.qianshoulove.widget.TitleBar
import com.evdalin.qianshoulove.widget.dialog.DialogSettingPermission
import com.evdalin.qianshoulove.widget.dialog.GlideEngine
import kotlinx.android.synthetic.main.activity_house_verify.*
import org.json.JSONArray
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

/**
 * Acts as click handler, EasyPermissions callback target and the presenter's view, so presenter
 * results arrive in verifyUserInfoSuccess.
 */
class HouseVerifyActivity : BaseActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks, VerifyContract.View {

    /**
     * Built on first access rather than at construction; the activity is passed for both
     * constructor arguments.
     */
    val presenter: VerifyPresenter by lazy {
        VerifyPresenter(this, this)
    }

    /**
     * Blank means no image was picked on this screen, so the stored certificate URL is reused.
     * selectPicture sets it, and onClick may rewrite a content: URI to a file path before
     * uploading.
     */
    private var houseCertificateImgPath: String? = ""

    companion object {
        /**
         * With a null context nothing is started.
         */
        fun start(context: Context?) {
            val intent = Intent(context, HouseVerifyActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_house_verify
    }

    override fun initView() {
        titleBar.setTitleText("房产认证")
        titleBar.setCallback(object : TitleBar.Callback {
            override fun functionTextViewOnClick() {
            }

            override fun functionImageViewOnClick() {
            }

            override fun functionImageViewOnTouch(eventAction: Int) {
            }

            override fun backImageViewOnClick() {
                finish()
            }

        })
        ll_selectHouseAddress.setOnClickListener(this)
        iv_houseCertificate.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        // Null province or city become empty strings, so a user with neither shows "/" in the
        // address field.
        with(UserInfoHelper.getInstance().user) {
            this@HouseVerifyActivity.houseProvince = this.houseProvince ?: ""
            this@HouseVerifyActivity.houseCity = this.houseCity ?: ""
            tv_houseAddress.text = "${this@HouseVerifyActivity.houseProvince}/${this@HouseVerifyActivity.houseCity}"
            ImageLoadUtils.loadImageUrl(this@HouseVerifyActivity, this.houseCertificateUrl, iv_houseCertificate)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_selectHouseAddress -> {
                // Until the first load finishes, isLoaded is false and MSG_LOAD_DATA triggers
                // parsing; later taps reuse the cached lists and open the picker directly. A
                // repeat tap during loading sends MSG_LOAD_DATA again, but mThread is already set,
                // so no second thread starts.
                mHandler.sendEmptyMessage(if (isLoaded) MSG_LOAD_SUCCESS else MSG_LOAD_DATA)
            }
            R.id.iv_houseCertificate -> {
                checkTakePhoto()
            }
            R.id.tv_next -> {
                // Submission needs either a newly picked image or an existing stored certificate
                // URL; with neither, a toast is shown and nothing is sent.
                if (houseCertificateImgPath.isNullOrBlank()) {
                    UserInfoHelper.getInstance().user.run {
                        if (this.houseCertificateUrl.isNullOrBlank()) {
                            ToastUtils.s(this@HouseVerifyActivity, "请添加证书图片")
                            return
                        }
                    }
                }
                if (!houseCertificateImgPath.isNullOrBlank()) {
                    showLoading()
                    val uploadTaskDelegate = UploadTaskDelegate(object : UploadTaskDelegate.OnUploadTaskStateChangeListener {
                        override fun onComplete(successTasks: ArrayList<UploadTaskDelegate.UploadTask>?) {
                            closeLoading()
                            // With no successful task the loading view closes and nothing is
                            // submitted, with no message shown.
                            if (successTasks.isNullOrEmpty()) {
                                return
                            }
                            // The upload result key is appended to a fixed prefix to build the URL
                            // that is submitted with the chosen city and province.
                            presenter.verifyHouse(houseCity, houseProvince, "http://images.cdn.example/${successTasks[0].uploadUrl}")
                        }

                        override fun onFailed(successTasks: ArrayList<UploadTaskDelegate.UploadTask>?, errorTasks: ArrayList<UploadTaskDelegate.UploadTask>?) {
                            closeLoading()
                            showToast("上传失败")
                        }

                        override fun onProgressChange(isSuccess: Boolean, task: UploadTaskDelegate.UploadTask?) {

                        }
                    })
                    // The gallery can return a content: URI, which File cannot open, so it is
                    // resolved to a filesystem path first; the field keeps the resolved path for
                    // later taps.
                    if (houseCertificateImgPath!!.startsWith("content:")) {
                        houseCertificateImgPath = PathUtils.getPath(mActivity, Uri.parse(houseCertificateImgPath))
                        Log.i("AAA", "onClick: pathpathpath=$houseCertificateImgPath")
                    }
                    val file = File(houseCertificateImgPath)
                    val task = UploadTaskDelegate.UploadTask(houseCertificateImgPath, UploadTaskDelegate.getUploadFileName(file))
                    uploadTaskDelegate.addTask(task)
                    uploadTaskDelegate.setCompleteEvent()
                } else {
                    //houseCertificateImgPath为空说明用户没修改图片还是原来的
                    presenter.verifyHouse(houseCity, houseProvince, UserInfoHelper.getInstance().user.houseCertificateUrl)
                }
            }
        }
    }

    private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * EasyPermissions calls this method again once every permission for this request code is
     * granted, so the gallery opens after a grant even though onPermissionsGranted is empty.
     */
    @AfterPermissionGranted(Constants.WRITE_EXTERNAL_STORAGE)
    fun checkTakePhoto() {
        if (!EasyPermissions.hasPermissions(this, *storagePermissions)) {
            EasyPermissions.requestPermissions(this, "请授予相应权限", Constants.WRITE_EXTERNAL_STORAGE, *storagePermissions)
        } else {
            selectPicture()
        }
    }

    private fun selectPicture() {
        // Creates CHECK_DIR if it is missing before the gallery opens.
        val file = File(Constants.CHECK_DIR)
        if (!file.exists()) {
            file.mkdirs()
        }
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .forResult(object : OnResultCallbackListener<LocalMedia> {

                    override fun onResult(result: MutableList<LocalMedia>?) {
                        if (result.isNullOrEmpty()) {
                            showToast("选择失败")
                            return
                        }
                        // Single selection mode, so only the first result is taken; the preview
                        // shows it before any upload.
                        houseCertificateImgPath = result[0].path
                        ImageLoadUtils.loadImage(mActivity, houseCertificateImgPath, iv_houseCertificate)
                    }

                    override fun onCancel() {

                    }
                })
    }

    /**
     * Forwarding to EasyPermissions is what triggers the annotated checkTakePhoto retry and the
     * granted/denied callbacks.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }


    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only a permanent denial opens the dialog leading to this app's settings page; an
        // ordinary denial does nothing, and the user can tap the image again to be asked again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            DialogSettingPermission(this, object : DialogSettingPermission.OnChoose {
                override fun onOpen() {
                    startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", packageName, null)), 7534)
                }

                override fun onClose() {
                }
            }).show()
        }
    }

    /**
     * Set on the first MSG_LOAD_SUCCESS and never reset, so province.json is parsed at most once
     * per activity instance.
     */
    internal var isLoaded: Boolean = false
    internal val MSG_LOAD_DATA = 0x0001
    internal val MSG_LOAD_SUCCESS = 0x0002
    private val MSG_LOAD_FAILED = 0x0003

    internal var houseProvince = ""
    internal var houseCity = ""

    /**
     * Guards against starting a second parsing thread; it is never cleared.
     */
    internal var mThread: Thread? = null
    /**
     * Index-aligned with options2Items: options2Items[i] holds the city names of options1Items[i].
     * Both are filled on the background thread and read on the main thread only after
     * MSG_LOAD_SUCCESS.
     */
    internal var options1Items: List<PickerJsonBean> = ArrayList()
    internal val options2Items = ArrayList<ArrayList<String>>()


    /**
     * Created while the activity is built on the main thread, so it uses the main looper and lets
     * the parsing thread hand its result back to the UI.
     */
    private val mHandler = object : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_LOAD_DATA -> {
                    if (mThread == null) {//如果已创建就不再重新创建子线程了
                        mThread = Thread(Runnable { this@HouseVerifyActivity.initJsonData() })
                        mThread?.start()
                    }
                }

                MSG_LOAD_SUCCESS -> {
                    isLoaded = true
                    val pvOptions = OptionsPickerBuilder(this@HouseVerifyActivity, OnOptionsSelectListener { options1, option2, options3, v ->
                        //返回的分别是三个级别的选中位置
                        houseProvince = if (options1Items.isNotEmpty()) options1Items[options1].pickerViewText else ""
                        // A province with no cities gives an empty city, so the field shows
                        // "Province/".
                        houseCity = if (options2Items.isNotEmpty() && options2Items[options1].isNotEmpty()) options2Items[options1][option2] else ""
                        findViewById<TextView>(R.id.tv_houseAddress).text = "$houseProvince/$houseCity"
                    })
                            .setTitleText("城市选择")
                            .setDividerColor(Color.BLACK)
                            .setTextColorCenter(Color.BLACK)
                            .build<Any>()

                    // Only two levels are passed, so the picker offers province and city but no
                    // area.
                    pvOptions.setPicker(options1Items, options2Items)//二级选择器
                    pvOptions.show()
                }
            }
        }
    }


    internal fun initJsonData() {//解析数据

        // Runs on the background thread started for MSG_LOAD_DATA, keeping file reading and
        // parsing off the UI thread.
        val JsonData = GetJsonDataUtil().getJson(this, "province.json")//获取assets目录下的json文件数据

        val jsonBean = parseData(JsonData)//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean

        // Each province adds exactly one city list, keeping options2Items aligned by index with
        // options1Items.
        for (i in jsonBean.indices) {//遍历省份
            val cityList = ArrayList<String>()//该省的城市列表（第二级）
            val province_AreaList = ArrayList<ArrayList<String>>()//该省的所有地区列表（第三极）

            for (c in 0 until jsonBean[i].cityList.size) {//遍历该省份的所有城市
                val cityName = jsonBean[i].cityList[c].name
                cityList.add(cityName)//添加城市

                val city_AreaList = ArrayList<String>()//该城市的所有地区列表

                city_AreaList.addAll(jsonBean[i].cityList[c].area)

                province_AreaList.add(city_AreaList)//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList)
        }

        // Always sent after parsing, even when parseData failed, so the picker may open with
        // partial or empty lists.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)
    }

    /**
     * Each array element is converted back to a string and mapped with Gson. On malformed input it
     * returns the entries parsed before the failure, possibly none, and sends MSG_LOAD_FAILED.
     */
    fun parseData(result: String): ArrayList<PickerJsonBean> {//Gson 解析
        val detail = ArrayList<PickerJsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson<PickerJsonBean>(data.optJSONObject(i).toString(), PickerJsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED)
        }

        return detail
    }

    /**
     * Replacing the cached user means the next visit prefills with the values just submitted.
     */
    override fun verifyUserInfoSuccess(response: UserInfoBean, type: Int) {
        showToast("认证提交成功!")
        UserInfoHelper.getInstance().user = response
        finish()
    }

    override fun loadWechatInfoSuccess(bean: UserWechatBean, type: Int) {
    }
}
