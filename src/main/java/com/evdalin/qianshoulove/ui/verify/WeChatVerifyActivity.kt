/*
 * Lets a user either submit their own WeChat ID and QR-code image for verification, or view
 * another user's WeChat details and copy the ID. initView picks the mode from the targetId extra
 * and the logged-in user id, and curMode then decides what the bottom button does in onClick. In
 * submit mode, a newly picked image is first uploaded through UploadTaskDelegate, and its returned
 * upload path, with a fixed prefix, goes to the presenter's verifyWeChat; otherwise the photo
 * already stored on the profile is reused. Picking an image needs the storage permissions, which
 * are requested through EasyPermissions, and the presenter reports back through
 * verifyUserInfoSuccess or loadWechatInfoSuccess.
 */
package com.evdalin.qianshoulove.ui.verify

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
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
import com.evdalin.qianshoulove.utils.AppUtils
import com.evdalin.qianshoulove.utils.ImageLoadUtils
import com.evdalin.qianshoulove.utils.PathUtils
import com.evdalin.qianshoulove.utils.UploadTaskDelegate
import com.evdalin.qianshoulove.widget.TitleBar
import com.evdalin.qianshoulove.widget.dialog.DialogSettingPermission
import com.evdalin.qianshoulove.widget.dialog.GlideEngine
import java.io.File
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 微信认证
 */

class WeChatVerifyActivity : BaseActivity(), View.OnClickListener,
    EasyPermissions.PermissionCallbacks, VerifyContract.View {

    companion object {
        /**
         * Opens the screen. The default targetId of -1 means no other user was given, so the
         * screen opens in submit mode for the current user; a null context starts nothing.
         */
        fun start(mContext: Context?, targetId: Long = -1) {
            val i = Intent(mContext, WeChatVerifyActivity::class.java)
            i.putExtra("targetId", targetId)
            mContext?.startActivity(i)
        }
    }

    /**
     * -1 stands for no target user; the value is read from the launch intent in initView.
     */
    private var targetId: Long = -1
    /**
     * 0 means submitting one's own WeChat details and 1 means viewing another user's; it is chosen
     * in initView and read by onClick.
     */
    private var curMode = 0
    /**
     * Details of the viewed user, set only by loadWechatInfoSuccess; while this is null, the
     * button in view mode does nothing.
     */
    private var curWechat: UserWechatBean? = null

    /**
     * Created on first use, with this activity passed as both the context and the view callback.
     */
    val presenter: VerifyPresenter by lazy { VerifyPresenter(this, this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_wechat_verify
    }

    override fun initView() {

        findViewById<TitleBar>(R.id.titleBar).setTitleText("微信认证")
        findViewById<TitleBar>(R.id.titleBar).setCallback(object : TitleBar.Callback {
            override fun functionTextViewOnClick() {
            }

            override fun functionImageViewOnTouch(eventAction: Int) {
            }

            override fun backImageViewOnClick() {
                finish()
            }

            override fun functionImageViewOnClick() {
            }
        })

        val btnNext = findViewById<TextView>(R.id.tv_next)
        btnNext.setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_wechat).setOnClickListener(this)

        // View mode applies only when a target id was given and it differs from the logged-in
        // user, or nobody is logged in; for example, targetId 42 with userId 42 falls through to
        // submit mode.
        targetId = intent.getLongExtra("targetId", -1)
        if (targetId != -1L && (UserInfoHelper.getInstance()
                .userId == null || UserInfoHelper.getInstance().userId != targetId)
        ) {
            curMode = 1
            // The text field, image and button label stay unset until loadWechatInfoSuccess runs.
            presenter.loadWechatInfo(0, targetId)
        } else {
            curMode = 0
            // Prefills from the cached user, so someone who already has a stored QR photo can
            // resubmit without picking a new image.
            val curUser = UserInfoHelper.getInstance().user
            findViewById<EditText>(R.id.et_wechat).setText(curUser.userWechatid)
            ImageLoadUtils.loadImageUrl(
                this,
                curUser.userWechatidPhoto,
                findViewById(R.id.iv_wechat)
            )

            findViewById<TextView>(R.id.tv_next).text = "提交认证"
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_wechat) {
            checkTakePhoto()
        } else if (v?.id == R.id.tv_next) {

            if (curMode == 0) {
                val wechatNumber = findViewById<EditText>(R.id.et_wechat).text.toString().trim()
                // Submission needs either a freshly picked image or a photo already stored on the
                // profile; with neither, only a toast is shown.
                if (wechatImgPath.isNullOrBlank() && UserInfoHelper.getInstance().user.userWechatidPhoto.isNullOrBlank()) {
                    ToastUtils.s(this, "请添加微信二维码")
                    return
                }

                // A new pick takes priority over the stored photo and must be uploaded before
                // verifyWeChat can be called.
                if (!wechatImgPath.isNullOrBlank()) {
                    showLoading()
                    val uploadDelegate =
                        UploadTaskDelegate(object :
                            UploadTaskDelegate.OnUploadTaskStateChangeListener {
                            override fun onProgressChange(
                                isSuccess: Boolean,
                                task: UploadTaskDelegate.UploadTask?
                            ) {

                            }

                            override fun onComplete(successTasks: ArrayList<UploadTaskDelegate.UploadTask>?) {
                                closeLoading()
                                // The loading indicator is closed first; when no successful task
                                // came back, nothing is submitted and no message is shown.
                                if (successTasks.isNullOrEmpty()) return
                                // The upload result is a relative path, so the fixed host prefix
                                // is added in front to form the URL sent for verification.
                                presenter.verifyWeChat(
                                    wechatNumber,
                                    "http://images.app-cdn.example/" + successTasks[0].uploadUrl
                                )
                            }

                            override fun onFailed(
                                successTasks: ArrayList<UploadTaskDelegate.UploadTask>?,
                                errorTasks: ArrayList<UploadTaskDelegate.UploadTask>?
                            ) {
                                closeLoading()
                                showToast("上传失败")
                            }
                        })

                    // Gallery results can be content URIs, but File needs a filesystem path, so
                    // the URI is resolved first; the resolved path replaces wechatImgPath, so a
                    // later tap skips this step.
                    if (wechatImgPath!!.startsWith("content:")) {
                        wechatImgPath =
                            PathUtils.getPath(mActivity, Uri.parse(wechatImgPath))
                        Log.i("AAA", "onClick: pathpathpath=" + wechatImgPath)
                    }
                    uploadDelegate.addTask(
                        UploadTaskDelegate.UploadTask(
                            wechatImgPath,
                            UploadTaskDelegate.getUploadFileName(File(wechatImgPath))
                        )
                    )
                    uploadDelegate.setCompleteEvent()


                } else {
                    // No new image was picked, so the profile's existing photo URL is sent
                    // unchanged.
                    presenter.verifyWeChat(
                        wechatNumber,
                        UserInfoHelper.getInstance().user.userWechatidPhoto
                    )
                }
            } else if (curWechat != null) {
                // In view mode the button copies the viewed user's WeChat ID instead of
                // submitting.
                showToast("微信号已复制到剪切板")
                AppUtils.copyContentToClipboard(curWechat?.userWechatid, mActivity)
            }
        }
    }

    /**
     * Read and write storage are requested together; the picker opens only once all of them are
     * held.
     */
    private val storagePermissions =
        arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * With this annotation, EasyPermissions calls checkTakePhoto again once the request with this
     * code is granted, so the picker opens without a second tap.
     */
    @AfterPermissionGranted(Constants.WRITE_EXTERNAL_STORAGE)
    fun checkTakePhoto() {
        if (!EasyPermissions.hasPermissions(
                this,
                *storagePermissions
            )
        ) {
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
     * Path or content URI of the image picked in this session; an empty value means nothing new
     * was picked, which onClick treats the same as null.
     */
    private var wechatImgPath: String? = ""
    private fun selectPicture() {
        // Creates the check directory before picking, if it does not exist yet.
        val dir = File(Constants.CHECK_DIR)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        // Single-image gallery pick; only the first result is kept and shown in the image view.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .selectionMode(PictureConfig.SINGLE)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {
                }

                override fun onResult(result: MutableList<LocalMedia>?) {
                    if (!result.isNullOrEmpty()) {
                        wechatImgPath = result[0].path
                        ImageLoadUtils.loadImage(
                            mActivity,
                            wechatImgPath,
                            findViewById(R.id.iv_wechat)
                        )

                    } else {
                        showToast("选择失败")
                    }
                }
            })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the results so EasyPermissions can invoke the callbacks below and the method
        // annotated with @AfterPermissionGranted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Left empty because the annotated checkTakePhoto already handles the granted case.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String?>) {

    }

    /**
     * Only a permanent denial shows the settings dialog; a plain denial just leaves the picker
     * closed.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String?>) {
        //权限被永久拒绝时弹框，引导用户去应用设置页开启
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            DialogSettingPermission(
                this,
                object : DialogSettingPermission.OnChoose {
                    override fun onOpen() {
                        // Opens this app's details page in system settings, where the user can
                        // grant the storage permissions by hand.
                        startActivityForResult(
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(
                                    Uri.fromParts(
                                        "package",
                                        packageName,
                                        null
                                    )
                                ),
                            7534
                        )
                    }

                    override fun onClose() {
                    }
                }).show()

        }


    }

    /**
     * Replaces the cached user with the server's response, so later reads of UserInfoHelper see
     * the new verification data, then closes the screen.
     */
    override fun verifyUserInfoSuccess(response: UserInfoBean, type: Int) {
        showToast("认证提交成功!")
        UserInfoHelper.getInstance().user = response
        finish()
    }

    /**
     * Fills the view-mode screen and relabels the button for copying; storing the bean is what
     * enables the copy action in onClick.
     */
    override fun loadWechatInfoSuccess(bean: UserWechatBean, type: Int) {
        curWechat = bean
        findViewById<EditText>(R.id.et_wechat).setText(bean.userWechatid)
        ImageLoadUtils.loadImageUrl(
            this,
            bean.userWechatidPhoto,
            findViewById(R.id.iv_wechat)
        )
        findViewById<TextView>(R.id.tv_next).text = "获取微信号"
    }


}
