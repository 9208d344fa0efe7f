/*
 * Tests the profile editor and the match-criteria screen against the test backend. The first test
 * gives Android a GPS fix and the AMap geocoder a canned address, so the current-city row resolves
 * to 浙江省/杭州市. It then opens UserInfoSettingActivity from the me tab and edits fields through
 * pickers. The helper's user must stay unchanged until save; after save the backend holds the
 * trimmed and coded values and the uploaded avatar, and the tab shows them when it resumes. The
 * second test shows a blank nickname refused, and the third sets every criteria picker and checks
 * the shown labels and saved codes.
 */
package com.evdalin.qianshoulove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.amap.api.location.AMapLocationClient;
import com.evdalin.qianshoulove.common.UserInfoHelper;
import com.evdalin.qianshoulove.ui.MainActivity;
import com.evdalin.qianshoulove.ui.usersetting.UserInfoSettingActivity;
import com.evdalin.qianshoulove.ui.usersetting.UserSelectStandardActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class ProfileTest extends AppTest {
    @Test
    public void profileEditFromTheMeTabSavesTheEditedCopyWithTheUploadedAvatarAndTheTabShowsIt() throws Exception {
        JsonObject user = signedInUser();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        // The location row reads this last known GPS fix; its latitude 30.27 is saved on the
        // backend.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        // The geocoder answers with one address, and its province and city become 浙江省/杭州市.
        shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(List.of(address));

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.rl_tab005).performClick();
        // The me tab builds its views after the click, so the wait holds until the user bar
        // exists.
        waitUntil(() -> main.findViewById(R.id.rl_userBar) != null);
        main.findViewById(R.id.rl_userBar).performClick();
        // Main is paused and stopped as it would be behind the editor, so restart().resume() later
        // brings it back and makes it show the saved values.
        home.pause().stop();
        UserInfoSettingActivity screen = next(main, UserInfoSettingActivity.class);
        ((EditText) screen.findViewById(R.id.et_niceName)).setText("  小林 ");
        ((EditText) screen.findViewById(R.id.et_userDescribe)).setText("喜欢爬山");
        // Row 75 of the height wheel shows 175cm and saves as 175.
        pick(screen, R.id.ll_selectHeight, 75);
        // Row 2 shows 半年 but saves expectedTime as 6.
        pick(screen, R.id.ll_selectCompleteTime, 2);
        // Row 3 shows 20-30万 and saves annualIncome as 4, one more than the row index.
        pick(screen, R.id.rl_selectMonthMoney, 3);
        // Row 1 shows 离异 and saves maritalStatus as 2.
        pick(screen, R.id.ll_selectMaritalStatus, 1);
        screen.findViewById(R.id.ll_selectCurrentCity).performClick();
        waitUntil(() -> text(screen, R.id.tv_selectAddress).equals("浙江省/杭州市"));
        assertEquals("175cm 半年 20-30万 离异", text(screen, R.id.tv_selectHeight) + " " + text(screen, R.id.tv_selectLoveTime)
                + " " + text(screen, R.id.tv_selectIncome) + " " + text(screen, R.id.tv_selectWarriageState));
        // Edits stay on the screen's own copy, so the helper's user keeps its old nickname until
        // the save.
        assertEquals(user.get("nickname").getAsString(), UserInfoHelper.getInstance().getUser().getNickname());

        screen.findViewById(R.id.img_avatar).performClick();
        File avatar = pickImage();
        // Save sends the edited copy together with the avatar picked just above.
        screen.findViewById(R.id.tv_function).performClick();
        waitUntil(screen::isFinishing);
        // The nickname typed as "  小林 " is stored trimmed as 小林.
        assertEquals("小林 喜欢爬山 175 6 4 2 浙江省 杭州市 30.27", String.join(" ", values(user, "nickname", "selfIdt", "height",
                "expectedTime", "annualIncome", "maritalStatus", "currentProvince", "currentCity", "latitude")));
        // The stored personalFrontPhoto must be the upload of the picked file.
        assertUploaded(avatar, user.get("personalFrontPhoto").getAsString());
        home.restart().resume();
        waitUntil(() -> text(main, R.id.tv_uzserName).equals("小林"));
        assertEquals("杭州市 20-30万", text(main, R.id.tv_city) + " " + text(main, R.id.tv_income));
    }

    @Test
    public void refusedProfileSaveKeepsTheScreenOpen() {
        signedInUser();
        UserInfoSettingActivity screen = Robolectric.buildActivity(UserInfoSettingActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_niceName)).setText(" ");
        screen.findViewById(R.id.tv_function).performClick();
        // A nickname of only a space counts as empty, so the save is refused with this toast.
        waitForToast("请填写昵称");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void criteriaPickersChangeTheShownValuesAndSaveSendsThem() {
        JsonObject user = signedInUser();
        UserSelectStandardActivity screen = Robolectric.buildActivity(UserSelectStandardActivity.class).setup().get();
        // Here the saved codes equal the row indexes: education row 3 saves 3, income row 5 saves
        // 5, and so on, unlike the profile editor.
        pick(screen, R.id.ll_selectOtherEducation, 3);
        pick(screen, R.id.ll_selectOtherMoney, 5);
        pick(screen, R.id.ll_selectOtherMaritalStatus, 1);
        pick(screen, R.id.ll_selectOtherCar, 2);
        pick(screen, R.id.ll_selectOtherHouse, 1);
        // The age wheels at rows 2 and 5 give the range 20-25岁, saved as 20 and 25.
        pick(screen, R.id.ll_selectOtherAge, 2, 5);
        // The height wheels at rows 60 and 10 give 160-170cm. The second wheel is counted from the
        // first value: 160 + 10 = 170.
        pick(screen, R.id.ll_selectOtherHeight, 60, 10);
        // City wheels at rows 2 and 1 give 唐山市, which is saved as text rather than as a code.
        pick(screen, R.id.ll_selectOtherCurrentCity, 2, 1);
        assertEquals("本科以上 30-60万 未婚 无车 有房 20-25岁 160-170cm 唐山市", String.join(" ", text(screen, R.id.tv_selectEducation),
                text(screen, R.id.tv_selectIncome), text(screen, R.id.tv_selectWarriageState), text(screen, R.id.tv_selectCar),
                text(screen, R.id.tv_selectHouse), text(screen, R.id.tv_selectAge), text(screen, R.id.tv_selectHeight),
                text(screen, R.id.tv_selectCity)));
        screen.findViewById(R.id.tv_function).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("3 5 1 2 1 20 25 160 170 唐山市", String.join(" ", values(user, "otherEduBg", "otherAnnualIncome",
                "otherMaritalStatus", "otherHaveCar", "otherHaveHouse", "otherAgeMin", "otherAgeMax", "otherHeightMin",
                "otherHeightMax", "otherCurrentCity")));
    }

    /**
     * Opens the picker for a row and passes one wheel position per wheel to choose.
     */
    private static void pick(Activity screen, int rowId, int... rows) {
        screen.findViewById(rowId).performClick();
        choose(rows);
    }

    /**
     * getAsString turns stored numbers into text, so codes and names can be joined and compared as
     * one string.
     */
    private static String[] values(JsonObject stored, String... fields) {
        String[] out = new String[fields.length];
        for (int i = 0; i < fields.length; i++) out[i] = stored.get(fields[i]).getAsString();
        return out;
    }
}
