/*
 * Holds one user's profile as mutable fields with a getter and setter each, plus the adapter
 * library's MultiItemEntity hook. Fields fall into the user's own details, a parallel set of
 * other-prefixed preferences, a series of AuthenticationStatus integer codes and several image or
 * video address strings. Primitive int and long fields read 0 when never set, while the Long and
 * String ones read null. Setters store arguments unchanged with no range, null or cross-field
 * checks, and getItemType reports one fixed item type for every instance.
 */
package com.evdalin.qianshoulove.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Implementing MultiItemEntity lets the library's multi-type adapters ask getItemType for a view
 * type; the override below ignores every field.
 */
public class UserInfoBean implements MultiItemEntity {

    /**
     * Primitive int like every AuthenticationStatus field, so an unset status reads 0; the meaning
     * of each code value is not defined in this class.
     */
    private int livepersonAuthenticationStatus;
    private String houseCertificateUrl;//房屋认证证明图片地址
    /**
     * No code here gives meaning to its values; a 0 may mean either an explicit 0 or a field never
     * set.
     */
    private int registrationType;
    /**
     * Same int default rule as registrationType: it reads 0 until set.
     */
    private int registrationScheme;
    private int otherHaveCar;//对方：是否有车要求
    private String otherCurrentCity;//对方：现居地要求
    private int isDrinking;//是否喝酒
    private String currentProvince;//现居省
    private int matmakStatus;//撮合开关
    /**
     * Primitive long, while PushChatMsgBean uses a Long and RecentlyPersonBean uses Integer ids;
     * comparing them unboxes the wrapper, which throws NullPointerException when it is null.
     */
    private long userid;//用户id
    private int schoolAuthenticationStatus;//学校认证审核状态
    private String schoolCertificateUrl;//学校认证证明图片地址
    /**
     * Boxed Long, unlike vipExpirationTime, so it stays null until set and callers unboxing it
     * must check for null first.
     */
    private Long registrationDate;//注册日期
    /**
     * Separate from userid and narrower: an int tops out at 2147483647 while userid can hold any
     * long.
     */
    private int id;
    private String personalFrontPhoto;//个人正面照
    private int eduBg;//教育背景
    private String vehicleCertificateUrl;//车辆认证证明图地址
    private int otherAnnualIncome;//对方：年收入要求
    private int isSmoking;//是否吸烟
    private int gender;//性别
    private int otherEduBg;//对方：教育背景
    private String workCertificateUrl;//工作证明
    /**
     * Int code with no rule in this class; reads 0 until set.
     */
    private int nextStep;
    /**
     * Not checked against otherHeightMin, so a min of 180 with a max of 160 is stored as given.
     */
    private int otherHeightMax;//对方最大身高
    private int wechatAuthenticationStatus;//微信认证审核状态
    private String currentChannelName;//现居频道name
    private String userWechatid;//微信id
    private int annualIncome;//用户年收入
    private int otherMaritalStatus;//对方：婚姻状况要求
    /**
     * Held as int, so it defaults to 0 and cannot exceed 2147483647, unlike the Long
     * registrationDate and finalOperatingTime.
     */
    private int vipExpirationTime;//vip过期时间
    /**
     * Int flag with no rule here; reads 0 until set.
     */
    private int isShow;
    /**
     * Boxed Long, so null until set; see registrationDate for the unboxing rule.
     */
    private Long finalOperatingTime;
    private String userRealName;//真实姓名
    private String mobile;//手机号
    private String currentCity;//当前城市
    /**
     * Paired with otherAgeMax, with no check that min stays at or below max; both read 0 until
     * set.
     */
    private int otherAgeMin;//对方年龄最小值
    private int expectedTimeUnit;//期望相亲成功周期单位
    private int age;//用户年龄
    private String selfIdt;//自我介绍
    private int weight;//体重
    private int otherIsSmoking;//对方：是否吸烟要求
    private String channelName;//频道名称
    private int otherHaveHouse;//对方：房屋要求
    private String userIdNumber;//身份证号码
    private String userConstellation;//星座
    private String profession;//用户职业
    private int goldCoin;//金币个数
    private int haveHouse;//是否有房
    private int height;//用户身高
    /**
     * String that stays null until set; nothing here checks its content.
     */
    private String gdaSchool;
    private int otherHeightMin;//对方 身高要求 最小
    private int vehicleAuthenticationStatus;//车辆认证审核状态
    private String houseCity;//房屋城市
    /**
     * Stored as text, so arithmetic needs Double.parseDouble first, which throws
     * NullPointerException on null and NumberFormatException on non-numeric text.
     */
    private String longitude;//经度
    private String nickname;//昵称
    private String userIndustry;//用户行业
    private String userAuthenticationVideoUrl;//视频链接
    private int haveCar;//是否有车
    private int expectedTime;//期望相亲成功周期
    private String vehicleBrand;//车辆品牌
    private int videoAuthenticationStatus;//视频认证审核状态
    private String videoCover;//背景视频封面网址
    private int otherAgeMax;//对方年龄最大值
    /**
     * Kept as a raw String; it is not parsed and not tied to age, so the two can disagree after
     * either setter runs.
     */
    private String birthday;//用户出生年月日
    private int professionalAuthenticationStatus;//职业认证审核状态
    private String homeCity;//家乡城市
    private String homeProvince;//家乡省份
    private String userToken;//用户token
    private String userWechatidPhoto;//微信二维码图片地址
    private int vipStatus;//vip状态
    private String userPhotoWall;//照片墙
    private int maritalStatus;//婚姻状况
    /**
     * Same text form as longitude; the two are set independently, so one may be null while the
     * other holds a value.
     */
    private String latitude;//纬度
    private String versionName;//版本名称
    /**
     * A String, so ordering it as text differs from numeric order: "10".compareTo("9") is negative
     * although 10 is greater than 9.
     */
    private String versionCode;//版本编号
    private int platform;//平台
    private String userWorkCompany;//用户工作公司
    private int houseAuthenticationStatus;//房屋认证审核状态
    private int identityAuthenticationStatus;//身份证认证审核状态
    private int onlineStatus;//在线状态
    private String houseProvince;//房屋省份
    private int otherIsDrinking;//对方：是否喝酒要求

    /**
     * Accessors follow their own order rather than the field order above; each getter returns the
     * field as stored and each setter assigns it unchanged.
     */
    public int getLivepersonAuthenticationStatus() {
        return livepersonAuthenticationStatus;
    }

    public void setLivepersonAuthenticationStatus(int livepersonAuthenticationStatus) {
        this.livepersonAuthenticationStatus = livepersonAuthenticationStatus;
    }

    public int getRegistrationType() {
        return registrationType;
    }

    public void setRegistrationType(int registrationType) {
        this.registrationType = registrationType;
    }

    public int getRegistrationScheme() {
        return registrationScheme;
    }

    public void setRegistrationScheme(int registrationScheme) {
        this.registrationScheme = registrationScheme;
    }

    public int getOtherHaveCar() {
        return otherHaveCar;
    }

    public void setOtherHaveCar(int otherHaveCar) {
        this.otherHaveCar = otherHaveCar;
    }

    public String getOtherCurrentCity() {
        return otherCurrentCity;
    }

    public void setOtherCurrentCity(String otherCurrentCity) {
        this.otherCurrentCity = otherCurrentCity;
    }

    /**
     * Returns the stored address string or null; this class does not check its format.
     */
    public String getUserAuthenticationVideoUrl() {
        return userAuthenticationVideoUrl;
    }

    public void setUserAuthenticationVideoUrl(String userAuthenticationVideoUrl) {
        this.userAuthenticationVideoUrl = userAuthenticationVideoUrl;
    }

    /**
     * Int code read as stored; 0 when never set.
     */
    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getUserIndustry() {
        return userIndustry;
    }

    public void setUserIndustry(String userIndustry) {
        this.userIndustry = userIndustry;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Returns 0 when setUserid was never called, so a real id of 0 and a missing one cannot be
     * told apart.
     */
    public long getUserid() {
        return userid;
    }

    /**
     * Takes a primitive long: passing a null Long, such as an unset PushChatMsgBean userid, throws
     * NullPointerException during unboxing before this body runs.
     */
    public void setUserid(long userid) {
        this.userid = userid;
    }

    public int getSchoolAuthenticationStatus() {
        return schoolAuthenticationStatus;
    }

    public void setSchoolAuthenticationStatus(int schoolAuthenticationStatus) {
        this.schoolAuthenticationStatus = schoolAuthenticationStatus;
    }

    public String getHouseCertificateUrl() {
        return houseCertificateUrl;
    }

    public void setHouseCertificateUrl(String houseCertificateUrl) {
        this.houseCertificateUrl = houseCertificateUrl;
    }

    public int getVipExpirationTime() {
        return vipExpirationTime;
    }

    public void setVipExpirationTime(int vipExpirationTime) {
        this.vipExpirationTime = vipExpirationTime;
    }

    public String getHomeCity() {
        return homeCity;
    }

    public void setHomeCity(String homeCity) {
        this.homeCity = homeCity;
    }

    /**
     * Returns the single stored String; this class does no splitting or parsing of it.
     */
    public String getUserPhotoWall() {
        return userPhotoWall;
    }

    public void setUserPhotoWall(String userPhotoWall) {
        this.userPhotoWall = userPhotoWall;
    }

    public int getIdentityAuthenticationStatus() {
        return identityAuthenticationStatus;
    }

    public void setIdentityAuthenticationStatus(int identityAuthenticationStatus) {
        this.identityAuthenticationStatus = identityAuthenticationStatus;
    }

    /**
     * May return null; assigning the result to a long unboxes it and throws NullPointerException
     * if it was never set.
     */
    public Long getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(Long registrationDate) {
        this.registrationDate = registrationDate;
    }

    /**
     * Returns the int id, 0 when unset; it is independent of getUserid.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns 0 when unset, so a height of 0 cannot be told apart from a missing one.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Stores the text unchanged; no check that it parses as a number.
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    /**
     * Read with getOtherHeightMax; callers that need min at or below max must check it, as the
     * setters do not.
     */
    public int getOtherHeightMin() {
        return otherHeightMin;
    }

    public void setOtherHeightMin(int otherHeightMin) {
        this.otherHeightMin = otherHeightMin;
    }

    public String getPersonalFrontPhoto() {
        return personalFrontPhoto;
    }

    public void setPersonalFrontPhoto(String personalFrontPhoto) {
        this.personalFrontPhoto = personalFrontPhoto;
    }

    /**
     * Returns the int code as stored; this class defines no meaning for its values.
     */
    public int getEduBg() {
        return eduBg;
    }

    public void setEduBg(int eduBg) {
        this.eduBg = eduBg;
    }

    public String getVehicleCertificateUrl() {
        return vehicleCertificateUrl;
    }

    public void setVehicleCertificateUrl(String vehicleCertificateUrl) {
        this.vehicleCertificateUrl = vehicleCertificateUrl;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getSelfIdt() {
        return selfIdt;
    }

    public void setSelfIdt(String selfIdt) {
        this.selfIdt = selfIdt;
    }

    /**
     * Int, so it reads 0 when unset and holds at most 2147483647.
     */
    public int getOtherAnnualIncome() {
        return otherAnnualIncome;
    }

    public void setOtherAnnualIncome(int otherAnnualIncome) {
        this.otherAnnualIncome = otherAnnualIncome;
    }

    public String getUserConstellation() {
        return userConstellation;
    }

    public void setUserConstellation(String userConstellation) {
        this.userConstellation = userConstellation;
    }

    public int getOtherHaveHouse() {
        return otherHaveHouse;
    }

    public void setOtherHaveHouse(int otherHaveHouse) {
        this.otherHaveHouse = otherHaveHouse;
    }

    public String getWorkCertificateUrl() {
        return workCertificateUrl;
    }

    public void setWorkCertificateUrl(String workCertificateUrl) {
        this.workCertificateUrl = workCertificateUrl;
    }

    public String getHouseProvince() {
        return houseProvince;
    }

    public void setHouseProvince(String houseProvince) {
        this.houseProvince = houseProvince;
    }

    public String getCurrentChannelName() {
        return currentChannelName;
    }

    public void setCurrentChannelName(String currentChannelName) {
        this.currentChannelName = currentChannelName;
    }

    public int getIsDrinking() {
        return isDrinking;
    }

    public void setIsDrinking(int isDrinking) {
        this.isDrinking = isDrinking;
    }

    public String getHomeProvince() {
        return homeProvince;
    }

    public void setHomeProvince(String homeProvince) {
        this.homeProvince = homeProvince;
    }

    /**
     * Int code, 0 when unset, kept apart from houseCertificateUrl; setting one does not change the
     * other.
     */
    public int getHouseAuthenticationStatus() {
        return houseAuthenticationStatus;
    }

    public void setHouseAuthenticationStatus(int houseAuthenticationStatus) {
        this.houseAuthenticationStatus = houseAuthenticationStatus;
    }

    public String getGdaSchool() {
        return gdaSchool;
    }

    public void setGdaSchool(String gdaSchool) {
        this.gdaSchool = gdaSchool;
    }

    public int getNextStep() {
        return nextStep;
    }

    public void setNextStep(int nextStep) {
        this.nextStep = nextStep;
    }

    public int getWechatAuthenticationStatus() {
        return wechatAuthenticationStatus;
    }

    /**
     * Stores the code unchanged; no check that userWechatid or userWechatidPhoto is set.
     */
    public void setWechatAuthenticationStatus(int wechatAuthenticationStatus) {
        this.wechatAuthenticationStatus = wechatAuthenticationStatus;
    }

    public String getCurrentProvince() {
        return currentProvince;
    }

    public void setCurrentProvince(String currentProvince) {
        this.currentProvince = currentProvince;
    }

    public int getMatmakStatus() {
        return matmakStatus;
    }

    public void setMatmakStatus(int matmakStatus) {
        this.matmakStatus = matmakStatus;
    }

    public int getVehicleAuthenticationStatus() {
        return vehicleAuthenticationStatus;
    }

    public void setVehicleAuthenticationStatus(int vehicleAuthenticationStatus) {
        this.vehicleAuthenticationStatus = vehicleAuthenticationStatus;
    }

    /**
     * Not derived from vipExpirationTime; the two are set independently and can disagree.
     */
    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public String getHouseCity() {
        return houseCity;
    }

    public void setHouseCity(String houseCity) {
        this.houseCity = houseCity;
    }

    public int getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(int maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getUserWechatid() {
        return userWechatid;
    }

    public void setUserWechatid(String userWechatid) {
        this.userWechatid = userWechatid;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSchoolCertificateUrl() {
        return schoolCertificateUrl;
    }

    public void setSchoolCertificateUrl(String schoolCertificateUrl) {
        this.schoolCertificateUrl = schoolCertificateUrl;
    }

    /**
     * Int as stored; summing many of these into an int can wrap past 2147483647 without error.
     */
    public int getAnnualIncome() {
        return annualIncome;
    }

    public void setAnnualIncome(int annualIncome) {
        this.annualIncome = annualIncome;
    }

    /**
     * Int code, 0 when unset; no set of values is defined in this class.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getProfessionalAuthenticationStatus() {
        return professionalAuthenticationStatus;
    }

    public void setProfessionalAuthenticationStatus(int professionalAuthenticationStatus) {
        this.professionalAuthenticationStatus = professionalAuthenticationStatus;
    }

    public int getOtherEduBg() {
        return otherEduBg;
    }

    public void setOtherEduBg(int otherEduBg) {
        this.otherEduBg = otherEduBg;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Int as stored; adding to it past 2147483647 wraps to a negative number, e.g. 2147483647 + 1
     * gives -2147483648.
     */
    public int getGoldCoin() {
        return goldCoin;
    }

    /**
     * Accepts any int, negatives included; no balance rules are applied here.
     */
    public void setGoldCoin(int goldCoin) {
        this.goldCoin = goldCoin;
    }

    /**
     * May be null; independent of currentProvince, currentChannelName and otherCurrentCity.
     */
    public String getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public int getIsSmoking() {
        return isSmoking;
    }

    public void setIsSmoking(int isSmoking) {
        this.isSmoking = isSmoking;
    }

    /**
     * Int code, 0 when unset.
     */
    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public int getVideoAuthenticationStatus() {
        return videoAuthenticationStatus;
    }

    public void setVideoAuthenticationStatus(int videoAuthenticationStatus) {
        this.videoAuthenticationStatus = videoAuthenticationStatus;
    }

    public int getOtherHeightMax() {
        return otherHeightMax;
    }

    public void setOtherHeightMax(int otherHeightMax) {
        this.otherHeightMax = otherHeightMax;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getHaveHouse() {
        return haveHouse;
    }

    public void setHaveHouse(int haveHouse) {
        this.haveHouse = haveHouse;
    }

    public String getUserWorkCompany() {
        return userWorkCompany;
    }

    public void setUserWorkCompany(String userWorkCompany) {
        this.userWorkCompany = userWorkCompany;
    }

    /**
     * Paired with getOtherAgeMax; no ordering between them is kept.
     */
    public int getOtherAgeMin() {
        return otherAgeMin;
    }

    public void setOtherAgeMin(int otherAgeMin) {
        this.otherAgeMin = otherAgeMin;
    }

    public String getUserWechatidPhoto() {
        return userWechatidPhoto;
    }

    public void setUserWechatidPhoto(String userWechatidPhoto) {
        this.userWechatidPhoto = userWechatidPhoto;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * May return null; same unboxing rule as getRegistrationDate.
     */
    public Long getFinalOperatingTime() {
        return finalOperatingTime;
    }

    public void setFinalOperatingTime(Long finalOperatingTime) {
        this.finalOperatingTime = finalOperatingTime;
    }

    /**
     * Returns the stored string as is; no format check is applied.
     */
    public String getUserIdNumber() {
        return userIdNumber;
    }

    public void setUserIdNumber(String userIdNumber) {
        this.userIdNumber = userIdNumber;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getOtherIsSmoking() {
        return otherIsSmoking;
    }

    public void setOtherIsSmoking(int otherIsSmoking) {
        this.otherIsSmoking = otherIsSmoking;
    }

    /**
     * Pairs with getExpectedTimeUnit, but the class neither combines the two nor checks either.
     */
    public int getExpectedTime() {
        return expectedTime;
    }

    public void setExpectedTime(int expectedTime) {
        this.expectedTime = expectedTime;
    }

    /**
     * Returns the stored token string or null; this class does not check or refresh it.
     */
    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public int getOtherAgeMax() {
        return otherAgeMax;
    }

    public void setOtherAgeMax(int otherAgeMax) {
        this.otherAgeMax = otherAgeMax;
    }

    /**
     * Int code, 0 when unset, independent of vehicleBrand and vehicleAuthenticationStatus.
     */
    public int getHaveCar() {
        return haveCar;
    }

    public void setHaveCar(int haveCar) {
        this.haveCar = haveCar;
    }

    public int getExpectedTimeUnit() {
        return expectedTimeUnit;
    }

    public void setExpectedTimeUnit(int expectedTimeUnit) {
        this.expectedTimeUnit = expectedTimeUnit;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public int getOtherIsDrinking() {
        return otherIsDrinking;
    }

    public void setOtherIsDrinking(int otherIsDrinking) {
        this.otherIsDrinking = otherIsDrinking;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getAge() {
        return age;
    }

    /**
     * Stores the age as given; it is not recomputed from birthday and accepts negatives.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public int getOtherMaritalStatus() {
        return otherMaritalStatus;
    }

    public void setOtherMaritalStatus(int otherMaritalStatus) {
        this.otherMaritalStatus = otherMaritalStatus;
    }

    /**
     * Always returns 0 whatever the fields hold, so a multi-type adapter places every UserInfoBean
     * in the view type registered for 0.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
