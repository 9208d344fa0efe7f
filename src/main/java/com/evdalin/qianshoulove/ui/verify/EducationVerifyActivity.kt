/*
 * Screen where the user submits an education verification: a school name, a degree level chosen
 * from a fixed list, and a certificate photo. initView prefills all three from the cached user,
 * the options picker sets the degree index, and tapping the image asks for storage permission
 * before opening a single-image gallery picker that stores a local path in educationImgPath. On
 * submit, a new local image is uploaded through UploadTaskDelegate and its URL is sent to the
 * presenter. Without a new image, the stored certificate URL is reused. The presenter reports
 * success through verifyUserInfoSuccess, which replaces the cached user and closes the screen.
 */
package com.evdalin.qianshoulove.ui.verify

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ToastUtils
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.bean.UserWechatBean
import com.evdalin.qianshoulove.common.Constants
import com.evdalin.qianshoulove.common.UserInfoHelper
import com.evdalin.qianshoulove.common.base.BaseActivity
import com.evdalin.qianshoulove.utils.ImageLoadUtils
import com.evdalin.qianshoulove.utils.PathUtils
import com.evdalin.qianshoulove.utils.UploadTaskDelegate
import com.evdalin.qianshoulove.widget.TitleBar
import com.evdalin.qianshoulove.widget.dialog.DialogSettingPermission
import com.evdalin.qianshoulove.widget.dialog.GlideEngine
import kotlinx.android.synthetic.main.activity_education_verify.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

/**
 * 学历认证
 */
class EducationVerifyActivity : BaseActivity(), View.OnClickListener,
        EasyPermissions.PermissionCallbacks, VerifyContract.View {
    /**
     * Local path or content URI of a newly picked certificate image. It stays blank until the
     * gallery returns a result, and that blankness is what decides between uploading and reusing
     * the stored URL on submit.
     */
    private var educationImgPath: String? = ""
    /**
     * Index into educationList chosen in the picker, or -1 if nothing has been picked yet. The
     * prefilled label from the profile does not set it, so the user must open the picker before
     * submit passes validation.
     */
    private var selectEducationIndex = -1
    /**
     * Position is the value sent as the degree level. For example, index 3 shows 本科, and 3 is what
     * verifyEducation receives.
     */
    var educationList: ArrayList<String> = arrayListOf("未填写", "大专以下", "大专", "本科", "硕士", "博士")
    /**
     * Created on first use, so the presenter only exists once a submit actually calls it.
     */
    val presenter: VerifyPresenter by lazy { VerifyPresenter(this, this) }
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun loadWechatInfoSuccess(bean: UserWechatBean, type: Int) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_education_verify
    }

    companion object {
        /**
         * Context is nullable; with null, no activity is started.
         */
        fun start(context: Context?) {
            val i = Intent(context, EducationVerifyActivity::class.java)
            context?.startActivity(i)
        }
    }

    override fun initView() {
        titleBar.setTitleText("学历认证")
        titleBar.setCallback(object : TitleBar.Callback {
            override fun backImageViewOnClick() {
                finish()
            }

            override fun functionImageViewOnTouch(eventAction: Int) {
            }

            override fun functionTextViewOnClick() {
            }

            override fun functionImageViewOnClick() {
            }
        })
        ll_selectEducation.setOnClickListener(this)
        iv_education.setOnClickListener(this)
        tv_next.setOnClickListener(this)

        // Prefill assumes eduBg is a valid index into educationList, that is 0 to 5.
        val user = UserInfoHelper.getInstance().user
        et_school.setText(user.gdaSchool)
        tv_education.setText(educationList[user.eduBg])
        // Shows the previously verified certificate if one is stored; a later pick replaces it in
        // the same view.
        ImageLoadUtils.loadImageUrl(this, user.schoolCertificateUrl, iv_education)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_selectEducation -> {
                val build = OptionsPickerBuilder(this,
                        OnOptionsSelectListener { options1, _, _, _ ->
                            selectEducationIndex = options1
                            tv_education.setText(educationList[options1])
                        }).build<String>()
                build.setPicker(educationList)
                // The picker always opens on the first entry, 未填写, not on the current selection.
                build.setSelectOptions(0)
                build.show()
            }
            R.id.iv_education -> {
                checkTakePhoto()
            }
            R.id.tv_next -> {
                // Trimmed here, so a name made only of spaces is rejected and the trimmed text is
                // what gets sent.
                val school = et_school.text.toString().trim()
                if (school.isBlank()) {
                    ToastUtils.s(this, "请填写毕业学校")
                    return
                }
                if (selectEducationIndex == -1) {
                    ToastUtils.s(this, "请选择学历")
                    return
                }
                //上传认证图片+修改用户信息
                if (educationImgPath.isNullOrBlank()) {
                    // With no new image, an existing certificate URL on the cached user is enough
                    // to pass; otherwise submit stops here.
                    val userInfo = UserInfoHelper.getInstance().user
                    if (userInfo.schoolCertificateUrl.isNullOrBlank()) {
                        ToastUtils.s(this, "请添加证书图片")
                        return
                    }
                }
                // A new pick always wins over the stored URL.
                if (!educationImgPath.isNullOrBlank()) {
                    showLoading()
                    val uploadTaskDelegate = UploadTaskDelegate(object : UploadTaskDelegate.OnUploadTaskStateChangeListener {

                        override fun onComplete(successTasks: ArrayList<UploadTaskDelegate.UploadTask>?) {
                            closeLoading()
                            // An empty success list only closes the loading state, with no request
                            // and no message.
                            if (successTasks.isNullOrEmpty()) {
                                return
                            }
                            // Only the first uploaded task is used. Its uploadUrl is appended to
                            // the fixed host to form the full image URL.
                            presenter.verifyEducation(selectEducationIndex, school, "http://img-host.example/${successTasks[0].uploadUrl}")
                        }

                        override fun onFailed(successTasks: ArrayList<UploadTaskDelegate.UploadTask>?, errorTasks: ArrayList<UploadTaskDelegate.UploadTask>?) {
                            closeLoading()
                            showToast("上传失败")
                        }

                        override fun onProgressChange(isSuccess: Boolean, task: UploadTaskDelegate.UploadTask?) {
                        }
                    })
                    // Paths from the gallery can be content URIs. These are resolved to a file
                    // path first, because the upload task is built from a File.
                    if (educationImgPath!!.startsWith("content:")) {
                        educationImgPath = PathUtils.getPath(mActivity, Uri.parse(educationImgPath))
                        Log.i("AAA", "onClick: pathpathpath=" + educationImgPath)
                    }
                    // The upload file name is derived from the file via
                    // UploadTaskDelegate.getUploadFileName.
                    uploadTaskDelegate.addTask(UploadTaskDelegate.UploadTask(educationImgPath, UploadTaskDelegate.getUploadFileName(File(educationImgPath))))
                    uploadTaskDelegate.setCompleteEvent()
                } else {
                    // Reuses the stored certificate URL unchanged, so no upload or loading
                    // indicator is involved.
                    val userInfo = UserInfoHelper.getInstance().user
                    presenter.verifyEducation(selectEducationIndex, school, userInfo.schoolCertificateUrl)
                }
            }
        }
    }

    /**
     * EasyPermissions calls this method again once every permission requested with this code is
     * granted, so the gallery opens without a second tap.
     */
    @AfterPermissionGranted(Constants.WRITE_EXTERNAL_STORAGE)
    fun checkTakePhoto() {
        // Both read and write storage must be held; if either is missing, both are requested
        // together.
        if (!EasyPermissions.hasPermissions(this, *storagePermissions)) {
            EasyPermissions.requestPermissions(
                    this,
                    "请授予相应权限",
                    Constants.WRITE_EXTERNAL_STORAGE,
                    *storagePermissions
            )
        } else {
            selectPicture()
        }
    }

    /**
     * A property, so it is already set when checkTakePhoto runs, even though it is declared later.
     */
    private val storagePermissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private fun selectPicture() {
        // Makes sure Constants.CHECK_DIR exists before the gallery opens.
        val file = File(Constants.CHECK_DIR)
        if (!file.exists()) {
            file.mkdirs()
        }
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(
                        GlideEngine.createGlideEngine()
                )
                .selectionMode(PictureConfig.SINGLE)//单选
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        // A null or empty result shows a failure toast and keeps the previous
                        // image and path.
                        if (result.isNullOrEmpty()) {
                            showToast("选择失败")
                            return
                        }
                        // Only the path is saved at this point; the upload waits until submit.
                        educationImgPath = result[0].path
                        ImageLoadUtils.loadImage(mActivity, educationImgPath, iv_education)
                    }

                    override fun onCancel() {
                    }

                })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the results to EasyPermissions, which then calls
        // onPermissionsGranted/onPermissionsDenied and re-runs the annotated checkTakePhoto when
        // access is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The dialog appears only if a permission is permanently denied; an ordinary denial does
     * nothing.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // 权限再次请求，点击不再提醒时，执行这里
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //拒绝设置，将跳转到系统设置页面
            DialogSettingPermission(
                    this,
                    object : DialogSettingPermission.OnChoose {
                        override fun onOpen() {
                            // Opens this app's page in system settings so the user can grant
                            // storage access by hand.
                            startActivityForResult(
                                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                            .setData(
                                                    Uri.fromParts("package", packageName, null)
                                            ),
                                    7534
                            )
                        }
                        override fun onClose() {
                        }
                    }
            ).show()
        }
    }

    /**
     * The returned user replaces the cached one, so other screens that read UserInfoHelper see the
     * new school, degree and certificate.
     */
    override fun verifyUserInfoSuccess(response: UserInfoBean, type: Int) {
        showToast("认证提交成功!")
        val userInfoHelper = UserInfoHelper.getInstance()
        userInfoHelper.user = response
        finish()
    }
}
