/*
 * Drives the identity check screen end to end against the test backend. A user on registration
 * scheme 1 who has already paid is put into UserInfoHelper, and AuthUserIdcardAndNameActivity is
 * then taken through its help link, an empty form, a refused ID number and an accepted one. The
 * accepted number starts CheckFaceActivity for a result, and that result is handed back by hand.
 * The auth screen must then finish and start MainActivity, and the backend record is read back to
 * check the stored results.
 */
package com.evdalin.qianshoulove;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import com.evdalin.qianshoulove.bean.UserInfoBean;
import com.evdalin.qianshoulove.common.UserInfoHelper;
import com.evdalin.qianshoulove.ui.MainActivity;
import com.evdalin.qianshoulove.ui.login.AuthUserIdcardAndNameActivity;
import com.evdalin.qianshoulove.ui.login.CheckFaceActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class IdentityCheckTest extends AppTest {
    @Test
    public void idNumberAndFaceCheckPassThenTheSchemeLeadsOn() {
        JsonObject user = backend.newUser(newMobile());
        user.addProperty("nickname", "小雨");
        user.addProperty("registrationScheme", 1);
        user.addProperty("registrationPaid", true);
        // Gson maps the backend JSON into the bean the screens read, so the auth screen starts as
        // this user without going through login.
        UserInfoHelper.getInstance().setUser(new Gson().fromJson(user, UserInfoBean.class));
        Application app = RuntimeEnvironment.getApplication();
        // CAMERA is granted before the screen starts, so the whole flow below runs with the
        // permission already given.
        shadowOf(app).grantPermissions(CAMERA);
        AuthUserIdcardAndNameActivity auth = Robolectric.buildActivity(AuthUserIdcardAndNameActivity.class).setup().get();
        // The clicks below wait until the auth button has a listener, because performClick on a
        // view with no listener does nothing.
        waitUntil(() -> auth.findViewById(R.id.tv_toAuth).hasOnClickListeners());

        auth.findViewById(R.id.tv_help).performClick();
        // The help link must put the literal helpdesk001 on the application's clipboard.
        assertEquals("helpdesk001", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        auth.findViewById(R.id.tv_toAuth).performClick();
        // Both fields are still empty here, so this toast is the incomplete-form case.
        waitForToast("请输入完整的信息");
        ((EditText) auth.findViewById(R.id.et_realName)).setText("张三");
        ((EditText) auth.findViewById(R.id.et_idcard)).setText("110105199001011234");
        auth.findViewById(R.id.tv_toAuth).performClick();
        // This number has the full 18 characters but is still refused; the next attempt changes
        // only the number.
        waitForToast("身份证号码不正确，请检查后重新输入");

        ((EditText) auth.findViewById(R.id.et_idcard)).setText("11010519491231002X");
        auth.findViewById(R.id.tv_toAuth).performClick();
        // The wait peeks, so the started intent stays queued for next() to take.
        waitUntil(() -> shadowOf(auth).peekNextStartedActivityForResult() != null);
        CheckFaceActivity face = next(auth, CheckFaceActivity.class);
        waitUntil(face::isFinishing);
        // Robolectric does not pass a finished activity's result back to its caller, so the face
        // screen's result code and intent are handed to auth here; auth moves on only after this.
        shadowOf(auth).receiveResult(face.getIntent(), shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        waitUntil(auth::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        UserInfoBean stored = new Gson().fromJson(backend.user(user.get("userid").getAsLong()), UserInfoBean.class);
        // Expected values: both statuses 2, birthday 1949-12-31 (digits 7 to 14 of the accepted
        // number, 19491231), the constellation for that date, and next step 0.
        assertEquals(List.of(2, 2, "1949-12-31", "摩羯座", 0), List.of(stored.getIdentityAuthenticationStatus(),
                stored.getLivepersonAuthenticationStatus(), stored.getBirthday(), stored.getUserConstellation(), stored.getNextStep()));
    }
}
