package com.evdalin.qianshoulove.common.http.api.service

import com.google.gson.JsonObject
import com.evdalin.qianshoulove.bean.ChatMsgBean
import com.evdalin.qianshoulove.bean.RecentlyPersonBean
import com.evdalin.qianshoulove.common.http.request.HttpResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 消息服务
 */
interface MessageService {
    //获取最近联系人列表
    @POST("chat/selectMessagePageData")
    fun loadRecentlyPersonList(@Body jsonObj : JsonObject): Observable<HttpResponse<List<RecentlyPersonBean>>>

    //获取聊天数据详情
    @POST("chat/selectChatData")
    fun loadChatData(@Body jsonObj : JsonObject): Observable<HttpResponse<List<ChatMsgBean>>>


//发送聊天消息
    @POST("chat/sendMessage")
    fun sendChatMessage(@Body jsonObj : JsonObject): Observable<HttpResponse<Any>>

}
