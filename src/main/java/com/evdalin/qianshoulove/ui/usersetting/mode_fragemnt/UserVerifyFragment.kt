/*
 * Shows a user's profile and verification details and sends taps to verification or payment
 * screens. A caller passes a UserInfoBean to setUserData. It compares the bean's userid with the
 * logged-in user's id to choose edit mode or look mode, then fills the text views from the bean.
 * The chosen mode is kept in curMode, which onClick reads for the WeChat row. setUserData touches
 * the synthetic views, so the fragment's view must already exist.
 */
package com.evdalin.qianshoulove.ui.usersetting.mode_fragemnt

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.UserInfoHelper
import com.evdalin.qianshoulove.common.base.BaseFragment
import com.evdalin.qianshoulove.ui.verify.CarVerifyActivity
import com.evdalin.qianshoulove.ui.verify.EducationVerifyActivity
import com.evdalin.qianshoulove.ui.verify.HouseVerifyActivity
import com.evdalin.qianshoulove.ui.verify.JobVerifyActivity
import com.evdalin.qianshoulove.ui.verify.WeChatVerifyActivity
import com.evdalin.qianshoulove.ui.with_pay.vip.VipPayActivity
import kotlinx.android.synthetic.main.fragment_user_verify.*

class UserVerifyFragment : BaseFragment(), View.OnClickListener {

    companion object {
        fun newInstance() = UserVerifyFragment()
    }

    // Holds the last bean given to setUserData. While it is null, setUserinfoShow writes nothing
    // and the WeChat branch falls back to -1.
    private var curUser: UserInfoBean? = null

    fun setUserData(userInfo: UserInfoBean) {
        curUser = userInfo
        val userId = UserInfoHelper.getInstance().userId
        val userid = userInfo.userid
        // A null logged-in id, or any id that differs from the viewed one, counts as a visit by
        // someone else. Only an exact match enables editing.
        if (userId==null ||userId != userid) {
            //如果本人被访问
            setLookMode()
        } else {
            //本人访问自己
            setEditMode()
        }
        setUserinfoShow()
    }

    // Starts at -1, becomes 0 in edit mode and 1 in look mode. onClick treats every value except
    // 0, including -1, as a visitor.
    private var curMode = -1 //判断当前呈现的模式
    private fun setUserinfoShow() {
        curUser?.let {
            tv_realName.text = it.userRealName
            tv_realNameAuth.text = commonAuthStr(it.identityAuthenticationStatus)
            tv_job.text = it.profession
            tv_jonAuth.text = commonAuthStr(it.professionalAuthenticationStatus)
            // Education codes 1 to 5 map to rising degree labels. Any other code, such as 0, shows
            // the not-filled label.
            tv_education.text = when (it.eduBg) {
                1 -> {
                    "大专以下"
                }
                2 -> {
                    "大专"
                }
                3 -> {
                    "本科"

                }
                4 -> {
                    "硕士"
                }
                5 -> {
                    "博士"
                }
                else -> {
                    "未填写"
                }
            }
            tv_educationAuth.text = commonAuthStr(it.schoolAuthenticationStatus)
            tv_city.text = it.currentCity
            // Income codes 1 to 7 are brackets in units of ten thousand, so 3 shows the 10 to 20
            // bracket. Anything outside 1 to 7 shows not filled.
            tv_income.text = when (it.annualIncome) {
                1 -> {
                    "5万以下"
                }
                2 -> {
                    "5-10万"
                }
                3 -> {
                    "10-20万"
                }
                4 -> {
                    "20-30万"
                }
                5 -> {
                    "30-60万"
                }
                6 -> {
                    "60-100万"
                }
                7 -> {
                    "100万以上"
                }
                else -> {
                    "未填写"
                }
            }

            tv_haveCar.text = it.vehicleBrand
            tv_carAuth.text = commonAuthStr(it.vehicleAuthenticationStatus)
            tv_haveHouse.text = when(it.haveHouse){
                1->{"有房"}
                2->{"暂无"}
                else->{"未填写"}
            }
            tv_haveHouseAuth.text = commonAuthStr(it.houseAuthenticationStatus)
            tv_userDescribe.text = it.selfIdt
        }

    }

    /**
     * 自己访问自己的主页时
     */
    private fun setEditMode() {
        curMode = 0
        // Listeners are attached again on every call, so switching from look mode back to edit
        // mode restores them.
        ll_selectEducation.setOnClickListener(this)
        ll_houseVerify.setOnClickListener(this)
        ll_selectJob.setOnClickListener(this)
        rl_wechat.setOnClickListener(this)
        ll_selectCar.setOnClickListener(this)
    }

    /**
     * 非自己访问其他用户的页面
     */
    private fun setLookMode() {
        // Detaches every row listener except WeChat, so a visitor can only tap the WeChat row,
        // which onClick then gates.
        curMode = 1
        ll_selectEducation.setOnClickListener(null)
        ll_houseVerify.setOnClickListener(null)
        ll_selectJob.setOnClickListener(null)
        rl_wechat.setOnClickListener(this)
        ll_selectCar.setOnClickListener(null)
    }

    override fun getLayoutId() = R.layout.fragment_user_verify

    override fun initView(view: View) {
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_wechat -> {//查看微信
                if (curMode == 0) {
                    //自己访问自己,，直接前往认证
                    WeChatVerifyActivity.start(mActivity)
                } else {
                    // These checks read the logged-in user's own statuses, not the viewed user's.
                    // The viewer must first have uploaded their own WeChat (0 means not done) and
                    // then pass the VIP check.
                    val user = UserInfoHelper.getInstance().getUser()
                    val wechatAuthenticationStatus = user.wechatAuthenticationStatus
                    if (wechatAuthenticationStatus == 0) {
                        showToast("对方要求您先上传自身微信,方可查看")
                        WeChatVerifyActivity.start(mActivity)
                        return
                    } else {
                        //查看是否为vip用户
                        // A vipStatus of 0 blocks viewing and opens payment. Any other value is
                        // treated as VIP.
                        if (user.vipStatus == 0) {
                            showToast("仅VIP用户才可下载对方微信")
                            VipPayActivity.start(mActivity)
                        } else {
                            // Passes the viewed user's id so the activity targets that user. -1 is
                            // sent when curUser or its userid is null.
                            WeChatVerifyActivity.start(mActivity,curUser?.userid?:-1L)
                        }
                    }

                }

            }
            // This row and the three below only have listeners in edit mode, so these branches run
            // only for the profile owner.
            R.id.ll_selectCar -> {
                CarVerifyActivity.start(mActivity)
            }
            R.id.ll_houseVerify -> {
                HouseVerifyActivity.start(mActivity)

            }

            R.id.ll_selectJob -> {
                JobVerifyActivity.start(mActivity)
            }
            R.id.ll_selectEducation -> {
                EducationVerifyActivity.start(mActivity)
            }
        }
    }

    // Maps a verification status to a label: 0 pending, 1 in progress, 2 verified. Any other code
    // yields an empty string, leaving the status view blank.
    private fun commonAuthStr(auth: Int) = when (auth) {
        0 -> {
            "待认证"
        }
        1 -> {
            "认证中"
        }
        2 -> {
            "已认证"
        }
        else -> {
            ""
        }
    }

}
