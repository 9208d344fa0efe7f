/*
 * Hosts the main screen. Users with no stored profile are sent to login; otherwise the activity
 * loads the profile, initializes the app, registers a push alias and builds a bottom tab bar over
 * four fragments. Switching tabs hides the current fragment and shows the chosen one, adding it on
 * its first visit, and curTabPosition indexes both the fragment list and the tab bar's children.
 * Logout and token-expiry events, and a loaded profile whose nextStep is non-zero, all return to
 * login and finish this activity.
 */
package com.evdalin.qianshoulove.ui

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.Constants
import com.evdalin.qianshoulove.common.UserInfoHelper
import com.evdalin.qianshoulove.common.base.BaseActivity
import com.evdalin.qianshoulove.common.base.BaseFragment
import com.evdalin.qianshoulove.event.LogoutEvent
import com.evdalin.qianshoulove.event.TokenExpiredEvent
import com.evdalin.qianshoulove.ui.home.userlist.SingleColumnUserListFragment
import com.evdalin.qianshoulove.ui.login.LoginActivity
import com.evdalin.qianshoulove.ui.me.MeFragment
import com.evdalin.qianshoulove.ui.me.UserInfoContact
import com.evdalin.qianshoulove.ui.me.UserInfoPresenter
import com.evdalin.qianshoulove.ui.msgcenter.MessageHomeFragment
import com.evdalin.qianshoulove.ui.msgcenter.chat.ChatDetailActivity
import com.evdalin.qianshoulove.ui.selection.SelectionFragment

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity(), View.OnClickListener, MainContract.View, UserInfoContact.View {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun registerEventBus(): Boolean {
        return true
    }

    /**
     * The activity serves as both the view and the lifecycle provider, so each presenter's
     * requests are bound to this activity's lifecycle.
     */
    val presenter: MainPresenter by lazy {
        MainPresenter(this, this)
    }

    val userPresenter: UserInfoPresenter by lazy {
        UserInfoPresenter(this, this)
    }

    override fun initView() {
        super.initView()
        // The early return keeps the presenters, push registration and tab setup from running on
        // an activity that is already finishing.
        if (UserInfoHelper.getInstance().user == null) {
            LoginActivity.start(this)
            finish()
            return
        }
        // The profile load and app initialization run independently. Only initApp's success
        // triggers the check for a pending chat intent, through initAppSuccess.
        userPresenter.loadUserInfo(UserInfoHelper.getInstance().userId)
        presenter.initApp()
        // The alias is the user id as a string; success or failure is only logged and does not
        // change the flow.
        PushServiceFactory.getCloudPushService().addAlias(UserInfoHelper.getInstance().userId.toString(),object : CommonCallback{
            override fun onSuccess(response: String?) {
                Log.i("AAA","push Alias: ------------success")
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                Log.i("AAA","push Alias: ------------fail")
            }
        })
        rl_tab001.setOnClickListener(this)
        rl_tab002.setOnClickListener(this)
        rl_tab003.setOnClickListener(this)
        rl_tab004.setOnClickListener(this)
        rl_tab005.setOnClickListener(this)
        // showTab indexes the fragments list, which stays empty until addFragment fills it.
        addFragment()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) {
            return
        }
        // The value -1 is the default for a missing targetUid, so such an intent opens nothing.
        if (intent.getIntExtra("intentType",-1) == Constants.INTENT_TYPE_CHAT_MSG) {
           var targetId = intent.getLongExtra("targetUid",-1)
            if (targetId == -1L) {
                return
            }
            ChatDetailActivity.start(this,targetId)
        }
    }

    /**
     * Each tab's position indexes both the fragments list and ll_tabBar's children; for example,
     * rl_tab005 shows position 3, which is MeFragment, and marks the fourth tab item selected.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_tab001 -> {
                showTab(0)
            }
            R.id.rl_tab002 -> {
                showTab(1)
            }
            R.id.rl_tab003 -> {
                showTab(2)
            }
            R.id.rl_tab004 -> {
                showTab(2)
            }
            R.id.rl_tab005 -> {
                showTab(3)
            }
        }
    }


    private var curTabPosition: Int = 0
    val fragments: ArrayList<BaseFragment> = arrayListOf()

    private fun showTab(tabPosition: Int) {
        // Tapping the tab that is already shown does nothing, so the same fragment is never hidden
        // and shown again.
        if (curTabPosition == tabPosition) {
            return
        }
        // Each tab bar child is cast as a ViewGroup whose first child is a container; the
        // container's first two children receive the selected state.
        val tabItemView: ViewGroup = ll_tabBar.getChildAt(tabPosition) as ViewGroup
        val tabItemContainer = tabItemView.getChildAt(0) as ViewGroup
        tabItemContainer.getChildAt(0).isSelected = true
        tabItemContainer.getChildAt(1).isSelected = true

        val curTabItemView: ViewGroup =
            ll_tabBar.getChildAt(curTabPosition) as ViewGroup
        val curTabItemContainer = curTabItemView.getChildAt(0) as ViewGroup
        curTabItemContainer.getChildAt(0).isSelected = false
        curTabItemContainer.getChildAt(1).isSelected = false

        // A fragment that was added before is shown again rather than re-added, so each fragment
        // is added to the container only once and keeps its state.
        val transaction = supportFragmentManager.beginTransaction()
            .hide(fragments[curTabPosition])
        if (fragments[tabPosition].isAdded) {
            transaction.show(fragments[tabPosition])
        } else {
            transaction.add(R.id.fl_mainContainer, fragments[tabPosition])
        }
        transaction.commit()
        curTabPosition = tabPosition
    }

    private fun addFragment() {
        fragments.add(SingleColumnUserListFragment.newInstance())
        fragments.add(SelectionFragment.newInstance())
        fragments.add(MessageHomeFragment.newInstance())
        fragments.add(MeFragment.newInstance() )
        curTabPosition = 0
        // Only the first fragment is added here; the others are added lazily by showTab on their
        // first visit.
        supportFragmentManager.beginTransaction().add(R.id.fl_mainContainer, fragments[curTabPosition]).commit()
        val tabItemView: ViewGroup = ll_tabBar.getChildAt(curTabPosition) as ViewGroup
        val tabItemContainer = tabItemView.getChildAt(0) as ViewGroup
        tabItemContainer.getChildAt(0).isSelected = true
        tabItemContainer.getChildAt(1).isSelected = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: LogoutEvent) {
        LoginActivity.start(mActivity)
        finish()
    }

    /**
     * The activity's current intent is replayed through onNewIntent, so a launch intent that
     * carries a chat target opens the chat once initialization has succeeded.
     */
    override fun initAppSuccess() {
        onNewIntent(intent)
    }

    override fun loadUserInfoSuccess(userBean: UserInfoBean) {
        // The fetched profile replaces the stored user before nextStep is read.
        UserInfoHelper.getInstance().user = userBean
        if (UserInfoHelper.getInstance().user.nextStep != 0) {
            // nextStep不为0时去登录/注册页
            LoginActivity.start(this)
            finish()
        }
    }

    override fun updateUserInfoSuccess(userBean: UserInfoBean) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTokenExpired(message: TokenExpiredEvent) {
        LoginActivity.start(mActivity)
        finish()
    }

}
