/*
 * Shows the partner-selection criteria form and saves it through the presenter. The fragment is
 * created together with the activity and added in initView. Each onResume fills it from the cached
 * user. The save text sends the fragment's edited data to updateUserInfo with type "2", and either
 * presenter success callback closes the screen.
 */
package com.evdalin.qianshoulove.ui.usersetting

import android.content.Context
import android.content.Intent
import android.view.View
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.UserInfoHelper
import com.evdalin.qianshoulove.common.base.BaseActivity
import com.evdalin.qianshoulove.ui.me.UserInfoContact
import com.evdalin.qianshoulove.ui.me.UserInfoPresenter
import com.evdalin.qianshoulove.ui.usersetting.mode_fragemnt.UserSelectCriteriaFragment
import com.evdalin.qianshoulove.widget.TitleBar
import kotlinx.android.synthetic.main.activity_user_select_standard.*

/**
 * 选择标准
 */
class UserSelectStandardActivity : BaseActivity(), View.OnClickListener, UserInfoContact.View {
    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, UserSelectStandardActivity::class.java))
        }
    }

    // Created eagerly, so onResume and the save handler can use it without null checks.
    private var selectFragment: UserSelectCriteriaFragment = UserSelectCriteriaFragment.newInstance()
    // Lazy, so the presenter is built on first use rather than while the activity is being
    // constructed.
    val presenter by lazy {
        UserInfoPresenter(this, this)
    }

    override fun initView() {
        titleBar.setTitleText("择偶标准")
        titleBar.setFunctionText("保存")

        titleBar.setCallback(object : TitleBar.Callback {
            override fun backImageViewOnClick() {
                finish()
            }

            override fun functionTextViewOnClick() {
                // A null result means the fragment has nothing to send; no request is made and the
                // screen stays open.
                val editUserData = selectFragment.getEditUserData()
                if (editUserData != null) {
                    presenter.updateUserInfo(editUserData, "2")
                }
            }

            override fun functionImageViewOnClick() {
            }

            override fun functionImageViewOnTouch(eventAction: Int) {
            }
        })

        // Added, not replaced, so initView is expected to run once per activity instance.
        supportFragmentManager.beginTransaction().add(R.id.fl_container, selectFragment).commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_select_standard
    }

    // No view IDs are matched, so every click falls through without effect.
    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    // Shows a confirmation toast and then closes the screen, unlike the update callback, which
    // closes silently.
    override fun loadUserInfoSuccess(userBean: UserInfoBean) {
        showToast("更新成功!")
        finish()
    }

    override fun updateUserInfoSuccess(userBean: UserInfoBean) {
        finish()
    }

    // Gives the fragment the cached user every time the screen resumes, not just the first time,
    // so it reflects the latest stored values.
    override fun onResume() {
        super.onResume()
        selectFragment.setUserData(UserInfoHelper.getInstance().getUser())
    }
}
