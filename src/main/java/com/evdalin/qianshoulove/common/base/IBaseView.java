/*
 * Declares the loading-dialog and toast calls that the base activity and fragment implement.
 */
package com.evdalin.qianshoulove.common.base;

public interface IBaseView{

    /**
     * 显示加载框
     */
    void showLoading();

    /**
     * 关闭加载框
     */
    void closeLoading();

    /**
     * 显示吐司Tip
     */
    void showToast(String msg);
}
