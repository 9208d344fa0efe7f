package com.evdalin.qianshoulove.common.http.api.service

import com.google.gson.JsonObject
import com.evdalin.qianshoulove.bean.SelectionBean
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.bean.UserWechatBean
import com.evdalin.qianshoulove.common.http.request.HttpResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 用户服务
 */

interface UserService {
    //发起用户信息认证
    @POST("user/initiateUserInfoAuth")
    fun verifyUserInfo(@Body jsonObj : JsonObject): Observable<HttpResponse<UserInfoBean>>

    //修改用户信息
    @POST("user/updateUserBasicInformation")
    fun updateUserInfo(@Body jsonObj : JsonObject): Observable<HttpResponse<UserInfoBean>>

     //获取自己用户详情
    @POST("user/getOneSelfUserInfo")
    fun loadUserInfo(@Body jsonObj : JsonObject): Observable<HttpResponse<UserInfoBean>>

     //获取用户微信信息
    @POST("user/getUserWechat")
    fun loadWechatInfo(@Body jsonObj : JsonObject): Observable<HttpResponse<UserWechatBean>>

    //获取用户列表
    @POST("home/getHomeSuggestedUsers")
    fun loadUserList(@Body jsonObj : JsonObject): Observable<HttpResponse<List<UserInfoBean>>>

    //获取趣约主页
    @POST("home/getSelectByType")
    fun loadSelectionUserList(@Body jsonObj : JsonObject): Observable<HttpResponse<List<SelectionBean>>>

    //获取趣约二级页用户列表
    @POST("home/getSelectByTypeother")
    fun loadSelectionSecondUserList(@Body jsonObj : JsonObject): Observable<HttpResponse<List<UserInfoBean>>>
}
