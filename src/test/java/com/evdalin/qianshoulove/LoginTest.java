/*
 * Runs LoginActivity against the test backend, with SystemClock.sleep replaced by a real wait for
 * every test here. The first test takes a new mobile number through the empty-phone case, the code
 * countdown, an empty code and a wrong code, then logs in. It checks that the backend's token is
 * stored and that InputUserInfoActivity opens. The second seeds a user on registration scheme 1
 * without registrationPaid. That login starts AuthUserPayActivity for a result, and the login
 * screen stays open until RESULT_OK comes back, then finishes and starts MainActivity.
 */
package com.evdalin.qianshoulove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.evdalin.qianshoulove.common.UserInfoHelper;
import com.evdalin.qianshoulove.ui.MainActivity;
import com.evdalin.qianshoulove.ui.login.InputUserInfoActivity;
import com.evdalin.qianshoulove.ui.login.LoginActivity;
import com.evdalin.qianshoulove.ui.with_pay.auth.AuthUserPayActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Config(shadows = LoginTest.RealSleep.class)
public class LoginTest extends AppTest {
    /** SystemClock.sleep waits as on a device (Robolectric's only moves its clock, so the code countdown would spin). */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        /**
         * Robolectric calls this in place of SystemClock.sleep while the shadow is active.
         */
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again to keep the interrupt visible to the caller of sleep.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void newUserLogsInBySmsCodeAndGoesOnToTheProfile() {
        // setup() drives the activity through create, start and resume, so its views and listeners
        // exist before the clicks.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        TextView send = login.findViewById(R.id.tv_sendCode);
        EditText phone = login.findViewById(R.id.et_phone), code = login.findViewById(R.id.et_authCode);
        send.performClick();
        // With no phone number entered, the send button only shows this toast.
        waitForToast("请输入手机号");

        String mobile = newMobile();
        phone.setText(mobile);
        send.performClick();
        // Both parts are needed: the backend has issued a code, and the button text has become the
        // countdown ending in 秒后重新发送, which only advances because sleep really waits.
        waitUntil(() -> backend.smsCode(mobile) != null && send.getText().toString().endsWith("秒后重新发送"));
        login.findViewById(R.id.tv_login).performClick();
        // A phone number without a code is refused with this toast.
        waitForToast("请将信息填写完整");
        // 000000 must differ from the issued code for this step to reach the wrong-code toast.
        code.setText("000000");
        login.findViewById(R.id.tv_login).performClick();
        waitForToast("验证码错误，请重新输入");

        code.setText(backend.smsCode(mobile));
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(login::isFinishing);
        // A successful login stores the token the backend holds for this mobile number in
        // UserInfoHelper.
        assertEquals(backend.userByMobile(mobile).get("userToken").getAsString(), UserInfoHelper.getInstance().getToken());
        // A fresh backend user without a nickname goes on to InputUserInfoActivity, unlike the
        // user with a nickname in the next test.
        next(login, InputUserInfoActivity.class);
        // Destroying the activity ends its lifecycle here, so its countdown is not left running
        // into the next test.
        controller.destroy();
    }

    @Test
    public void userWhoMustStillPayIsSentToPayForResultAndOnOkToMain() {
        JsonObject user = backend.newUser(newMobile());
        user.addProperty("nickname", "小雨");
        // Scheme 1 with no registrationPaid field is the case that must still pay.
        user.addProperty("registrationScheme", 1);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        String mobile = user.get("mobile").getAsString();
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        login.findViewById(R.id.tv_sendCode).performClick();
        waitUntil(() -> backend.smsCode(mobile) != null);
        ((EditText) login.findViewById(R.id.et_authCode)).setText(backend.smsCode(mobile));
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(AuthUserPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // Starting the payment screen for a result leaves the login screen open while it waits.
        assertFalse(login.isFinishing());
        // The result is delivered by hand with null data. On RESULT_OK the login finishes at once,
        // so the next assertion needs no wait.
        shadowOf(login).receiveResult(pay.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        // After payment the user goes straight to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
    }
}
