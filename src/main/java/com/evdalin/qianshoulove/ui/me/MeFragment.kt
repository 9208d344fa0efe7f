/*
 * Shows a profile header with avatar, nickname, VIP marks, age, constellation and coin count, and
 * hosts a UserVerifyFragment panel in fl_container. Each onStart asks UserInfoPresenter to reload
 * the user by the id held in UserInfoHelper. loadUserInfoSuccess stores the result back into
 * UserInfoHelper, redraws the header from it and passes it to the panel, which onResume also feeds
 * from the same cached user. Clicks on the user bar, standard selector, settings icon and VIP
 * button open their matching activities.
 */
package com.evdalin.qianshoulove.ui.me

import android.view.View

import androidx.fragment.app.Fragment

import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.FragmentViewPagerAdapter
import com.evdalin.qianshoulove.common.UserInfoHelper
import com.evdalin.qianshoulove.common.base.BaseFragment
import com.evdalin.qianshoulove.ui.setting.SettingActivity
import com.evdalin.qianshoulove.ui.usersetting.UserInfoSettingActivity
import com.evdalin.qianshoulove.ui.usersetting.UserSelectStandardActivity
import com.evdalin.qianshoulove.ui.usersetting.mode_fragemnt.UserVerifyFragment
import com.evdalin.qianshoulove.ui.with_pay.vip.VipPayActivity
import com.evdalin.qianshoulove.utils.ImageLoadUtils
import com.evdalin.qianshoulove.utils.ScreenUtils

import kotlinx.android.synthetic.main.fragment_me.*

import java.util.ArrayList

class MeFragment : BaseFragment(), View.OnClickListener, UserInfoContact.View {
    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }

    /**
     * Views come from Kotlin synthetics, so this needs the inflated layout; the fragment is the
     * single click listener and dispatches by view id in onClick.
     */
    override fun initView(view: View) {

        rl_userBar.setOnClickListener(this)
        ll_selelctLayout.setOnClickListener(this)
        iv_setting.setOnClickListener(this)
        img_vipShow.setOnClickListener(this)

    }

    override fun initData() {
        super.initData()



        ScreenUtils.setViewFitWindow(ll_meRoot,requireContext())
        initFragments()
    }

    /**
     * Null until initFragments runs; later callbacks use safe calls, so user updates before then
     * are dropped.
     */
    private var userVerifyFragment : UserVerifyFragment? = null



    private fun initFragments() {
        // A panel restored with a recreated view is reused, not added a second time.
        userVerifyFragment = childFragmentManager.findFragmentById(R.id.fl_container) as UserVerifyFragment?
        if (userVerifyFragment != null) return
        // commit is asynchronous, so the panel may not be attached yet when onResume first calls
        // setUserData on it.
        userVerifyFragment = UserVerifyFragment.newInstance()
        childFragmentManager.beginTransaction().add(R.id.fl_container, userVerifyFragment !!).commit()
    }

    private var fragments: ArrayList<Fragment>? = null

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment is started, so the profile is fetched again on every return
        // to it.
        presenter.loadUserInfo(UserInfoHelper.getInstance().userId)
    }
    override fun onResume() {
        super.onResume()
        // Passes the user cached at resume time. The reload started in onStart may not have
        // returned yet; loadUserInfoSuccess hands the new user over when it does.
        userVerifyFragment?.setUserData(UserInfoHelper.getInstance().user)
    }

    private fun initPagerData() {
        // Reads the cached user rather than a parameter, so callers must store the new user in
        // UserInfoHelper first.
        val userInfo = UserInfoHelper.getInstance().user
        ImageLoadUtils.loadHeadImageUrl(mActivity,userInfo.personalFrontPhoto,img_avatar)
        tv_uzserName.text = userInfo.nickname

        // vipStatus 1 shows img_vipMark and 0 shows img_vipShow, which opens VipPayActivity; any
        // other value hides both.
        img_vipMark.visibility = if (userInfo.vipStatus==1) View.VISIBLE else View.GONE
        img_vipShow.visibility = if (userInfo.vipStatus==0) View.VISIBLE else View.GONE

        // Only the age number is written, e.g. 25 becomes "25".
        tv_sexAndAge.text = userInfo.age.toString()
        tv_star.text = userInfo.userConstellation
        tv_money.text = userInfo.goldCoin.toString()


    }



    /**
     * Built on first use in onStart; this fragment is passed as both constructor arguments.
     */
    val presenter : UserInfoPresenter by lazy {
        UserInfoPresenter(this, this)
    }

    private val mTitlesArrays = arrayOf("认证中心", "择偶标准")

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_selelctLayout -> {
                UserSelectStandardActivity.start(mActivity)
            }
            R.id.img_vipShow -> {
               VipPayActivity.start(mActivity)
            }
            R.id.rl_userBar -> {
                UserInfoSettingActivity.start(mActivity)
            }
            R.id.iv_setting -> {
                SettingActivity.start(mActivity)
            }
        }
    }
    override fun loadUserInfoSuccess(userBean: UserInfoBean) {
        // Stored before initPagerData because that method reads UserInfoHelper instead of taking
        // userBean.
        UserInfoHelper.getInstance().user = userBean
        initPagerData()
        userVerifyFragment?.setUserData(userBean)

    }
    override fun updateUserInfoSuccess(userBean: UserInfoBean) {


    }
    companion object {
        fun newInstance(): MeFragment {
            return MeFragment()
        }
    }

    lateinit var fragmentAdapter: FragmentViewPagerAdapter
}
