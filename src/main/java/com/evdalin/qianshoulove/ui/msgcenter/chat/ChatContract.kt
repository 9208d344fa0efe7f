/*
 * Declares the chat screen's contract: the view receives a loaded page of messages or one sent
 * ChatMsgBean, and the presenter loads pages and sends messages.
 */
package com.evdalin.qianshoulove.ui.msgcenter.chat

import com.evdalin.qianshoulove.bean.ChatMsgBean
import com.evdalin.qianshoulove.common.base.IBaseView

interface ChatContract {

    interface View : IBaseView {
        fun loadChatMessageSuccess(list: List<ChatMsgBean>)

        fun sendChatMessageSuccess(bean: ChatMsgBean)
    }

    interface Presenter {
        fun loadChatMessage(toUserId: Long, pagenumber: Int, pagesize: Int)

        fun sendChatMessage(content:String,contentLength:Int,contentType:Int, toUserId: Int)

    }
}
