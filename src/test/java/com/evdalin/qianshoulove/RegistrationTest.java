/*
 * Walks a newly created user through the profile screen one field at a time. Each tap of tv_next
 * with the next field still empty must show the toast naming that field. Once every field is set,
 * the test checks the texts on screen, the record the backend stored, and the uploaded avatar
 * bytes. The avatar comes in through PictureSelectionConfig's result listener, each picker is
 * confirmed inside its dialog by pick, and the location comes from a shadowed GPS fix and a
 * shadowed geocoder.
 */
package com.evdalin.qianshoulove;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.evdalin.qianshoulove.bean.UserInfoBean;
import com.evdalin.qianshoulove.common.UserInfoHelper;
import com.evdalin.qianshoulove.ui.login.AuthUserIdcardAndNameActivity;
import com.evdalin.qianshoulove.ui.login.InputUserInfoActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

public class RegistrationTest extends AppTest {
    @Test
    public void profileAsksForEachFieldInOrderThenUploadsTheAvatarAndRegisters() throws Exception {
        // Scheme 0 makes BackendApi.step give nextStep 2 to a profile whose ID and liveness checks
        // have not passed. That is the 2 asserted at the end, and the reason the ID card screen
        // opens next.
        backend.setRegistrationScheme(0);
        JsonObject user = backend.newUser(newMobile());
        // The app's own user is built from the backend's JSON, so the screen starts as that
        // freshly created, profile-less user.
        UserInfoHelper.getInstance().setUser(new Gson().fromJson(user, UserInfoBean.class));
        Application app = RuntimeEnvironment.getApplication();
        // Storage and location permissions are granted up front, so the avatar tap and the
        // location row go ahead without a permission dialog.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        InputUserInfoActivity input = Robolectric.buildActivity(InputUserInfoActivity.class).setup().get();

        // The toasts come in the order the screen validates its fields, so each field is filled
        // only after the toast for it has been seen.
        submitExpecting(input, "请填写您的昵称");
        ((EditText) input.findViewById(R.id.et_userName)).setText("小雨");
        submitExpecting(input, "请选择您的头像");
        File avatar = new File(app.getCacheDir(), "avatar.jpg");
        byte[] photo = "the picked photo".getBytes();
        Files.write(avatar.toPath(), photo);
        // The tap opens the picker first; onResult then hands over the chosen file the way the
        // library reports a picked photo.
        input.findViewById(R.id.img_avatar).performClick();
        LocalMedia media = new LocalMedia();
        media.setPath(avatar.getPath());
        PictureSelectionConfig.listener.onResult(List.of(media));
        submitExpecting(input, "请选择您的性别");
        // Index 1 of the sex wheel shows 女 and is stored as gender 1.
        pick(input, R.id.rl_selectSex, 1);
        submitExpecting(input, "请选择您的身高");
        // Index -1 keeps the wheel where it opens, which is the 170cm shown and the height 170
        // stored.
        pick(input, R.id.rl_selectHeight, -1);
        submitExpecting(input, "请选择您的期望脱单时间");
        // Index 1 gives 三个月 on screen and expectedTime 3 in the record.
        pick(input, R.id.rl_selectCompleteTime, 1);
        submitExpecting(input, "请选择您的收入");
        // Index 2 gives 10-20万 on screen, stored as annualIncome 3.
        pick(input, R.id.rl_selectMonthMoney, 2);
        submitExpecting(input, "请选择您的家乡");
        // Left as opened, the hometown reads 北京市/北京市 and homeCity is stored as 北京市.
        pick(input, R.id.rl_selectHometown, -1);
        submitExpecting(input, "请点击并获取您的当前位置");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // This fix supplies the latitude that comes back from the backend as the string "31.23".
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("上海市");
        address.setLocality("上海市");
        // The geocoder answer gives 上海市/上海市 in tv_userCurHome, and currentProvince 上海市 in the
        // record.
        shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(List.of(address));
        input.findViewById(R.id.rl_selectCurAddress).performClick();
        waitForToast("上海市");
        assertEquals(List.of("女", "170cm", "三个月", "10-20万", "北京市/北京市", "上海市/上海市"), List.of(R.id.tv_userSex,
                R.id.tv_userHeight, R.id.tv_userCompleteTime, R.id.tv_userMonthMoney, R.id.tv_userHometown, R.id.tv_userCurHome)
                .stream().map(id -> ((TextView) input.findViewById(id)).getText().toString()).toList());

        input.findViewById(R.id.tv_next).performClick();
        // The screen finishes before the next started activity can be read, so the test waits for
        // that first.
        waitUntil(input::isFinishing);
        next(input, AuthUserIdcardAndNameActivity.class);
        UserInfoBean stored = new Gson().fromJson(backend.user(user.get("userid").getAsLong()), UserInfoBean.class);
        assertEquals(List.of("小雨", 1, 170, 3, 3, "北京市", "上海市", "31.23", 2), List.of(stored.getNickname(), stored.getGender(),
                stored.getHeight(), stored.getExpectedTime(), stored.getAnnualIncome(), stored.getHomeCity(), stored.getCurrentProvince(),
                stored.getLatitude(), stored.getNextStep()));
        // Stripping the image host leaves the upload key, and the key must begin with the user's
        // id and a slash.
        String key = stored.getPersonalFrontPhoto().replace("http://images.photos.example/", "");
        assertEquals(stored.getUserid() + "/", key.substring(0, key.indexOf('/') + 1));
        // The uploaded bytes must equal those written to avatar.jpg, which proves the picked file
        // is the one sent.
        assertArrayEquals(photo, backend.uploads().get(key));
    }

    private static void submitExpecting(Activity input, String toast) {
        input.findViewById(R.id.tv_next).performClick();
        waitForToast(toast);
    }

    /** Opens a row's picker and confirms it, first at the given index of its first wheel (-1: as it opens). */
    private static void pick(Activity input, int row, int index) {
        // The dialog shown before the tap is kept so the wait ends only when a new picker dialog
        // appears, not on an older one still recorded.
        Dialog before = ShadowDialog.getLatestDialog();
        input.findViewById(row).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The value is set on the first NumberPicker found, which is the first wheel in view-tree
        // order.
        if (index >= 0) first(picker, NumberPicker.class).setValue(index);
        // The first Button in the dialog's tree is taken as the confirm button.
        first(picker, Button.class).performClick();
    }

    /**
     * Depth-first, pre-order search: the view itself wins if it matches, then each child subtree
     * in order. A view that is not a ViewGroup skips the loop, and null comes back when nothing
     * matches.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
