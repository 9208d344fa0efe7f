/*
 * Lets the user edit basic profile details, optionally replace the avatar, and then save them
 * through the presenter. initView adds UserBasicInfoFragment and shows the current avatar. Tapping
 * the avatar goes through a storage-permission check to a single-image gallery picker, which
 * stores the chosen path in avatarPath. Save reads the edited bean from the fragment. If an avatar
 * was picked, the image is uploaded first and the returned upload URL is written into the bean
 * before updateUserInfo; otherwise the bean is sent at once, and a successful update closes the
 * screen.
 */
package com.evdalin.qianshoulove.ui.usersetting

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.Constants
import com.evdalin.qianshoulove.common.UserInfoHelper
import com.evdalin.qianshoulove.common.base.BaseActivity
import com.evdalin.qianshoulove.ui.me.UserInfoContact
import com.evdalin.qianshoulove.ui.me.UserInfoPresenter
import com.evdalin.qianshoulove.ui.usersetting.mode_fragemnt.UserBasicInfoFragment
import com.evdalin.qianshoulove.utils.ImageLoadUtils
import com.evdalin.qianshoulove.utils.PathUtils
import com.evdalin.qianshoulove.utils.UploadTaskDelegate
import com.evdalin.qianshoulove.widget.TitleBar
import com.evdalin.qianshoulove.widget.dialog.DialogSettingPermission
import com.evdalin.qianshoulove.widget.dialog.GlideEngine
import kotlinx.android.synthetic.main.activity_user_setting.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

/**
 * 基础信息编辑
 */
class UserInfoSettingActivity : BaseActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks, UserInfoContact.View {

    /**
     * Opens this screen from any context; a null context does nothing because of the safe call.
     */
    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, UserInfoSettingActivity::class.java))
        }
    }

    /**
     * Set in initView; saveUserInfo reads the edited bean from it, so it must exist before the
     * save text is tapped.
     */
    private var userBasicInfoFragment: UserBasicInfoFragment? = null
    /**
     * Path or URI string of a newly picked avatar; it stays empty until an image is chosen, and a
     * blank value makes saveUserInfo skip the upload.
     */
    private var avatarPath = ""

    /**
     * Lazy, so the presenter is built on the first save, after the activity exists.
     */
    private val presenter by lazy {
        UserInfoPresenter(this, this)
    }


    /**
     * 初始化View
     */
    override fun initView() {
        titleBar.setTitleText("详细信息")
        titleBar.setFunctionText("保存")

        // Only the back image and the "保存" text do anything here; the two image callbacks are left
        // empty.
        titleBar.setCallback(object : TitleBar.Callback {
            override fun backImageViewOnClick() {
                finish()
            }

            override fun functionTextViewOnClick() {
                saveUserInfo()
            }

            override fun functionImageViewOnClick() {
            }

            override fun functionImageViewOnTouch(eventAction: Int) {
            }
        })

        img_avatar.setOnClickListener(this)

        // The fragment is added, not replaced, so a second call of initView on the same instance
        // would stack another copy.
        userBasicInfoFragment = UserBasicInfoFragment.newInstance()
        supportFragmentManager.beginTransaction().add(R.id.fl_container, userBasicInfoFragment!!).commit()

        // Shows the photo of the cached user until a new image is picked.
        ImageLoadUtils.loadHeadImageUrl(this, UserInfoHelper.getInstance().user.personalFrontPhoto, img_avatar)
    }

    /**
     * Takes one of two paths: with a picked avatar it uploads first and then updates, and without
     * one it updates right away. Both paths pass type "1", while the criteria screen passes "2".
     */
    private fun saveUserInfo() {
        // Read before the upload starts, so the callback sends the field values as they were when
        // save was tapped.
        val templateUserBean = userBasicInfoFragment?.getTemplateUserBean()
        if (avatarPath.isNotBlank()) {
            showLoading()
            val uploadTaskDelegate = UploadTaskDelegate(object : UploadTaskDelegate.OnUploadTaskStateChangeListener {
                override fun onProgressChange(isSuccess: Boolean, task: UploadTaskDelegate.UploadTask?) {

                }

                // Only the first successful task is read because exactly one task is added below.
                override fun onComplete(successTasks: ArrayList<UploadTaskDelegate.UploadTask>?) {
                    closeLoading()
                    // The stored photo value is a fixed host prefix followed by the uploadUrl that
                    // the delegate reports for the file.
                    templateUserBean!!.personalFrontPhoto = "http://images.cdn.example/${successTasks?.get(0)?.uploadUrl}"
                    Log.i("AAA", "templateUserBean.personalFrontPhoto: ${templateUserBean.personalFrontPhoto}")
                    presenter.updateUserInfo(templateUserBean, "1")
                }

                // On failure nothing is saved, not even the other edited fields, and the user has
                // to tap save again.
                override fun onFailed(successTasks: ArrayList<UploadTaskDelegate.UploadTask>?, errorTasks: ArrayList<UploadTaskDelegate.UploadTask>?) {
                    closeLoading()
                    showToast("上传失败")
                }

            })

            // The picker can return a content URI, and PathUtils turns it into a file path because
            // the upload task is built from a File. avatarPath is overwritten with that path, so a
            // later retry skips this step.
            if (avatarPath.startsWith("content:")) {
                avatarPath = PathUtils.getPath(mActivity, Uri.parse(avatarPath))
            }

            uploadTaskDelegate.addTask(UploadTaskDelegate.UploadTask(avatarPath, UploadTaskDelegate.getUploadFileName(File(avatarPath))))
            // Called only after the single task is queued; the result arrives through the
            // onComplete or onFailed callbacks above.
            uploadTaskDelegate.setCompleteEvent()
        } else {
            presenter.updateUserInfo(templateUserBean!!, "1")
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_setting
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_avatar -> {
                checkTakePhoto()
            }
        }
    }

    private val storagePermissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * EasyPermissions calls this method again once the permissions for this request code are
     * granted, so the picker opens without a second tap.
     */
    @AfterPermissionGranted(Constants.WRITE_EXTERNAL_STORAGE)
    fun checkTakePhoto() {
        // If either permission is missing, both are requested together.
        if (!EasyPermissions.hasPermissions(this, *storagePermissions)) {
            EasyPermissions.requestPermissions(this, "请授予相应权限", Constants.WRITE_EXTERNAL_STORAGE, *storagePermissions)
        } else {
            takePhoto()
        }
    }

    private fun takePhoto() {
        //确保目录存在
        val saveFileDir = File(Constants.CHECK_DIR)
        if (!saveFileDir.exists()) saveFileDir.mkdirs()

        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE) //单选
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    // A null or empty result shows a toast and keeps the previous avatarPath.
                    // Otherwise the first item becomes the new path and is previewed at once.
                    override fun onResult(result: MutableList<LocalMedia?>?) {
                        // 结果回调
                        if (result == null || result.isEmpty()) {
                            showToast("选择失败")
                        } else {
                            avatarPath = result[0]!!.path
                            ImageLoadUtils.loadHeadImage(mActivity, avatarPath, img_avatar)
                        }
                    }

                    override fun onCancel() {
                        // 取消
                    }
                })
    }

    /**
     * Passes the results to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied and re-runs the annotated method.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Left empty because checkTakePhoto, through its annotation, already handles the granted case.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    /**
     * Only a permanent denial shows the dialog that leads to the system app-details page. An
     * ordinary denial does nothing, and the next avatar tap asks again.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            DialogSettingPermission(this, object : DialogSettingPermission.OnChoose {
                override fun onOpen() {
                    startActivityForResult(
                            Intent(ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", packageName, null)),
                            7534
                    )
                }

                override fun onClose() {

                }

            }).show()
        }
    }

    override fun loadUserInfoSuccess(userBean: UserInfoBean) {

    }

    /**
     * Closes the screen once the save succeeds; loadUserInfoSuccess is left empty on this screen.
     */
    override fun updateUserInfoSuccess(userBean: UserInfoBean) {
        finish()
    }
}
