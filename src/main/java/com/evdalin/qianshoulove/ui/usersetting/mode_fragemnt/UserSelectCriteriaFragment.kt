/*
 * Shows and edits a user's partner-selection criteria: age range, height range, education, income,
 * city, marital status, car and house. setUserData stores a deep copy in curUser and turns on edit
 * mode only when the logged-in user id matches the profile. In edit mode each row's click opens an
 * OptionsPicker, and its callback writes the chosen index or value into curUser, then redraws the
 * labels through setUserinfoShow. The city row goes through mHandler instead: the first tap parses
 * province.json on a worker thread, which then posts MSG_LOAD_SUCCESS to show a two-level
 * province/city picker. Callers read the edited copy back with getEditUserData.
 */
package com.evdalin.qianshoulove.ui.usersetting.mode_fragemnt

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.google.gson.Gson
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.PickerJsonBean
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.UserInfoHelper
import com.evdalin.qianshoulove.common.base.BaseFragment
import com.evdalin.qianshoulove.utils.GetJsonDataUtil
import kotlinx.android.synthetic.main.fragment_select_criteria.*

import org.json.JSONArray

class UserSelectCriteriaFragment : BaseFragment(), View.OnClickListener {
    companion object {
        fun newInstance(): UserSelectCriteriaFragment {
            return UserSelectCriteriaFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_select_criteria

    private var curUser: UserInfoBean? = null

    override fun initData() {
    }

    override fun initView(view: View?) {
    }

    /**
     * Needs the fragment's view to exist, because setEditMode and setUserinfoShow reach the
     * synthetic views directly.
     */
    fun setUserData(userInfo: UserInfoBean) {
        //深拷贝
        val json = Gson().toJson(userInfo)
        // The Gson round trip builds a separate object, so picker edits change curUser and never
        // the caller's userInfo.
        curUser = Gson().fromJson(json, UserInfoBean::class.java)
        // If nobody is logged in (null userId) or the ids differ, the profile is read-only; only
        // the owner's own profile gets click listeners.
        if (UserInfoHelper.getInstance().userId == null || UserInfoHelper.getInstance().userId != userInfo.userid) {
            setLookMode()
        } else {
            setEditMode()
        }
        setUserinfoShow()
    }

    /**
     * Registers this fragment as the click handler for all eight criteria rows; onClick tells them
     * apart by view id.
     */
    private fun setEditMode() {
        ll_selectOtherAge.setOnClickListener(this)
        ll_selectOtherHeight.setOnClickListener(this)
        ll_selectOtherEducation.setOnClickListener(this)
        ll_selectOtherMoney.setOnClickListener(this)
        ll_selectOtherCurrentCity.setOnClickListener(this)
        ll_selectOtherMaritalStatus.setOnClickListener(this)
        ll_selectOtherHouse.setOnClickListener(this)
        ll_selectOtherCar.setOnClickListener(this)
    }

    private fun setLookMode() {
    }

    /**
     * Returns the edited copy, or null if setUserData has not run yet.
     */
    fun getEditUserData(): UserInfoBean? {
        return curUser
    }

    /**
     * Turns stored codes into display labels; a code outside the mapped range shows 未填写, and
     * nothing happens while curUser is null. For example, otherEduBg 3 shows 本科以上 and
     * otherAnnualIncome 4 shows 20-30万.
     */
    fun setUserinfoShow() {
        curUser?.let {
            tv_selectAge.text = "${it.otherAgeMin}-${it.otherAgeMax}岁"
            tv_selectHeight.text = "${it.otherHeightMin}-${it.otherHeightMax}cm"
            tv_selectEducation.text = when (it.otherEduBg) {
                1 -> "大专以下"
                2 -> "大专以上"
                3 -> "本科以上"
                4 -> "硕士以上"
                5 -> "博士以上"
                else -> "未填写"
            }
            tv_selectIncome.text = when (it.otherAnnualIncome) {
                1 -> "5万以下"
                2 -> "5-10万"
                3 -> "10-20万"
                4 -> "20-30万"
                5 -> "30-60万"
                6 -> "60-100万"
                7 -> "100万以上"
                else -> "未填写"
            }
            // A null or blank city shows 未填写.
            tv_selectCity.text =
                if (it.otherCurrentCity != null && !it.otherCurrentCity.isNullOrBlank()) {
                    it.otherCurrentCity
                } else {
                    "未填写"
                }
            tv_selectWarriageState.text = when (it.otherMaritalStatus) {
                0 -> "不限"
                1 -> "未婚"
                2 -> "离异"
                3 -> "丧偶"
                else -> "未填写"
            }
            tv_selectCar.text = when (it.otherHaveCar) {
                0 -> "不限"
                1 -> "有车"
                2 -> "无车"
                else -> "未填写"
            }
            tv_selectHouse.text = when (it.otherHaveHouse) {
                0 -> "不限"
                1 -> "有房"
                2 -> "无房"
                else -> "未填写"
            }
        }
    }

    /**
     * The list index equals the code stored in curUser, because the pickers save options1 as is:
     * edList index 3 is 本科以上, matching otherEduBg 3 in setUserinfoShow. Index 0 is 未填写 for
     * education and income and 不限 for the rest.
     */
    private val edList = arrayListOf("未填写", "大专以下", "大专以上", "本科以上", "硕士以上", "博士以上")
    private val incomeList = arrayListOf("未填写", "5万以下", "5-10万", "10-20万", "20-30万", "30-60万", "60-100万", "100万以上")
    private val maritalStatusList = arrayListOf("不限", "未婚", "离异", "丧偶")
    private val haveCarList = arrayListOf("不限", "有车", "无车")
    private val haveHouseList = arrayListOf("不限", "有房", "无房")


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_selectOtherEducation -> {
                val view = OptionsPickerBuilder(
                    mActivity,
                    OnOptionsSelectListener { options1, options2, options3, v2 -> //返回的分别是三个级别的选中位置
                        curUser?.otherEduBg = options1
                        setUserinfoShow()
                    }).build<Any>()

                view.setPicker(edList)
                // The picker always opens on the first entry, not on the value currently stored.
                view.setSelectOptions(0)
                view.show()
            }
            R.id.ll_selectOtherMoney -> {
                val view = OptionsPickerBuilder(
                    mActivity,
                    OnOptionsSelectListener { options1, options2, options3, v2 -> //返回的分别是三个级别的选中位置
                        curUser?.otherAnnualIncome = options1
                        setUserinfoShow()
                    }).build<Any>()

                view.setPicker(incomeList)
                view.setSelectOptions(0)
                view.show()
            }
            R.id.ll_selectOtherCurrentCity -> {

                // The province JSON is parsed only on the first tap; once it is loaded, later
                // taps reuse options1Items and go straight to the picker.
                if (!isLoaded) {
                    // Both paths end in MSG_LOAD_SUCCESS, which builds the picker on the handler's
                    // thread.
                    mHandler.sendEmptyMessage(MSG_LOAD_DATA)
                } else {
                    mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)
                }
            }
            R.id.ll_selectOtherMaritalStatus -> {
                val view = OptionsPickerBuilder(
                    mActivity,
                    OnOptionsSelectListener { options1, options2, options3, v2 -> //返回的分别是三个级别的选中位置
                        curUser?.otherMaritalStatus = options1
                        setUserinfoShow()
                    }).build<Any>()


                view.setPicker(maritalStatusList)
                view.setSelectOptions(0)
                view.show()
            }
            R.id.ll_selectOtherCar -> {
                val view = OptionsPickerBuilder(
                    mActivity,
                    OnOptionsSelectListener { options1, options2, options3, v2 -> //返回的分别是三个级别的选中位置
                        curUser?.otherHaveCar = options1
                        setUserinfoShow()
                    }).build<Any>()


                view.setPicker(haveCarList)
                view.setSelectOptions(0)
                view.show()
            }
            R.id.ll_selectOtherHouse -> {
                val view = OptionsPickerBuilder(
                    mActivity,
                    OnOptionsSelectListener { options1, options2, options3, v2 -> //返回的分别是三个级别的选中位置
                        curUser?.otherHaveHouse = options1
                        setUserinfoShow()
                    }).build<Any>()


                view.setPicker(haveHouseList)
                view.setSelectOptions(0)
                view.show()
            }
            R.id.ll_selectOtherAge -> {
                // Builds a dependent second column: for each minimum age i in 18..100 the maximum
                // list runs i..100, so a maximum can never fall below the minimum.
                val minAges = ArrayList<Int>()
                val maxAges = ArrayList<ArrayList<Int>>()
                for (i in 18..100) {
                    minAges.add(i)
                    val curMaxAges = ArrayList<Int>()
                    for (j in i..100) {
                        curMaxAges.add(j)
                    }
                    maxAges.add(curMaxAges)
                }
                val view = OptionsPickerBuilder(
                    mActivity,
                    OnOptionsSelectListener { options1, options2, options3, v2 -> //返回的分别是三个级别的选中位置
                        curUser?.otherAgeMin = minAges[options1]
                        // The second column starts at the chosen minimum, so the maximum is
                        // minimum plus options2. For example, options1 2 gives 20 and options2 5
                        // gives 25.
                        curUser?.otherAgeMax = minAges[options1] + options2
                        setUserinfoShow()
                    }).build<Any>()


                view.setPicker(minAges, maxAges)
                view.setSelectOptions(0)
                view.show()
            }
            R.id.ll_selectOtherHeight -> {
                val minHeight = ArrayList<Int>()
                val maxHeight = ArrayList<ArrayList<Int>>()
                // Same scheme as age over 100..250 cm, which gives 151 minimum entries.
                for (i in 100..250) {
                    minHeight.add(i)
                    val curMaxHeight = ArrayList<Int>()
                    for (j in i..250) {
                        curMaxHeight.add(j)
                    }
                    maxHeight.add(curMaxHeight)
                }
                val view = OptionsPickerBuilder(
                    mActivity,
                    OnOptionsSelectListener { options1, options2, options3, v2 -> //返回的分别是三个级别的选中位置
                        curUser?.otherHeightMin = minHeight[options1]
                        // For example, options1 70 gives 170 and options2 10 gives 180.
                        curUser?.otherHeightMax = minHeight[options1] + options2
                        setUserinfoShow()
                    }).build<Any>()


                view.setPicker(minHeight, maxHeight)
                // Index 70 pre-selects a minimum of 170 cm (100 + 70).
                view.setSelectOptions(70)
                view.show()
            }
            else -> {
            }
        }
    }

    /**
     * Province entries for the first picker column; options2Items holds each province's city names
     * at the same index.
     */
    private var options1Items: List<PickerJsonBean> = ArrayList()
    /**
     * Filled by appending in initJsonData, which the mThread guard lets run once per fragment
     * instance.
     */
    val options2Items = ArrayList<ArrayList<String>>()

    /**
     * Runs on the worker thread started for MSG_LOAD_DATA. It fills options1Items and
     * options2Items, then posts MSG_LOAD_SUCCESS so the picker is built on the handler's thread.
     */
    fun initJsonData() { //解析数据
        val JsonData = GetJsonDataUtil().getJson(mActivity, "province.json")
        val jsonBean = parseData(JsonData) //用Gson 转成实体
        options1Items = jsonBean

        // Only city names go into options2Items, so the city picker has two levels.
        for (i in jsonBean.indices) {  //遍历省份
            val cityList = ArrayList<String>() //该省的城市列表（第二级）
            val province_AreaList = ArrayList<ArrayList<String>>() //该省的所有地区列表（第三极）

            for (c in jsonBean[i].cityList.indices) { //遍历该省份的所有城市
                val cityName = jsonBean[i].cityList[c].name
                cityList.add(cityName) //添加城市
                val city_AreaList = ArrayList<String>() //该城市的所有地区列表

                city_AreaList.addAll(jsonBean[i].cityList[c].area)
                province_AreaList.add(city_AreaList) //添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList)
        }

        // Posted even when parseData failed, so the picker then opens with whatever was parsed,
        // possibly nothing.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)

    }


    /**
     * Turns each element of the JSON array into a PickerJsonBean with Gson. On any exception it
     * logs, posts MSG_LOAD_FAILED and returns the entries parsed so far.
     */
    fun parseData(result: String): ArrayList<PickerJsonBean> { //Gson 解析
        val detail = ArrayList<PickerJsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), PickerJsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED)
        }

        return detail
    }

    /**
     * Message codes for mHandler: start loading, show the picker, loading failed.
     */
    private val MSG_LOAD_DATA = 0x0001
    private val MSG_LOAD_SUCCESS = 0x0002
    private val MSG_LOAD_FAILED = 0x0003

    /**
     * Set on the first MSG_LOAD_SUCCESS; after that, city taps skip parsing and reuse the loaded
     * lists.
     */
    private var isLoaded = false

    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_LOAD_DATA -> {
                    // Since mThread is never cleared, repeated taps during or after loading never
                    // start a second parse.
                    if (mThread == null) { //如果已创建就不再重新创建子线程了
                        mThread = Thread(Runnable {
                            // 子线程中解析省市区数据
                            initJsonData()
                        })
                        mThread?.start()
                    }
                }
                MSG_LOAD_SUCCESS -> {
                    isLoaded = true
                    val view = OptionsPickerBuilder(
                        mActivity,
                        OnOptionsSelectListener { options1, options2, options3, v ->
                            //返回的分别是三个级别的选中位置
                            if (options1Items.size > 0) {
                                options1Items[options1].pickerViewText
                            }
                            // only the city name is stored
                            val tx = if (options2Items.size > 0 && options2Items[options1].size > 0)
                                options2Items[options1][options2]
                            else

                                ""
                            curUser?.otherCurrentCity = tx
                            setUserinfoShow()
                        })
                        .setTitleText("城市选择")
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                        .build<Any>()


                    // The second column follows the first by index, so options2Items must stay
                    // aligned with options1Items.
                    view.setPicker(options1Items, options2Items)
                    view.show()
                }
                // Nothing happens on failure; any picker still comes from the MSG_LOAD_SUCCESS
                // that initJsonData posts afterwards.
                MSG_LOAD_FAILED -> {
                }
            }
        }
    }
    /**
     * The worker thread that parses the city data; it is non-null once loading has started.
     */
    var mThread: Thread? = null
}
