/*
 * Runs each verification screen (job, education, car, house and own WeChat). A submit with a
 * required field missing must show the right toast, and a complete submit finishes the screen. The
 * stored user record must then hold the entered fields, a status of 1 and the URL of the uploaded
 * image. In the car case, an already stored image is sent again without a new upload.
 */
package com.evdalin.qianshoulove;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.evdalin.qianshoulove.common.UserInfoHelper;
import com.evdalin.qianshoulove.ui.verify.CarVerifyActivity;
import com.evdalin.qianshoulove.ui.verify.EducationVerifyActivity;
import com.evdalin.qianshoulove.ui.verify.HouseVerifyActivity;
import com.evdalin.qianshoulove.ui.verify.JobVerifyActivity;
import com.evdalin.qianshoulove.ui.verify.WeChatVerifyActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class VerifyTest extends AppTest {
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void jobVerificationIsPrefilledNeedsAnImageAndSubmitsTheUploadedOne() throws Exception {
        JsonObject user = finishedUser();
        user.addProperty("profession", "工程师");
        user.addProperty("userIndustry", "互联网");
        user.addProperty("userWorkCompany", "牵手科技");
        // The fields are set before signing in, so the screen opens with them prefilled.
        signIn(user);
        JobVerifyActivity screen = Robolectric.buildActivity(JobVerifyActivity.class).setup().get();
        assertEquals("工程师 互联网 牵手科技", text(screen, R.id.et_jobType) + " " + text(screen, R.id.et_position) + " " + text(screen, R.id.et_company));
        tapForToast(screen, "请添加工作证明");
        screen.findViewById(R.id.iv_jobCertificate).performClick();
        File image = pickImage();
        screen.findViewById(R.id.tv_next).performClick();
        waitUntil(screen::isFinishing);
        // BackendApi.verify sets the section's status field to 1 on submit, here
        // professionalAuthenticationStatus for type 2.
        assertEquals(1, user.get("professionalAuthenticationStatus").getAsInt());
        assertUploaded(image, user.get("workCertificateUrl").getAsString());
        // The app's own copy of the user must carry the new status too.
        assertEquals(1, UserInfoHelper.getInstance().getUser().getProfessionalAuthenticationStatus());
    }

    @Test
    public void educationNeedsAChosenLevelAndAnImage() throws Exception {
        JsonObject user = finishedUser();
        user.addProperty("gdaSchool", "浙江大学");
        // eduBg 2 is prefilled and shows 大专, yet the first submit still asks for a level to be
        // chosen.
        user.addProperty("eduBg", 2);
        signIn(user);
        EducationVerifyActivity screen = Robolectric.buildActivity(EducationVerifyActivity.class).setup().get();
        assertEquals("浙江大学 大专", text(screen, R.id.et_school) + " " + text(screen, R.id.tv_education));
        tapForToast(screen, "请选择学历");
        screen.findViewById(R.id.ll_selectEducation).performClick();
        // Choosing index 4 shows 硕士 and is stored as eduBg 4.
        choose(4);
        assertEquals("硕士", text(screen, R.id.tv_education));
        tapForToast(screen, "请添加证书图片");
        screen.findViewById(R.id.iv_education).performClick();
        File image = pickImage();
        screen.findViewById(R.id.tv_next).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("4 1", user.get("eduBg").getAsInt() + " " + user.get("schoolAuthenticationStatus").getAsInt());
        assertUploaded(image, user.get("schoolCertificateUrl").getAsString());
    }

    @Test
    public void carNeedsABrandAndResubmitsTheStoredImageWithoutUpload() throws Exception {
        JsonObject user = finishedUser();
        // The stored certificate URL lets the screen submit with only a brand typed.
        user.addProperty("vehicleCertificateUrl", "http://img-host.example/car-old.jpg");
        signIn(user);
        int uploads = backend.uploads().size();
        CarVerifyActivity screen = Robolectric.buildActivity(CarVerifyActivity.class).setup().get();
        tapForToast(screen, "请填写车辆品牌");
        ((TextView) screen.findViewById(R.id.et_carBrand)).setText("比亚迪");
        screen.findViewById(R.id.tv_next).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("比亚迪 http://img-host.example/car-old.jpg 1", user.get("vehicleBrand").getAsString() + " "
                + user.get("vehicleCertificateUrl").getAsString() + " " + user.get("vehicleAuthenticationStatus").getAsInt());
        // The upload count before and after must match, so the old URL is sent again without a new
        // upload.
        assertEquals(uploads, backend.uploads().size());
    }

    @Test
    public void houseOpensWithoutHouseDataAndItsAddressPickerOpensOnEveryTap() throws Exception {
        JsonObject user = signedInUser();
        HouseVerifyActivity screen = Robolectric.buildActivity(HouseVerifyActivity.class).setup().get();
        // With no house province or city, the label shows only the "/" separator.
        assertEquals("/", text(screen, R.id.tv_houseAddress));
        screen.findViewById(R.id.ll_selectHouseAddress).performClick();
        // Index 2 then 1 gives 河北省/唐山市; a second tap opens the picker again, and 10, 0 gives
        // 浙江省/杭州市.
        choose(2, 1);
        assertEquals("河北省/唐山市", text(screen, R.id.tv_houseAddress));
        screen.findViewById(R.id.ll_selectHouseAddress).performClick();
        choose(10, 0);
        assertEquals("浙江省/杭州市", text(screen, R.id.tv_houseAddress));
        tapForToast(screen, "请添加证书图片");
        screen.findViewById(R.id.iv_houseCertificate).performClick();
        File image = pickImage();
        screen.findViewById(R.id.tv_next).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("浙江省 杭州市 1", user.get("houseProvince").getAsString() + " " + user.get("houseCity").getAsString() + " "
                + user.get("houseAuthenticationStatus").getAsInt());
        assertUploaded(image, user.get("houseCertificateUrl").getAsString());
    }

    @Test
    public void ownWechatNeedsTheQrImageAndSubmitsTheUploadedOne() throws Exception {
        JsonObject user = signedInUser();
        WeChatVerifyActivity screen = Robolectric.buildActivity(WeChatVerifyActivity.class).setup().get();
        // For the signed-in user's own WeChat, the button reads 提交认证.
        assertEquals("提交认证", text(screen, R.id.tv_next));
        ((TextView) screen.findViewById(R.id.et_wechat)).setText("wx_me");
        tapForToast(screen, "请添加微信二维码");
        screen.findViewById(R.id.iv_wechat).performClick();
        File image = pickImage();
        screen.findViewById(R.id.tv_next).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("wx_me 1", user.get("userWechatid").getAsString() + " " + user.get("wechatAuthenticationStatus").getAsInt());
        assertUploaded(image, user.get("userWechatidPhoto").getAsString());
    }

    /** Taps 提交 where the answer is a PictureSelector toast: that library shows at most one toast in 1.5 s (its own clock). */
    private static void tapForToast(Activity screen, String toast) throws InterruptedException {
        // The 1.5 s sleep lets any earlier PictureSelector toast's window pass, so the toast
        // expected here can be shown.
        Thread.sleep(1500);
        screen.findViewById(R.id.tv_next).performClick();
        waitForToast(toast);
    }
}
