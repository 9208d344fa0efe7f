/*
 * Binds each PayItemBean into an item_vip_pay row: the isSelect flag picks the bordered
 * background, and the coin, detail and price fields fill the row's text views.
 */
package com.evdalin.qianshoulove.ui.with_pay.vip

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.PayItemBean

class VipItemListAdapter : BaseQuickAdapter<PayItemBean,BaseViewHolder>(R.layout.item_vip_pay){
    override fun convert(helper: BaseViewHolder, item: PayItemBean) {
        if(item.isSelect){
            helper.setBackgroundRes(R.id.rl_itemRoot,R.drawable.shape_border_8r_f2b5b5_bg_fff4f4)
        }else{
            helper.setBackgroundRes(R.id.rl_itemRoot,R.drawable.shape_border_8r_ebecec)
        }
        // setGone ties both the new-user mark and tv_price to the same test of whether coin equals
        // 12.
        helper.setGone(R.id.tv_newUserMark,item.coin==12)
        helper.setGone(R.id.tv_price,item.coin==12)
        helper.setText(R.id.tv_vipTime,item.coin.toString()+"个月")
        helper.setText(R.id.tv_detail,item.wxDeatils.toString())
        helper.setText(R.id.tv_price,item.details.toString())
        helper.setText(R.id.tv_money,item.price.toString())
    }
}
