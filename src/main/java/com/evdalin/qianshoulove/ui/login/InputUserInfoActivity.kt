/*
 * Collects a new user's profile: nickname, avatar, sex, height, hoped-for time frame, income,
 * hometown and current location. Each is picked through a wheel picker, the gallery or a location
 * callback and kept in activity fields. The next button checks that every field is set, uploads
 * the avatar through UploadTaskDelegate, and on completion fills the shared UserInfoBean and hands
 * it to the presenter's register call. The presenter's success callback goes either straight to
 * the ID/name step or to a payment screen started for request code 1001, whose OK result leads to
 * the same step. Hometown data is parsed from an asset JSON file on a worker thread and handed
 * back through a main-thread Handler, which both starts the parse and shows the picker.
 */
package com.evdalin.qianshoulove.ui.login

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
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.PickerJsonBean
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.Constants
import com.evdalin.qianshoulove.common.UserInfoHelper
import com.evdalin.qianshoulove.common.base.BaseActivity
import com.evdalin.qianshoulove.ui.with_pay.auth.AuthUserPayActivity
import com.evdalin.qianshoulove.utils.AmapLocationUtils
import com.evdalin.qianshoulove.utils.GetJsonDataUtil
import com.evdalin.qianshoulove.utils.ImageLoadUtils
import com.evdalin.qianshoulove.utils.PathUtils
import com.evdalin.qianshoulove.utils.UploadTaskDelegate
import com.evdalin.qianshoulove.widget.dialog.DialogSettingPermission
import com.evdalin.qianshoulove.widget.dialog.GlideEngine

import java.io.File

import org.json.JSONArray

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * Acts as the login contract's view, the permission callback target and the location callback
 * target, so every result comes back into this activity's fields.
 */
class InputUserInfoActivity : BaseActivity(), View.OnClickListener, LoginContract.View,
    EasyPermissions.PermissionCallbacks, AmapLocationUtils.OnLocationCallBack {
    override fun getLayoutId(): Int {
        return R.layout.activity_input_user_info
    }

    /**
     * Stay 0.0 until onLocationSuccess runs, and are sent to the server as their toString() text.
     */
    private var userCurLatitude = 0.00
    private var userCurLongitude = 0.00
    /**
     * Empty means no avatar has been chosen yet, and the next button checks for that; it may hold
     * a content: URI until the next button converts it.
     */
    private var avatarPath = ""
    private var userCurCity = ""
    private var userCurProvince = ""
    /**
     * Set only by the hometown picker's select listener; both must be non-empty to pass the next
     * button's check.
     */
    var hometownProvince = ""
    var hometownCity = ""
    /**
     * Message codes handled by mHandler; only MSG_LOAD_DATA and MSG_LOAD_SUCCESS have branches
     * there.
     */
    val MSG_LOAD_DATA = 0x0001
    val MSG_LOAD_SUCCESS = 0x0002
    private val MSG_LOAD_FAILED = 0x0003
    /**
     * Replaced on the worker thread by initJsonData; the hometown picker reads it on the main
     * thread.
     */
    var options1Items: List<PickerJsonBean> = ArrayList()
    /**
     * options2Items[i] holds the city names of options1Items[i], so both lists share province
     * indexes.
     */
    val options2Items = ArrayList<ArrayList<String>>()
    /**
     * Set to true the first time the MSG_LOAD_SUCCESS branch runs, after which taps skip loading.
     */
    var isLoaded = false
    /**
     * Never reset, so at most one parse thread is ever started, however often MSG_LOAD_DATA
     * arrives.
     */
    var mThread: Thread? = null
    override fun initView() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_avatar).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_selectSex).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_selectHeight).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_selectCompleteTime).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_selectMonthMoney).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_selectHometown).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_selectCurAddress).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                LoginActivity.start(this)
                this.finish()
            }
            R.id.img_avatar -> {
                checkTakePhoto()
            }
            R.id.rl_selectSex -> {
                // selectSex stores the picker index, so 0 is the first entry, 1 the second and -1
                // means unset.
                val optionItems = mutableListOf("男", "女")
                val build = OptionsPickerBuilder(
                    this
                ) { opt1, opt2, opt3, v -> //返回的分别是三个级别的选中位置
                    selectSex = opt1
                    findViewById<TextView>(R.id.tv_userSex).text = if (selectSex == 0) "男" else "女"
                }.build<String>()
                build.setPicker(optionItems)
                build.show()
            }
            R.id.rl_selectHeight -> {
                // Holds 151 values, 100 through 250, so a picker index plus 100 gives the height
                // in cm.
                val optionItems = mutableListOf<Int>().apply {
                    for (i in 100..250) {
                        add(i)
                    }
                }
                val build = OptionsPickerBuilder(
                    this
                ) { opt1, opt2, opt3, v ->
                    selectHeight = optionItems[opt1]
                    findViewById<TextView>(R.id.tv_userHeight).text =
                        optionItems[opt1].toString() + "cm"
                }.build<Any>()
                build.setPicker(optionItems)
                // Preselects index 70, which is 170 cm.
                build.setSelectOptions(70)
                build.show()
            }
            R.id.rl_selectCompleteTime -> {
                val optionItems = mutableListOf("一个月", "三个月", "半年", "一年", "二年")
                val build = OptionsPickerBuilder(
                    this
                ) { opt1, opt2, opt3, v ->
                    when (opt1) {
                        0 -> selectCompleteTime = 1
                        1 -> selectCompleteTime = 3
                        2 -> selectCompleteTime = 6
                        3 -> selectCompleteTime = 12
                        4 -> selectCompleteTime = 24
                    }
                    findViewById<TextView>(R.id.tv_userCompleteTime).text = optionItems[opt1]
                }.build<Any>()
                build.setPicker(optionItems)
                build.setSelectOptions(0)
                build.show()
            }
            R.id.rl_selectMonthMoney -> {
                val optionItems = mutableListOf("5万以下", "5-10万", "10-20万", "20-30万", "30-60万", "60-100万", "100万以上")
                val build = OptionsPickerBuilder(
                    this
                ) { opt1, opt2, opt3, v ->
                    selectMonthMoney = opt1 + 1
                    findViewById<TextView>(R.id.tv_userMonthMoney).text = optionItems[opt1]
                }.build<Any>()
                build.setPicker(optionItems)
                build.setSelectOptions(0)
                build.show()
            }
            R.id.rl_selectHometown -> {
                // Until the worker thread has parsed the province file and posted MSG_LOAD_SUCCESS
                // itself, a tap posts MSG_LOAD_DATA. Later taps open the picker at once.
                if (!isLoaded) {
                    mHandler.sendEmptyMessage(MSG_LOAD_DATA)
                } else {
                    mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)
                }
            }
            R.id.rl_selectCurAddress -> {
                checkPermissions()
            }
            R.id.tv_next -> {
                // Checks run in field order, and the first missing one shows its toast and
                // returns, so nothing is uploaded until all pass.
                val userName = findViewById<EditText>(R.id.et_userName).text.toString().trim()
                if (userName.isEmpty()) {
                    showToast("请填写您的昵称")
                    return
                }
                if (avatarPath.isEmpty()) {
                    showToast("请选择您的头像")
                    return
                }
                if (selectSex == -1) {
                    showToast("请选择您的性别")
                    return
                }
                if (selectHeight == -1) {
                    showToast("请选择您的身高")
                    return
                }
                if (selectCompleteTime == -1) {
                    showToast("请选择您的期望脱单时间")
                    return
                }
                if (selectMonthMoney == -1) {
                    showToast("请选择您的收入")
                    return
                }
                if (hometownProvince.isEmpty() || hometownCity.isEmpty()) {
                    showToast("请选择您的家乡")
                    return
                }
                // Only the province is checked here; the city from the location result may still
                // be empty.
                if (userCurProvince.isEmpty()) {
                    showToast("请点击并获取您的当前位置")
                    return
                }
                // The loading indicator is closed in onComplete or onFailed, one of which ends the
                // upload.
                showLoading()
                val uploadTaskDelegate = UploadTaskDelegate(object : UploadTaskDelegate.OnUploadTaskStateChangeListener{
                    override fun onProgressChange(isSuccess: Boolean, task: UploadTaskDelegate.UploadTask?) {
                        
                    }

                    // Only one task is ever added, so element 0 of successTasks is the avatar, and
                    // its uploadUrl forms the profile photo address.
                    override fun onComplete(successTasks: ArrayList<UploadTaskDelegate.UploadTask>?) {
                        closeLoading()
                        // Edits the shared user object in place before the presenter sends it, so
                        // the helper already holds these values before the server replies.
                        val userInfoBean = UserInfoHelper.getInstance().user
                        
                        userInfoBean.nickname = userName
                        userInfoBean.gender = selectSex
                        userInfoBean.height = selectHeight
                        userInfoBean.expectedTime = selectCompleteTime
                        userInfoBean.expectedTimeUnit = 2
                        userInfoBean.annualIncome = selectMonthMoney
                        userInfoBean.homeCity = hometownCity
                        userInfoBean.homeProvince = hometownProvince
                        userInfoBean.currentCity = userCurCity
                        userInfoBean.currentProvince = userCurProvince
                        userInfoBean.latitude = userCurLatitude.toString()
                        userInfoBean.longitude = userCurLongitude.toString()
                        userInfoBean.personalFrontPhoto = "http://images.photos.example/${successTasks!![0].uploadUrl}"
                        presenter.postRegisterInitUserInfo(userInfoBean, "1")
                    }

                    override fun onFailed(
                        successTasks: ArrayList<UploadTaskDelegate.UploadTask>?,
                        errorTasks: ArrayList<UploadTaskDelegate.UploadTask>?
                    ) {
                        closeLoading()
                        showToast("上传失败")
                    }

                })
                avatarPath.let {
                    Log.i("AAA","转换前图片路径: avatarPath=$it")
                    // A content: URI from the gallery is turned into a file path, because the
                    // upload task and File need a real path.
                    if(it.startsWith("content:")){
                        avatarPath = PathUtils.getPath(mActivity, Uri.parse(it))
                        Log.i("AAA", "onClick: pathpathpath=$avatarPath")
                    }
                    uploadTaskDelegate.addTask(UploadTaskDelegate.UploadTask(avatarPath, UploadTaskDelegate.getUploadFileName(File(avatarPath))))
                }
                // Called only after the avatar task has been added.
                uploadTaskDelegate.setCompleteEvent()
            }
        }
    }

    /**
     * Built during activity construction on the main thread, so its messages run on the main
     * thread; this lets the worker's MSG_LOAD_SUCCESS open the picker safely.
     */
    private val mHandler = object :Handler() {
        override fun handleMessage(msg: Message) {
            when(msg.what) {
                MSG_LOAD_DATA -> {
                    if(mThread == null) {
                        mThread = Thread(Runnable { initJsonData() })
                        mThread!!.start()
                    }
                }
                MSG_LOAD_SUCCESS -> {
                    isLoaded = true
                    val pvOptions =
                        OptionsPickerBuilder(
                            this@InputUserInfoActivity,
                            OnOptionsSelectListener { options1, option2, options3, v ->
                                //返回的分别是三个级别的选中位置
                                hometownProvince =
                                    if (options1Items.size > 0) options1Items[options1]
                                        .getPickerViewText() else ""
                                // For example, options1 = 3 and option2 = 1 picks
                                // options2Items[3][1], the second city of the fourth province.
                                hometownCity =
                                    if (options2Items.size > 0 && options2Items[options1].size > 0
                                    ) options2Items[options1][option2]
                                    else ""
                                val tx = findViewById<TextView>(R.id.tv_userHometown)
                                tx.text = "$hometownProvince/$hometownCity"
                            })
                        .setTitleText("城市选择")
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                        .build<Any>()
                    // A two-level picker: the second column shows options2Items[options1] for the
                    // province chosen in the first.
                    pvOptions.setPicker(options1Items, options2Items) //二级选择器
                    pvOptions.show()
                }
            }
        }
    }


    /**
     * Created on first use, which in this screen is the upload's onComplete.
     */
    private val presenter: LoginPresenter by lazy {
        LoginPresenter(this, this)
    }

    /**
     * 检查权限
     */
    private val locationPermissions =
        arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

    /**
     * EasyPermissions calls this method again after the permissions for this request code are
     * granted, so the grant callback below can stay empty.
     */
    @AfterPermissionGranted(Constants.ACCESS_FINE_LOCATION)
    fun checkPermissions() {
        if (!EasyPermissions.hasPermissions(this, *locationPermissions)) {
            EasyPermissions.requestPermissions(this, "请授予相应权限", Constants.ACCESS_FINE_LOCATION, *locationPermissions)
        } else {
            // Each call starts a new location request; the result comes back in onLocationSuccess.
            AmapLocationUtils(mActivity, this).startLocation()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    /**
     * -1 means not yet chosen; the next button rejects any field still at -1.
     */
    private var selectMonthMoney = -1
    private var selectCompleteTime = -1
    private var selectHeight = -1
    private var selectSex = -1

    /**
     * 检查权限
     */
    private val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Rerun by EasyPermissions once storage access is granted, which then opens the gallery.
     */
    @AfterPermissionGranted(Constants.WRITE_EXTERNAL_STORAGE)
    fun checkTakePhoto() {
        if (!EasyPermissions.hasPermissions(this, *storagePermissions)) {
            EasyPermissions.requestPermissions(this, "请授予相应权限", Constants.WRITE_EXTERNAL_STORAGE, *storagePermissions)
        } else {
            takePhoto()
        }
    }

    private fun takePhoto() {
        // Makes sure the app's directory exists before the gallery opens.
        val file = File(Constants.CHECK_DIR)
        if (!file.exists()) {
            file.mkdirs()
        }
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .selectionMode(PictureConfig.SINGLE)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {

                }

                // A null or empty result leaves avatarPath unchanged and only shows a toast.
                override fun onResult(result: MutableList<LocalMedia>?) {
                    if (result.isNullOrEmpty()) {
                        showToast("选择失败")
                        return
                    }
                    // Only the first item is kept since single selection mode is used; the path
                    // may be a content URI.
                    avatarPath = result[0].path
                    ImageLoadUtils.loadHeadImage(
                        mActivity,
                        result[0].path,
                        findViewById<ImageView>(R.id.img_avatar)
                    )
                }
            })
    }

    // Forward results to EasyPermissions
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forwarding, neither the grant/deny callbacks nor the annotated methods
        // would run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only a permanent denial shows the dialog; an ordinary denial just lets the user tap
        // again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            val dialogSettingPermission = DialogSettingPermission(
                this,
                object : DialogSettingPermission.OnChoose {
                    override fun onClose() {
                    }

                    override fun onOpen() {
                        // Opens this app's system settings page; onActivityResult only reacts to
                        // 1001, so returning from here triggers nothing there.
                        startActivityForResult(
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", packageName, null)), 7534
                        )
                    }

                }
            )
            dialogSettingPermission.show()
        }
    }

    /**
     * Runs on the worker thread; it fills options1Items and options2Items and then posts
     * MSG_LOAD_SUCCESS so the picker opens on the main thread.
     */
    fun initJsonData() {
        var strJson = GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据
        val jsonData = ArrayList<PickerJsonBean>()
        jsonData.addAll(parseData(strJson))//用Gson 转成实体
        /**
         * 添加省份数据
         *
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonData
        // For each province, collects its city names in order so that city indexes match the
        // picker's second column.
        jsonData.forEachIndexed { index, province ->
            val cityList = ArrayList<String>()//该省的城市列表（第二级）
            val province_AreaList = ArrayList<ArrayList<String>>()//该省的所有地区列表（第三极）

            for (c in 0 until jsonData[index].cityList.size) {//遍历该省份的所有城市
                val cityName = jsonData[index].cityList!![c].name
                cityList.add(cityName)//添加城市
                val city_AreaList = ArrayList<String>()//该城市的所有地区列表
                city_AreaList.addAll(jsonData[index].cityList!![c].area)
                province_AreaList.add(city_AreaList)//添加该省所有地区数据
            }
            options2Items.add(cityList)
        }
        // Posted even when parseData caught an error; then only the provinces parsed so far
        // appear, and the guards in the select listener return empty strings for missing levels.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)
    }

    /**
     * Parses each array element with Gson; an exception stops the loop, posts MSG_LOAD_FAILED, and
     * still returns whatever entries were parsed before it.
     */
    fun parseData(result: String): ArrayList<PickerJsonBean> {//Gson 解析
        val detail = ArrayList<PickerJsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity =
                    gson.fromJson(data.optJSONObject(i).toString(), PickerJsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED)
        }
        return detail
    }

    /**
     * A null location leaves the province empty, so the next button keeps asking for the location.
     */
    override fun onLocationSuccess(aMapLocation: AMapLocation?) {
        showToast(aMapLocation?.province)
        userCurProvince = aMapLocation?.province ?: ""
        userCurCity = aMapLocation?.city ?: ""
        userCurLatitude = aMapLocation?.latitude ?: 0.00
        userCurLongitude = aMapLocation?.longitude ?: 0.00
        val tx = findViewById<TextView>(R.id.tv_userCurHome)
        tx.text = "$userCurProvince/$userCurCity"
    }

    /**
     * 1001 is the payment screen's request code; only RESULT_OK moves on to the ID/name step and
     * closes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1001 -> {
                if (resultCode == RESULT_OK) {
                    AuthUserIdcardAndNameActivity.start(mActivity)
                    this.finish()
                }
            }
        }
    }

    /**
     * Contract callbacks that this screen does not use are left empty.
     */
    override fun sendAuthCodeSuccess() {}

    override fun verifyAuthCodeSuccess(bean: UserInfoBean) {}

    /**
     * Saves the server's user as the shared user; registrationScheme 0 skips payment, any other
     * value opens the payment screen for result.
     */
    override fun postRegisterInitUserInfoSuccess(userinfo: UserInfoBean) {
        UserInfoHelper.getInstance().user = userinfo
        if (userinfo.registrationScheme == 0) {
            //免费
            AuthUserIdcardAndNameActivity.start(mActivity)
            this.finish()
        } else {
            AuthUserPayActivity.startForResult(mActivity, 1001)
        }
    }

    override fun postIdcardCheckSuccess(response: UserInfoBean) {}

    override fun postFaceAuthSuccess(response: UserInfoBean) {}

    override fun postUserLogoutSuccess() {}

    companion object {
        /**
         * With a null context nothing is started.
         */
        fun start(context: Context?) {
            val intent = Intent(context, InputUserInfoActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
