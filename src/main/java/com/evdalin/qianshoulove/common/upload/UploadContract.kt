/*
 * Pairs a view that receives an upload token with a presenter that requests it.
 */
package com.evdalin.qianshoulove.common.upload

import com.evdalin.qianshoulove.common.base.IBaseView

interface UploadContract {
    interface View  : IBaseView {
        fun loadQiNiuUploadTokenSuccess(token:String?)
    }

    interface Presenter  {
        fun loadQiNiuUploadToken()
    }
}
