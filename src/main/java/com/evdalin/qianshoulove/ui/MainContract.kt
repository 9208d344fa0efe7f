/*
 * Lets a presenter run app initialization and tell the view when it has succeeded.
 */
package com.evdalin.qianshoulove.ui

import com.evdalin.qianshoulove.common.base.IBaseView

interface MainContract {
    interface View  : IBaseView {
        fun initAppSuccess()
    }

    interface Presenter {
        fun initApp()
    }
}
