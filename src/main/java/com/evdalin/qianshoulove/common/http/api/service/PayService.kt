package com.evdalin.qianshoulove.common.http.api.service

import com.google.gson.JsonObject
import com.evdalin.qianshoulove.bean.PayItemBean
import com.evdalin.qianshoulove.common.http.request.HttpResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 支付服务
 */
interface PayService {
    //获取充值项信息
    @POST("tradzs/getRechargeParameterByType")
    fun loadPayItemInfo(@Body jsonObj : JsonObject) : Observable<HttpResponse<List<PayItemBean>>>

    //创建支付宝订单
    @POST("tradzs/generateAlipayOrder")
    fun createOrderForAli(@Body jsonObj : JsonObject) : Observable<HttpResponse<String>>

    //创建微信订单
    @POST("tradzs/generateWeChatOrder")
    fun createOrderForWechat(@Body jsonObj : JsonObject) : Observable<HttpResponse<String>>
}
