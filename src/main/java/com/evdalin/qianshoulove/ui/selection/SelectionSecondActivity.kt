/*
 * Shows a refreshable list of users for one selection ranking category, opened through start with
 * a title and a list type. initListView reads both intent extras and sets up the title bar.
 * loadListData then sends the stored listType and the paging values to SelectionPresenter, which
 * answers through loadSelectionSecondListSuccess; that callback passes the users to onSetLoadData.
 * Tapping a row opens that user's detail screen.
 */
package com.evdalin.qianshoulove.ui.selection

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.SelectionBean
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.base.BaseListActivity
import com.evdalin.qianshoulove.ui.home.userdetail.UserDetailActivity
import com.evdalin.qianshoulove.ui.home.userlist.UserListAdapter
import com.evdalin.qianshoulove.widget.TitleBar

/**
 * 选秀榜单的二级用户列表
 * */
class SelectionSecondActivity : BaseListActivity<UserInfoBean>(), View.OnClickListener, SelectionContract.View {

    /**
     * Category sent to the presenter; it stays 0 when the intent has no title, because it is only
     * read inside the title check below.
     */
    var listType = 0
    /**
     * Created on first use, with this activity as both the context and the view that receives
     * results.
     */
    val presenter : SelectionPresenter by lazy {
        SelectionPresenter(this,this)
    }
    companion object {
        /**
         * A null context makes this do nothing, because of the safe call on startActivity.
         */
        fun start(context: Context?,title:String,listType:Int){
            val intent = Intent(context, SelectionSecondActivity::class.java)
            intent.putExtra("title",title)
            intent.putExtra("listType",listType)
            context?.startActivity(intent)
        }
    }
    override fun initListView() {
        intent.getStringExtra("title")?.let {
            // listType is only read when a title is present, so a launch without a title leaves
            // both the title bar and the category at their defaults.
            listType = intent.getIntExtra("listType",0)
            findViewById<TitleBar>(R.id.titleBar).setTitleText(it)
            findViewById<TitleBar>(R.id.titleBar).setCallback(object : TitleBar.Callback{
                override fun backImageViewOnClick() {
                    finish()
                }

                override fun functionImageViewOnClick() {

                }

                override fun functionImageViewOnTouch(eventAction: Int) {

                }

                override fun functionTextViewOnClick() {

                }

            })
        }

    }

    override fun getLayoutId() = R.layout.activity_selection_second_uesr_list

    override fun getSwipeRefreshLayout(): SwipeRefreshLayout = findViewById(R.id.swipeRefresh)

    override fun bindAdapter(): BaseQuickAdapter<UserInfoBean, BaseViewHolder> {
        return UserListAdapter()
    }

    override fun getRecyclerView(): RecyclerView {
        return findViewById<RecyclerView>(R.id.recycler)
    }

    override fun loadListData() {
        // If this runs before initListView has read the extras, the request uses the default
        // category 0.
        presenter.loadSelectionSecondList(listType,
            PAGE_NUM, PAGE_SIZE)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // position indexes the adapter's current data, so it matches the rows last handed to
        // onSetLoadData.
        val data = getAdapter().data[position]
        UserDetailActivity.start(this, data.userid)
    }

    override fun loadSelectionListSuccess(list: ArrayList<SelectionBean>) {

    }

    override fun loadSelectionSecondListSuccess(list: ArrayList<UserInfoBean>) {
        onSetLoadData(list)
    }
}
