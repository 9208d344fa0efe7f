/*
 * A screen where the user fills in profession, industry and company, attaches a work-certificate
 * image and submits them for job verification. `initView` pre-fills the form and preview from the
 * cached user in `UserInfoHelper`. Tapping the image goes through the storage-permission check
 * into a single-image picker, which stores the chosen path in `jobCertificateImgPath`. Tapping
 * next validates the form. If a new image was picked it is uploaded first and the submission
 * happens in the upload callback; otherwise the stored certificate URL is reused. On success the
 * presenter calls back `verifyUserInfoSuccess`, which replaces the cached user and closes the
 * screen.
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
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_job_verify.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class JobVerifyActivity : BaseActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks, VerifyContract.View {

    /**
     * Path or content URI of an image picked in this session. Blank means no new image was picked,
     * so submitting falls back to the cached user's `workCertificateUrl`.
     */
    private var jobCertificateImgPath: String? = ""

    /**
     * Created on first access, which in this class is the first submission. The activity is passed
     * for both constructor arguments.
     */
    val presenter: VerifyPresenter by lazy { VerifyPresenter(this, this) }

    /**
     * Both permissions are checked and requested together as one group in `checkTakePhoto`.
     */
    private val storagePermissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    )

    override fun getLayoutId(): Int = R.layout.activity_job_verify

    override fun initView() {
        titleBar.setTitleText("职业认证")
        titleBar.setCallback(object : TitleBar.Callback {
            override fun backImageViewOnClick() {
                finish()
            }

            override fun functionImageViewOnClick() {
            }

            override fun functionImageViewOnTouch(eventAction: Int) {
            }

            override fun functionTextViewOnClick() {
            }
        })
        iv_jobCertificate.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        // Pre-fills from the cached user so reopening the screen shows what was saved before. The
        // preview loads from the stored certificate URL, not from a local file.
        UserInfoHelper.getInstance().user.let {
            et_jobType.setText(it.profession)
            et_position.setText(it.userIndustry)
            et_company.setText(it.userWorkCompany)
            ImageLoadUtils.loadImageUrl(this, it.workCertificateUrl, iv_jobCertificate)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_jobCertificate -> {
                checkTakePhoto()
            }
            //完成
            R.id.tv_next -> {
                val jobType = et_jobType.text.toString().trim()
                val jobPosition = et_position.text.toString().trim()
                val company = et_company.text.toString().trim()

                if (jobType.isBlank() || jobPosition.isBlank() || company.isBlank()) {
                    showToast("请将信息完整填写")
                    return
                }
                // A missing new image only blocks submission when the cached user also has no
                // certificate URL.
                if (jobCertificateImgPath.isNullOrBlank()) {
                    if (UserInfoHelper.getInstance().user.workCertificateUrl.isNullOrBlank()) {
                        ToastUtils.s(this, "请添加工作证明")
                        return
                    }
                }
                // A newly picked image must be uploaded before `verifyJob`, because the server is
                // sent the uploaded URL, not the local path.
                if (!jobCertificateImgPath.isNullOrBlank()) {
                    showLoading()
                    val uploadTaskDelegate =
                        UploadTaskDelegate(object : UploadTaskDelegate.OnUploadTaskStateChangeListener {
                            // Runs asynchronously after the upload. If there are no successful
                            // tasks, it returns without a toast. Otherwise only the first task's
                            // `uploadUrl` is used, appended to a fixed host prefix.
                            override fun onComplete(successTasks: ArrayList<UploadTaskDelegate.UploadTask>?) {
                                closeLoading()
                                if (successTasks.isNullOrEmpty()) {
                                    return
                                }
                                presenter.verifyJob(
                                    jobType,
                                    jobPosition,
                                    company,
                                    "http://images.example/${successTasks[0].uploadUrl}"
                                )
                            }

                            // Any failure closes the loading indicator and submits nothing, so the
                            // user can tap next again.
                            override fun onFailed(
                                successTasks: ArrayList<UploadTaskDelegate.UploadTask>?,
                                errorTasks: ArrayList<UploadTaskDelegate.UploadTask>?
                            ) {
                                closeLoading()
                                showToast("上传失败")
                            }

                            override fun onProgressChange(
                                isSuccess: Boolean,
                                task: UploadTaskDelegate.UploadTask?
                            ) {
                            }
                        })
                    // A content URI from the picker is resolved to a file path before `File(...)`
                    // is built. The field is overwritten with that path, so a retry skips this
                    // conversion.
                    if (jobCertificateImgPath!!.startsWith("content:")) {
                        //content://media/extrnal/images/media/123
                        jobCertificateImgPath = PathUtils.getPath(mActivity, Uri.parse(jobCertificateImgPath))
                        Log.i("AAA", "onClick: pathpathpath=${jobCertificateImgPath}")
                    }
                    // One task: the local path plus an upload file name derived from the file.
                    uploadTaskDelegate.addTask(
                        UploadTaskDelegate.UploadTask(
                            jobCertificateImgPath,
                            UploadTaskDelegate.getUploadFileName(File(jobCertificateImgPath))
                        )
                    )
                    // Called only after the task has been added; the outcome arrives through the
                    // listener defined above.
                    uploadTaskDelegate.setCompleteEvent()
                } else {
                    // No new image was picked, so the already stored URL is resubmitted unchanged.
                    presenter.verifyJob(
                        jobType,
                        jobPosition,
                        company,
                        UserInfoHelper.getInstance().user.workCertificateUrl
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Launches with no extras; the screen reads all its initial values from the cached user.
         */
        fun start(context: Context?) {
            val starter = Intent(context, JobVerifyActivity::class.java)
            context?.startActivity(starter)
        }
    }

    /**
     * `EasyPermissions` calls this method again once every permission for this request code is
     * granted, so granting in the system dialog continues straight into the picker.
     */
    @AfterPermissionGranted(Constants.WRITE_EXTERNAL_STORAGE)
    fun checkTakePhoto() {
        if (!EasyPermissions.hasPermissions(this, *storagePermissions)) {
            EasyPermissions.requestPermissions(
                this,
                "请授予相应权限",
                Constants.WRITE_EXTERNAL_STORAGE,
                *storagePermissions
            )
            return
        }
        selectPicture()
    }

    private fun selectPicture() {
        // Creates `Constants.CHECK_DIR` if it is absent before the gallery opens.
        val folder = File(Constants.CHECK_DIR)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        // Gallery limited to images, single-selection mode, with thumbnails loaded through the
        // Glide engine.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .selectionMode(PictureConfig.SINGLE)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {
                }

                // Only the first result is used. The path is stored and previewed here, but the
                // upload waits until the user taps next.
                override fun onResult(result: MutableList<LocalMedia>?) {
                    if (result.isNullOrEmpty()) {
                        showToast("选择失败")
                        return
                    }
                    jobCertificateImgPath = result[0].path
                    ImageLoadUtils.loadImage(mActivity, jobCertificateImgPath, iv_jobCertificate)
                }
            })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Left empty because the granted case is handled by the annotation on `checkTakePhoto`.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // A dialog is shown only when a permission was permanently denied. An ordinary denial is
        // silent, and the next tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            val dialog = DialogSettingPermission(this, object : DialogSettingPermission.OnChoose {
                override fun onOpen() {
                    // Opens this app's system details page, where the user can grant the storage
                    // permissions by hand.
                    val intentSetting = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", packageName, null))
                    startActivityForResult(intentSetting, 7534)

                }

                override fun onClose() {
                }

            });
            dialog.show()
        }
    }

    /**
     * The server's returned user replaces the cached one, so reopening this screen or other
     * screens shows the new values. The `type` argument is ignored.
     */
    override fun verifyUserInfoSuccess(response: UserInfoBean, type: Int) {
        showToast("认证提交成功!")
        UserInfoHelper.getInstance().user = response
        finish()
    }

    /**
     * Left empty because this screen never requests WeChat info.
     */
    override fun loadWechatInfoSuccess(bean: UserWechatBean, type: Int) {
    }
}
