/*
 * Shows the signed-in user's profile in editable fields and option pickers, and writes every edit
 * into tempUserBean, which is obtained from BeanUtils.getRealCloneBean of the UserInfoHelper user.
 * initView fills the labels from that bean and wires the click listeners and text watchers.
 * onClick opens pickers whose selections update both the bean and the matching label. Choosing the
 * current city instead runs a location-permission check and then a location request, whose success
 * callback fills province, city and coordinates. getTemplateUserBean hands out the edited bean, so
 * initView must have run before it is called.
 */
package com.evdalin.qianshoulove.ui.usersetting.mode_fragemnt

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.evdalin.qianshoulove.R
import com.evdalin.qianshoulove.bean.UserInfoBean
import com.evdalin.qianshoulove.common.Constants
import com.evdalin.qianshoulove.common.UserInfoHelper
import com.evdalin.qianshoulove.common.base.BaseFragment
import com.evdalin.qianshoulove.utils.AmapLocationUtils
import com.evdalin.qianshoulove.utils.BeanUtils
import com.evdalin.qianshoulove.widget.dialog.DialogSettingPermission

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class UserBasicInfoFragment : BaseFragment(), View.OnClickListener,
    pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks, AmapLocationUtils.OnLocationCallBack {
    companion object {
        fun newInstance() = UserBasicInfoFragment()
    }

    /**
     * lateinit, so reading it before initView, including through getTemplateUserBean, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tempUserBean: UserInfoBean
    override fun initView(view: View) {
        // Must be assigned first, because every label and listener set up below reads or writes
        // this bean.
        tempUserBean = BeanUtils.getRealCloneBean(UserInfoHelper.getInstance().user)
        requireView().findViewById<EditText>(R.id.et_niceName).setText(tempUserBean.nickname)
        // Only 0 shows 男; any other gender value, including unset ones, shows 女.
        requireView().findViewById<TextView>(R.id.tv_selectSex).text =
            if (tempUserBean.gender == 0) "男" else "女"
        requireView().findViewById<TextView>(R.id.tv_selectBirthday).text = tempUserBean.birthday
        requireView().findViewById<TextView>(R.id.tv_selectHeight).text =
            "${tempUserBean.height}cm"
        requireView().findViewById<TextView>(R.id.tv_selectLoveTime).text =
            "${tempUserBean.expectedTime}月"
        requireView().findViewById<TextView>(R.id.tv_selectAddress).text =
            tempUserBean.currentCity
        // Codes 1 to 7 equal the income picker's index plus one in onClick, so 3 shows 10-20万; 0
        // or any out-of-range code shows 未填写.
        requireView().findViewById<TextView>(R.id.tv_selectIncome).text = when (tempUserBean.annualIncome) {
            1 -> "5万以下"
            2 -> "5-10万"
            3 -> "10-20万"
            4 -> "20-30万"
            5 -> "30-60万"
            6 -> "60-100万"
            7 -> "100万以上"
            else -> "未填写"
        }
        // Codes 1 to 3 equal the marital-status picker's index plus one, for example 2 shows 离异.
        requireView().findViewById<TextView>(R.id.tv_selectWarriageState).text= when(tempUserBean.maritalStatus){
            1->"未婚"
            2->"离异"
            3->"丧偶"
            0->"未填写"
            else -> "未填写"
        }
        requireView().findViewById<EditText>(R.id.et_userDescribe).setText(tempUserBean.selfIdt)

        requireView().findViewById<LinearLayout>(R.id.ll_selectHeight).run {
            setOnClickListener(this@UserBasicInfoFragment)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_selectCompleteTime).run {
            setOnClickListener(this@UserBasicInfoFragment)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_selectCurrentCity).run {
            setOnClickListener(this@UserBasicInfoFragment)
        }
        requireView().findViewById<LinearLayout>(R.id.rl_selectMonthMoney).run {
            setOnClickListener(this@UserBasicInfoFragment)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_selectMaritalStatus).run {
            setOnClickListener(this@UserBasicInfoFragment)
        }
        // The watcher is attached after the initial setText calls, so filling the fields does not
        // trigger it. From then on, each keystroke stores the trimmed text, so typing " Tom "
        // keeps "Tom" in the bean while the field keeps the spaces.
        requireView().findViewById<EditText>(R.id.et_niceName).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tempUserBean.nickname = s.toString().trim()
            }


        })
        requireView().findViewById<EditText>(R.id.et_userDescribe)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    tempUserBean.selfIdt = s.toString().trim()
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_selectHeight -> {
                val data = arrayListOf<Int>()
                // The inclusive range gives 151 entries, so the selected index maps to a height of
                // 100 plus the index.
                for (i in 100..250) {
                    data.add(i)
                }
                OptionsPickerBuilder(
                    activity,
                    OnOptionsSelectListener { options1, option2, options3, v ->
                        tempUserBean.height = data[options1]
                        requireView().findViewById<TextView>(R.id.tv_selectHeight).text =
                            "${data[options1]}cm"
                    }).build<Int>().run {
                    setPicker(data)
                    // Index 70 preselects 170 cm every time, whatever height is already stored.
                    setSelectOptions(70)
                    show()
                }
            }
            R.id.ll_selectCompleteTime -> {
                // The index maps to months 1, 3, 6, 12 or 24; picking 半年 (index 2) stores 6.
                // initView later renders this value as 6月.
                val data = arrayListOf<String>("一个月", "三个月", "半年", "一年", "二年")
                OptionsPickerBuilder(
                    activity
                ) { options1, option2, options3, v ->
                    when (options1) {
                        0 -> {
                            tempUserBean.expectedTime = 1
                        }
                        1 -> {
                            tempUserBean.expectedTime = 3
                        }
                        2 -> {
                            tempUserBean.expectedTime = 6
                        }
                        3 -> {
                            tempUserBean.expectedTime = 12
                        }
                        4 -> {
                            tempUserBean.expectedTime = 24
                        }
                    }
                    // The label shows the picker text, such as 半年, not the months-plus-月 format
                    // that initView uses.
                    requireView().findViewById<TextView>(R.id.tv_selectLoveTime).text =
                        data[options1]
                }.build<String>().run {
                    setPicker(data)
                    setSelectOptions(0)
                    show()
                }
            }
            R.id.ll_selectCurrentCity -> {
                // No picker opens here; the city comes only from the permission check and the
                // location callback.
                checkPermissions()
            }
            R.id.rl_selectMonthMoney -> {
                val data = arrayListOf<String>(
                    "5万以下",
                    "5-10万",
                    "10-20万",
                    "20-30万", "30-60万", "60-100万",
                    "100万以上"
                )
                OptionsPickerBuilder(
                    mActivity
                ) { options1, option2, options3, v ->
                    tempUserBean.annualIncome = options1 + 1//1表示:5万以下 ... 7表示:100万以上 0表示:未填写
                    requireView().findViewById<TextView>(R.id.tv_selectIncome).text =
                        data[options1]
                }.build<String>().run {
                    setPicker(data)
                    // The picker always starts on the first entry rather than on the stored
                    // income.
                    setSelectOptions(0)
                    show()
                }
            }
            R.id.ll_selectMaritalStatus -> {
                val data = arrayListOf<String>(
                    "未婚","离异","丧偶"
                )
                OptionsPickerBuilder(
                    mActivity
                ) { options1, option2, options3, v ->
                    tempUserBean.maritalStatus = options1+1//1表示:未婚 2表示:离异 3表示:丧偶 0表示:未填写
                    requireView().findViewById<TextView>(R.id.tv_selectWarriageState).text =
                        data[options1]
                }.build<String>().run {
                    setPicker(data)
                    // As with income, the picker starts on 未婚 regardless of the stored status.
                    setSelectOptions(0)
                    show()
                }
            }
        }
    }

    /**
     * Coarse and fine location are requested together, and hasPermissions needs every one of them
     * granted.
     */
    private val locationPermissions =
        arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Once every permission for this request code is granted, EasyPermissions invokes this method
     * again. Location therefore starts after the grant without onPermissionsGranted doing
     * anything.
     */
    @AfterPermissionGranted(Constants.ACCESS_FINE_LOCATION)
    public fun checkPermissions() {
        if (!EasyPermissions.hasPermissions(
                mActivity,
                *locationPermissions
            )
        ) {
            EasyPermissions.requestPermissions(
                this,
                "请授予相应权限",
                Constants.ACCESS_FINE_LOCATION, *locationPermissions
            )
        } else {
            // A new AmapLocationUtils is created on each call, with this fragment receiving
            // onLocationSuccess.
            AmapLocationUtils(mActivity, this).startLocation()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // The settings dialog appears only when at least one permission is permanently denied.
        // After an ordinary denial nothing happens, and tapping the city row asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
            DialogSettingPermission(mActivity, object : DialogSettingPermission.OnChoose {
                override fun onOpen() {
                    //通过Intent跳到对应的权限设置面板
                    startActivityForResult(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                            Uri.fromParts("package", mActivity.packageName, null)
                        ), 7534
                    )
                }

                override fun onClose() {
                }
            }).show()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }


    /**
     * If the location is null, province and city become empty strings, the coordinates become
     * "0.0", and the label reads "/". The label here shows province/city, while initView shows
     * only the city.
     */
    override fun onLocationSuccess(aMapLocation: AMapLocation?) {
        showToast(aMapLocation?.province)
        tempUserBean.currentProvince = aMapLocation?.province ?: ""
        tempUserBean.currentCity = aMapLocation?.city ?: ""
        tempUserBean.latitude = (aMapLocation?.latitude ?: 0.0).toString()
        tempUserBean.longitude = (aMapLocation?.longitude ?: 0.0).toString()
        requireView().findViewById<TextView>(R.id.tv_selectAddress).text =
            "${tempUserBean.currentProvince}/${tempUserBean.currentCity}"
    }

    /**
     * The layout must contain every view ID looked up in initView and onClick, or findViewById
     * returns null and the calls on it fail.
     */
    override fun getLayoutId() = R.layout.fragment_user_basic_info

    /**
     * Returns the same bean the watchers and pickers mutate, so it reflects every edit made so
     * far.
     */
    public fun getTemplateUserBean(): UserInfoBean =tempUserBean
}
