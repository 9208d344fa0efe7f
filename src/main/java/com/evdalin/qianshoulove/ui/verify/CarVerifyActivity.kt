/*
 * Lets the user submit a vehicle verification: a brand name plus a certificate image, sent through
 * the presenter. initView fills the form from the cached user. Tapping the image checks storage
 * permissions and then opens a single-image gallery picker, which stores the chosen path in
 * carImgPath. Tapping next validates the form and uploads a newly picked image before calling
 * verifyCar; if no new image was picked, it reuses the stored certificate URL instead. On success
 * the cached user is replaced with the server response and the screen closes.
 */
package com.evdalin.qianshoulove.ui.verify

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.View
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
import java.io.File
import kotlinx.android.synthetic.main.activity_car_verify.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 车辆认证
 */
class CarVerifyActivity : BaseActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks,
        VerifyContract.View {

    companion object {
        /**
         * Passes no extras, because the screen reads all of its starting data from the cached user
         * in initView.
         */
        fun start(context: Context?) {
            val starter = Intent(context, CarVerifyActivity::class.java)
            context?.startActivity(starter)
        }
    }

    /**
     * The presenter is created lazily, on first use, so it is never built while the activity
     * itself is still being constructed.
     */
    private val presenter by lazy { VerifyPresenter(this, this) }
    /**
     * Both storage permissions are checked and requested together, so the picker opens only when
     * every one of them is held.
     */
    private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * An empty or null value means no new image was picked this session. The isNullOrBlank checks
     * treat both the same way, so submission falls back to the stored certificate URL.
     */
    private var carImgPath: String? = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_car_verify
    }

    override fun initView() {
        titleBar.setTitleText("车辆认证")
        titleBar.setCallback(object : TitleBar.Callback {
            override fun backImageViewOnClick() {
                finish()
            }

            override fun functionImageViewOnTouch(eventAction: Int) {
            }

            override fun functionImageViewOnClick() {
            }

            override fun functionTextViewOnClick() {
            }
        })
        iv_car.setOnClickListener(this)
        tv_next.setOnClickListener(this)

        // Filling the form from the cached user lets someone who was verified before resubmit
        // without picking a new image.
        val user = UserInfoHelper.getInstance().user
        et_carBrand.setText(user.vehicleBrand)
        ImageLoadUtils.loadImageUrl(this, user.vehicleCertificateUrl, iv_car)
    }

    override fun loadWechatInfoSuccess(bean: UserWechatBean, type: Int) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_car -> {
                checkTakePhoto()
            }
            R.id.tv_next -> {
                // The brand is trimmed first, so input made only of spaces is rejected as blank.
                val carBrand = et_carBrand.text.toString().trim()
                if (carBrand.isBlank()) {
                    ToastUtils.s(this, "请填写车辆品牌")
                    return;
                }
                val user = UserInfoHelper.getInstance().user
                // An image is required only when there is neither a new pick nor a certificate URL
                // stored on the user.
                if (carImgPath.isNullOrBlank() && user.vehicleCertificateUrl.isNullOrBlank()) {
                    ToastUtils.s(this, "请添加车辆图片")
                    return
                }
                // A newly picked image takes precedence over the stored certificate URL.
                if (!carImgPath.isNullOrBlank()) {
                    showLoading()
                    val uploadTaskDelegate = UploadTaskDelegate(object : UploadTaskDelegate.OnUploadTaskStateChangeListener {
                        override fun onComplete(successTasks: ArrayList<UploadTaskDelegate.UploadTask>?) {
                            closeLoading()
                            // If no task succeeded, the loading state has already closed and the
                            // method returns with no toast and no presenter call.
                            if (successTasks.isNullOrEmpty()) {
                                return
                            }
                            // Only the first successful task is used. Its uploadUrl is appended to
                            // a fixed host prefix to build the full image URL sent to the server.
                            presenter.verifyCar(carBrand, "http://img-host.example/" + successTasks[0].uploadUrl)

                        }

                        override fun onFailed(successTasks: ArrayList<UploadTaskDelegate.UploadTask>?, errorTasks: ArrayList<UploadTaskDelegate.UploadTask>?) {
                            closeLoading()
                            showToast("上传失败")
                        }

                        override fun onProgressChange(isSuccess: Boolean, task: UploadTaskDelegate.UploadTask?) {
                        }

                    })
                    // A gallery result may be a content URI rather than a file path. It is
                    // converted here because the upload task and File below both need a filesystem
                    // path, and the converted path is written back to carImgPath.
                    if (carImgPath!!.startsWith("content:")) {
                        carImgPath = PathUtils.getPath(mActivity, Uri.parse(carImgPath))
                        Log.i("AAA", "onClick: pathpathpath=$carImgPath")
                    }
                    uploadTaskDelegate.addTask(UploadTaskDelegate.UploadTask(carImgPath, UploadTaskDelegate.getUploadFileName(File(carImgPath))))
                    // Called only after the single task has been added; the outcome then arrives
                    // through onComplete or onFailed above.
                    uploadTaskDelegate.setCompleteEvent()
                } else {
                    presenter.verifyCar(carBrand, user.vehicleCertificateUrl)
                }

            }
        }
    }

    /**
     * 检查手机权限
     */
    @AfterPermissionGranted(Constants.WRITE_EXTERNAL_STORAGE)
    fun checkTakePhoto() {
        // The EasyPermissions annotation re-invokes this method once the request code is granted,
        // so the picker opens after a grant even though onPermissionsGranted is empty.
        if (!EasyPermissions.hasPermissions(this, * storagePermissions)) {
            EasyPermissions.requestPermissions(this, "请授予相应权限", Constants.WRITE_EXTERNAL_STORAGE, * storagePermissions)
        } else {
            selectPicture()
        }
    }

    private fun selectPicture() {
        // Makes sure the check directory exists before the gallery opens.
        val scaleFolder = File(Constants.CHECK_DIR)
        if (!scaleFolder.exists()) {
            scaleFolder.mkdirs()
        }
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        if (result.isNullOrEmpty()) {
                            showToast("选择失败")
                        } else {
                            // Single selection mode is set, so only the first result is kept. It
                            // replaces any earlier pick and is previewed straight away in the
                            // image view.
                            carImgPath = result[0].path
                            ImageLoadUtils.loadImage(
                                    mActivity, carImgPath
                                    , iv_car)

                        }
                    }

                    override fun onCancel() {
                    }

                })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which dispatches it to onPermissionsGranted or
        // onPermissionsDenied and to the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // The settings dialog appears only for a permanent denial. After an ordinary denial
        // nothing is shown, and the next tap on the image asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            DialogSettingPermission(this, object : DialogSettingPermission.OnChoose {
                override fun onClose() {
                }

                override fun onOpen() {
                    // Opens this app's system details page so the user can grant storage access
                    // there.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", packageName, null))
                    startActivityForResult(intent, 7534)
                }

            }).show()
        }

    }

    override fun verifyUserInfoSuccess(response: UserInfoBean, type: Int) {
        showToast("认证提交成功!")
        // Storing the response in the cache means the form prefills with the submitted brand and
        // image the next time it opens.
        UserInfoHelper.getInstance().user = response
        finish()
    }
}
