/*
 * Shows a one-to-one chat with the user whose id comes in the launching intent. The screen loads
 * that user's profile first and only then the message pages. initView starts the profile request,
 * and loadUserInfoSuccess builds the adapter and asks ChatPresenter for page 1. Each
 * pull-to-refresh asks for the next page, which is inserted above what is shown. Sent messages are
 * appended once the server accepts them, and incoming ones arrive as EventBus events on the main
 * thread.
 */
package com.evdalin.qianshoulove.ui.msgcenter.chat

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.ChatMsgBean
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.base.BaseActivity
import com.evdalin.qianshoulove.event.ChatReceiveEvent
import com.evdalin.qianshoulove.ui.me.UserInfoContact
import com.evdalin.qianshoulove.ui.me.UserInfoPresenter
import com.evdalin.qianshoulove.widget.TitleBar
import kotlinx.android.synthetic.main.activity_chat_detail.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatDetailActivity : BaseActivity(), View.OnClickListener, ChatContract.View, UserInfoContact.View {

    val presenter by lazy {
        ChatPresenter(this, this)
    }

    override fun updateUserInfoSuccess(userBean: UserInfoBean) {

    }

    /**
     * Runs when the profile request from initView succeeds. The adapter needs the target user's
     * bean, so it is built only here. pageNum goes from 0 to 1, so the first request asks for page
     * 1.
     */
    override fun loadUserInfoSuccess(userBean: UserInfoBean) {
        targetUserBean = userBean
        titleBar.setTitleText(targetUserBean?.nickname)
        recycler.layoutManager = LinearLayoutManager(this)
        adapter = ChatContentListAdapter(targetUserBean!!)
        recycler.adapter = adapter
        pageNum++
        presenter.loadChatMessage(targetUserId, pageNum, pageSize)
    }

    val userInfoPresenter by lazy {
        UserInfoPresenter(this, this)
    }

    private var targetUserBean: UserInfoBean? = null

    companion object {

        /**
         * Kept in the companion, so every instance of this screen shares it; it stays -1 until
         * initView reads the intent.
         */
        @JvmField
        var targetUserId = -1L
        fun start(context: Context?, targetUserId: Long) {
            val intent = Intent(context, ChatDetailActivity::class.java)
            intent.putExtra("targetUserId", targetUserId)
            context?.startActivity(intent)
        }
    }

    private lateinit var adapter: ChatContentListAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_detail
    }

    override fun registerEventBus(): Boolean {
        return true
    }

    /**
     * Events arrive because registerEventBus returns true. A message from anyone other than the
     * shown user is ignored; a match is appended at the end and the list scrolls to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: ChatReceiveEvent) {
        if (message.bean != null && message.bean?.fromUserId == targetUserBean?.userid) {
            adapter.addData(message.bean)
            adapter.notifyDataSetChanged()
            recycler.scrollToPosition(adapter.itemCount - 1)
        }
    }


    override fun initView() {
        titleBar.setTitleText("")
        titleBar.setCallback(object : TitleBar.Callback {
            override fun functionImageViewOnClick() {

            }

            override fun functionImageViewOnTouch(eventAction: Int) {
            }

            override fun backImageViewOnClick() {
                finish()
            }

            override fun functionTextViewOnClick() {

            }

        })

        // The key matches the one written in start; -1 is used when the extra is missing.
        targetUserId = intent.getLongExtra("targetUserId", -1)
        userInfoPresenter.loadUserInfo(targetUserId)

        // Each pull fetches the next page, and loadChatMessageSuccess places it above what is
        // already shown. Before the target user has loaded there is no list to place it in.
        swipeRefresh.setOnRefreshListener {
            if (!::adapter.isInitialized) {
                swipeRefresh.isRefreshing = false
                return@setOnRefreshListener
            }
            pageNum++
            presenter.loadChatMessage(targetUserId, pageNum, pageSize)
        }
        tv_send.setOnClickListener(this)
    }

    /**
     * Last page requested. 0 means none yet, and it is raised before every request.
     */
    private var pageNum = 0
    private val pageSize = 20

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_send -> {
                val content = et_input.text.toString()
                val contentTrim = content.trim()
                // Input that is empty after trimming sends nothing and leaves the field untouched.
                if (contentTrim.isEmpty() || contentTrim.isBlank()) return
                // Length and type are passed as 0, and the Long target id is narrowed to Int for
                // the request body.
                presenter.sendChatMessage(contentTrim, 0, 0, targetUserId.toInt())
                et_input.setText("")
            }
        }

    }

    /**
     * Each page is inserted at index 0, so it lands above the messages already shown. With
     * pageSize 20, after two pages the list holds 40 items, and the second page fills positions 0
     * to 19. Only page 1 scrolls to the last item.
     */
    override fun loadChatMessageSuccess(list: List<ChatMsgBean>) {
        adapter.addData(0, list)
        swipeRefresh.isRefreshing = false
        if (pageNum == 1) {
            recycler.scrollToPosition(adapter.itemCount - 1)
        }
    }

    override fun sendChatMessageSuccess(bean: ChatMsgBean) {
        // Sent before the target user has loaded, the message arrives with the first page instead.
        if (!::adapter.isInitialized) return
        adapter.addData(bean)
        adapter.notifyDataSetChanged()
        recycler.scrollToPosition(adapter.itemCount - 1)
    }
}
