package com.evdalin.qianshoulove.common.http.api.service

import com.google.gson.JsonObject
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.http.request.HttpResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 公共服务
 */
interface CommonService {
    //初始化app
    @POST("home/initializeApp")
    fun initApp(@Body jsonObj : JsonObject): Observable<HttpResponse<Any>>

    //获取七牛token
    @POST("auth/simpleupload")
    fun loadQiniuToken(@Body jsonObj : JsonObject) : Observable<HttpResponse<String>>

    //发送短信验证码
    @POST("login/sendVerificationCode")
    fun sendAuthCode(@Body jsonObj : JsonObject) : Observable<HttpResponse<Any>>

    //验证短信验证码
    @POST("login/validateUserInforByMobileandCode")
    fun verifyAuthCode(@Body jsonObj : JsonObject) : Observable<HttpResponse<UserInfoBean>>

    //注册用户-初始化用户信息
    @POST("login/updateUserInfoByTypeAndParam")
    fun postRegisterInitUserInfo(@Body jsonObj : JsonObject):Observable<HttpResponse<UserInfoBean>>

    //注册用户-身份证验证
    @POST("login/idcardCheck")
    fun postIdcardCheck(@Body jsonObj : JsonObject):Observable<HttpResponse<UserInfoBean>>


    //注册用户-人脸识别验证
    @POST("login/livingCheck")
    fun postFaceAuth(@Body jsonObj : JsonObject):Observable<HttpResponse<UserInfoBean>>

    //用户退出登录
    @POST("login/userLogout")
    fun postUserLogout(@Body jsonObj : JsonObject):Observable<HttpResponse<Any>>

    //根据url请求数据
    @POST
    fun loadData(@Url url : String, @Body jsonObj : JsonObject) : Observable<HttpResponse<*>>

}
