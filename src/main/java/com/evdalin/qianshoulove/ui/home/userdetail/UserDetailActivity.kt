/*
 * Shows one user's profile. start passes a user id, and initView reads it, asks the presenter to
 * load that user, adds two detail fragments and wires the chat button. When the presenter reports
 * success through loadUserInfoSuccess, setUserInfoShow fills the title, avatar, text fields and
 * sex icon. It then hands the same bean to both fragments, so the header and the fragments show
 * one user.
 */
package com.evdalin.qianshoulove.ui.home.userdetail

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.base.BaseActivity
import com.evdalin.qianshoulove.ui.me.UserInfoContact
import com.evdalin.qianshoulove.ui.me.UserInfoPresenter
import com.evdalin.qianshoulove.ui.msgcenter.chat.ChatDetailActivity
import com.evdalin.qianshoulove.ui.usersetting.mode_fragemnt.UserSelectCriteriaFragment
import com.evdalin.qianshoulove.ui.usersetting.mode_fragemnt.UserVerifyFragment
import com.evdalin.qianshoulove.utils.ImageLoadUtils
import com.evdalin.qianshoulove.widget.TitleBar

/**
 * 用户信息展示页面
 */
class UserDetailActivity : BaseActivity(), View.OnClickListener, UserInfoContact.View {

    /**
     * Built on first access, which is the loadUserInfo call in initView. The activity is passed in
     * both constructor slots.
     */
    val presenter: UserInfoPresenter by lazy { UserInfoPresenter(this, this) }

    /**
     * -1 marks that no id was received. The same default is used when reading the extra.
     */
    private var userId: Long = -1L

    /**
     * Keeps the bean that was last shown.
     */
    private var curUserInfo: UserInfoBean? = null

    /**
     * Created once per activity instance. The fragment added in initView is therefore the same
     * object that setUserInfoShow later fills.
     */
    val userVerifyFragment = UserVerifyFragment.newInstance()

    val userSelectFragment = UserSelectCriteriaFragment.newInstance()

    companion object {
        fun start(context: Context?, userId: Long) {
            val intent = Intent(context, UserDetailActivity::class.java)
            intent.putExtra("userId", userId)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_detaile
    }

    override fun initView() {

        // Without an extra the id stays -1, and it is still sent to the presenter and later to the
        // chat screen.
        userId = intent.getLongExtra("userId", -1)
        findViewById<TitleBar>(R.id.titleBar).setCallback(object : TitleBar.Callback {
            override fun backImageViewOnClick() {
                finish()
            }

            override fun functionImageViewOnClick() {

            }

            override fun functionTextViewOnClick() {

            }

            override fun functionImageViewOnTouch(eventAction: Int) {

            }
        })
        presenter.loadUserInfo(userId)

        // Both fragments go in one transaction, so they are attached together before any profile
        // data reaches them.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fl_verifyInfoContainer, userVerifyFragment)
        fragmentTransaction.add(R.id.fl_selectInfoContainer, userSelectFragment)
        fragmentTransaction.commit()



        findViewById<LinearLayout>(R.id.ll_chat).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_chat -> {
                // Uses the id read from the intent, so chat can open before the profile has
                // loaded.
                ChatDetailActivity.start(this, this.userId)
            }
        }
    }

    fun setUserInfoShow(userBean: UserInfoBean) {
        curUserInfo = userBean
        // Inside run the bean is the receiver. nickname and the other names are its fields,
        // this@UserDetailActivity is needed for the context, and a plain this is the bean.
        curUserInfo?.run {
            findViewById<TitleBar>(R.id.titleBar).setTitleText(nickname)
            ImageLoadUtils.loadImageUrl(
                this@UserDetailActivity,
                personalFrontPhoto,
                findViewById(R.id.iv_userAvatar)
            )

            findViewById<TextView>(R.id.tv_userName).text = nickname
            findViewById<TextView>(R.id.tv_job).text = profession
            // Any gender value other than 0 gets the woman icon.
            val sexMark = findViewById<ImageView>(R.id.img_sexMark)
            // gender 0 is 男, as registration stores it.
            sexMark.setImageResource(if (gender == 0) R.drawable.icon_ud_sex_man else R.drawable.icon_ud_sex_woman)
            findViewById<TextView>(R.id.tv_address).text = currentCity
            findViewById<TextView>(R.id.tv_starMark).text = userConstellation

            // Here this is the bean, not the activity.
            userVerifyFragment.setUserData(this)
            userSelectFragment.setUserData(this)
        }
    }

    override fun loadUserInfoSuccess(userBean: UserInfoBean) {
        setUserInfoShow(userBean)
    }

    override fun updateUserInfoSuccess(userBean: UserInfoBean) {

    }


}
